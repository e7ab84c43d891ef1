/*
 * Retrofit service for the agenda backend: each call returns an RxJava Observable, except one
 * download that returns a Call the caller executes or enqueues itself. The data endpoints are
 * POSTs that carry the access token in a token header, and their paths resolve against the base
 * URL given when the Retrofit instance is built.
 */
package pl.solsano.retrofitcepeexample.model.net

import io.reactivex.Observable

import okhttp3.ResponseBody

import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisementById
import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisements
import pl.solsano.agenda.retrofit.responses.ResponseGetCycleById
import pl.solsano.agenda.retrofit.responses.ResponseGetCycles
import pl.solsano.agenda.retrofit.responses.ResponseGetCyclesHeaders

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface RequestsApi {

    /**
     * An absolute fileUrl overrides the base URL, and the request starts only when the Observable
     * is subscribed.
     */
    @GET
    fun downloadFileByUrl( @Url fileUrl : String) : Observable<ResponseBody>
    @GET
    fun downloadFileByUrlSynchronous( @Url fileUrl : String) : Call<ResponseBody>

    /**
     * The id is substituted into the path; for example, 7 gives advertisements/7.
     */
    @POST( "advertisements/{id}" )
    fun getAdvertisementById(   @Header("token") accessToken : String,
                                @Path( "id" ) advertisementsId : Int ) : Observable<ResponseGetAdvertisementById>

    @POST( "advertisements" )
    fun getAdvertisements(      @Header("token") accessToken : String ) : Observable<ResponseGetAdvertisements>

    @POST( "cycles/{id}" )
    fun getCycleById(      @Header("token") accessToken : String,
                                @Path( "id" ) cycleId : Int  ) : Observable<ResponseGetCycleById>

    @POST( "cycles" )
    fun getCycles(          @Header("token") accessToken : String ) : Observable<ResponseGetCycles>

    @POST( "cycles-headers" )
    fun getCyclesHeaders(   @Header("token") accessToken : String ) : Observable<ResponseGetCyclesHeaders>


}
