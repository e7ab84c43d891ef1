/*
 * Response to the cycle-by-id request, carrying one ApiCycle in data, or null when absent.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.retrofit.model.ApiCycle

class ResponseGetCycleById : AgendaResponses() {
    @JsonProperty("data")
    var data: ApiCycle? = null
}
