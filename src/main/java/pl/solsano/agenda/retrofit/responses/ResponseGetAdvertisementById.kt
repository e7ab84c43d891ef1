/*
 * Response to the advertisement-by-id request; Jackson maps the JSON data object onto one
 * ApiAdvertisement, which stays null when absent.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.retrofit.model.ApiAdvertisement

class ResponseGetAdvertisementById : AgendaResponses() {

    @JsonProperty("data")
    var data : ApiAdvertisement? = null
}
