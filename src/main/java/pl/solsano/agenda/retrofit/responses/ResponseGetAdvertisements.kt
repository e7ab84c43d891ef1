/*
 * Response to the advertisements list request; data wraps the advertisements array, read as News
 * objects.
 */
package pl.solsano.agenda.retrofit.responses

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.retrofit.responses.model.ResponseAdvertisementsData

class ResponseGetAdvertisements : AgendaResponses() {

    @JsonProperty("data")
    var data: ResponseAdvertisementsData? = null
}
