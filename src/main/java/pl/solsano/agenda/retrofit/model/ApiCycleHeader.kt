package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The header of a cycle payload: its id, version, name, image and dates.
 */
@Entity
class ApiCycleHeader {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("version")
    var version: Long? = null
    @JsonProperty("name")
    var name: String? = null
    @JsonProperty("image")
    var image: String? = null
    @JsonProperty("startDate")
    var startDate: String? = null
    @JsonProperty("endDate")
    var endDate: String? = null

    @PrimaryKey(autoGenerate = true)
    @JsonIgnore
    var dbId: Long? = null
}
