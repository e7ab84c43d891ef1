/*
 * Response to the cycle headers request; it reuses ResponseCyclesData, so headers deserialize as
 * Agenda objects.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.retrofit.responses.model.ResponseCyclesData

class ResponseGetCyclesHeaders : AgendaResponses() {

    @JsonProperty("data")
    var data: ResponseCyclesData? = null
}
