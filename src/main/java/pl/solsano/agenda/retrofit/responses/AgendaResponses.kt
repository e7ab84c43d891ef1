/*
 * Shared base for API responses: Jackson fills success, error and the two message lists, and the
 * subclasses here each add a typed data field.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

open class AgendaResponses {

    @JsonProperty("success")
    var success : Long? = null

    @JsonProperty("error")
    var error : Long? = null

    @JsonProperty("error_message")
    var errorMessages : List<Any>? = null

    @JsonProperty("message")
    var messages : List<Any>? = null
}
