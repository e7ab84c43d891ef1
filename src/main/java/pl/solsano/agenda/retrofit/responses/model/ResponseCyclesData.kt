/*
 * Payload shared by the cycle responses: the JSON cycles array, read as Agenda objects.
 */
package pl.solsano.agenda.retrofit.responses.model

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.objects.Agenda

class ResponseCyclesData {
    @JsonProperty("cycles")
    var cycles: List<Agenda>? = null
}
