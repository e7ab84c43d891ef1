package pl.solsano.agenda.retrofit.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One news item (advertisement) of a cycle, shown between dateFrom and dateTo.
 */
@Entity
class ApiAdvertisement {

    @JsonProperty("id")
    var id: Long? = null
    @JsonProperty("cycleId")
    var cycleId: Long? = null
    @JsonProperty("title")
    var title: String? = null
    @JsonProperty("message")
    var message: String? = null
    @JsonProperty("image")
    var image: String? = null
    @JsonProperty("date_from")
    var dateFrom: String? = null
    @JsonProperty("date_to")
    var dateTo: String? = null

    @PrimaryKey(autoGenerate = true)
    @JsonIgnore
    var dbId: Long? = null
}
