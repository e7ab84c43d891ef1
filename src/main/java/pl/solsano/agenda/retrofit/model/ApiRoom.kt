package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A room of a hotel with its position on the hotel's map; the hotel and cycle ids are filled in
 * locally.
 */
@Entity
class ApiRoom {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("x")
    var x: String? = null
    @JsonProperty("y")
    var y: String? = null

    @PrimaryKey(autoGenerate = true)
    @JsonIgnore
    var dbId: Long? = null
    @JsonIgnore
    var hotelId: Long? = null
    @JsonIgnore
    var cycleId: Long? = null
}
