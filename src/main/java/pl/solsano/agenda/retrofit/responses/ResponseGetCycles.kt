/*
 * Response to the cycles list request; data holds a ResponseCyclesData wrapping the cycles array.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.retrofit.responses.model.ResponseCyclesData

class ResponseGetCycles : AgendaResponses() {

    @JsonProperty("data")
    var data: ResponseCyclesData? = null
}
