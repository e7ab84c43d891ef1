/*
 * Holds one day parsed from JSON and stored as a Room row; its activities come from JSON but are
 * not stored with it.
 */
package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

@Entity
class ApiDay {

    @JsonProperty("date")
    var date: String? = null
    @JsonProperty("dayName")
    var dayName: String? = null
    @Ignore
    @JsonProperty("activities")
    var activities: List<ApiActivity>? = null

    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    var dbId: Long? = null
    /**
     * Not read from JSON; nothing in this class sets id or cycleId.
     */
    @JsonIgnore
    var id: Long? = null
    @JsonIgnore
    var cycleId: Long? = null
}
