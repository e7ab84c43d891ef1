package pl.solsano.agenda.retrofit.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only date, dayName and activities come from JSON. The ids are filled in locally.
 */
class ApiDay {

    @JsonProperty("date")
    var date: String? = null
    @JsonProperty("dayName")
    var dayName: String? = null
    @JsonProperty("activities")
    var activities: List<ApiActivity>? = null

    @JsonIgnore
    var dbId: Long? = null
    @JsonIgnore
    var id: Long? = null
    @JsonIgnore
    var cycleId: Long? = null
}
