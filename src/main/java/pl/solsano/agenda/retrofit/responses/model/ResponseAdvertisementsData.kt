/*
 * Payload of the advertisements response: the JSON advertisements array, read as a list of News
 * objects.
 */
package pl.solsano.agenda.retrofit.responses.model

import com.fasterxml.jackson.annotation.JsonProperty

import pl.solsano.agenda.objects.News

class ResponseAdvertisementsData {
    @JsonProperty("advertisements")
    var advertisments: List<News>? = null
}
