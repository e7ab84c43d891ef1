/*
 * Wraps the list of days under the lecture's JSON day key.
 */
package pl.solsano.agenda.retrofit.model

import com.fasterxml.jackson.annotation.JsonProperty

class ApiLecture {

    @JsonProperty("day")
    var day: List<ApiDay>? = null
}
