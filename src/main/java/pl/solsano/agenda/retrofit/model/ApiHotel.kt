/*
 * Holds one hotel parsed from JSON and stored as a Room row; its floors and rooms are not stored
 * with it.
 */
package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

@Entity
class ApiHotel {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("map")
    var map: String? = null
    @Ignore
    @JsonProperty("floors")
    var floors: List<ApiFloor>? = null
    @Ignore
    @JsonProperty("room")
    var room: List<ApiRoom>? = null

    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    @JsonIgnore
    var cycleId: Long? = null

    /**
     * Returns the part after the last "/": "maps/a.png" gives "a.png", and a value without "/"
     * comes back whole. A null or empty map gives null.
     */
    fun getHotelMapFileName(): String? =
            if (!map.isNullOrEmpty()) {
                val splitFileName = map!!.split("/")
                splitFileName[splitFileName.size - 1]
            } else {
                null
            }
}
