/*
 * Holds one cycle response as parsed by Jackson: its header, groups, subgroups, hotels and a
 * lecture wrapping the days. Participants and lecturers stay untyped. It is not a Room entity.
 */
package pl.solsano.agenda.retrofit.model

import com.fasterxml.jackson.annotation.JsonProperty

class ApiCycle {

    @JsonProperty("header")
    var header: ApiCycleHeader? = null
    @JsonProperty("group")
    var group: List<ApiGroup>? = null
    @JsonProperty("subgroup")
    var subgroup: List<ApiSubgroup>? = null
    @JsonProperty("participant")
    var participant: List<Any>? = null
    @JsonProperty("lecturer")
    var lecturer: List<Any>? = null
    @JsonProperty("hotel")
    var hotel: List<ApiHotel>? = null
    @JsonProperty("lecture")
    var lecture: ApiLecture? = null

}
