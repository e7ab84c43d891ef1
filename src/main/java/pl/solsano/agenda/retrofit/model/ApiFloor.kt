package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A floor of a hotel; the hotel and cycle ids are filled in locally.
 */
@Entity
class ApiFloor {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("name")
    var name: String? = null

    @PrimaryKey(autoGenerate = true)
    @JsonIgnore
    var dbId: Long? = null
    @JsonIgnore
    var hotelId: Long? = null
    @JsonIgnore
    var cycleId: Long? = null
}
