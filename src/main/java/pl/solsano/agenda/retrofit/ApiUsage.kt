/*
 * Wraps RequestsApi calls in callback-style helpers. The service is built once with the companion.
 * Each list and by-id method subscribes its request on the IO scheduler and hands the result or
 * error to the caller's consumers on the Android main thread. The file helpers write downloaded
 * bodies to disk, either asynchronously on the IO scheduler or blocking on the calling thread.
 */
package pl.solsano.agenda.retrofit

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisementById
import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisements
import pl.solsano.agenda.retrofit.responses.ResponseGetCycleById
import pl.solsano.agenda.retrofit.responses.ResponseGetCycles
import pl.solsano.agenda.utils.Utils

class ApiUsage {
    companion object {
        /**
         * ApiUsage used as an expression is the companion object, so simpleName yields Companion
         * and the tag reads Agenda Companion.
         */
        val TAG = "Agenda " + ApiUsage.javaClass.simpleName
        /**
         * Created when the companion is first used. It shares ApiClient's OkHttp client and
         * Jackson converter.
         */
        private val apiClient = ApiClient.create()
        private val apiClientWithoutConverter = ApiClient.createWithoutConverter()

        fun getCyclesList(email: String, accessToken: String, deviceName: String, callbackSuccess: Consumer<ResponseGetCycles>, callbackError: Consumer<Throwable>) {
            // The request runs on an IO thread and both consumers run on the main thread.
            // callbackSuccess receives the parsed response and callbackError any failure.
            apiClient.getCycles(accessToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callbackSuccess, callbackError)
        }

        /**
         * Uses the same thread split as getCyclesList. cycleId goes to the service alongside the
         * token, and the returned Disposable is not kept.
         */
        fun getCycleById(email: String, accessToken: String, deviceName: String, cycleId: Int, callbackSuccess: Consumer<ResponseGetCycleById>, callbackError: Consumer<Throwable>) {
            apiClient.getCycleById(accessToken, cycleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callbackSuccess, callbackError)
        }


        /**
         * Uses the same pattern with only the token. The parsed advertisements reach
         * callbackSuccess on the main thread.
         */
        fun getAdvertisementsList(email: String, accessToken: String, deviceName: String, callbackSuccess: Consumer<ResponseGetAdvertisements>, callbackError: Consumer<Throwable>) {
            apiClient.getAdvertisements(accessToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callbackSuccess, callbackError)
        }

        /**
         * advertisementsId is forwarded as the id for a single advertisement. Errors reach
         * callbackError on the main thread.
         */
        fun getAdvertisementsById(email: String, accessToken: String, deviceName: String, advertisementsId: Int, callbackSuccess: Consumer<ResponseGetAdvertisementById>, callbackError: Consumer<Throwable>) {
            apiClient.getAdvertisementById(accessToken, advertisementsId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callbackSuccess, callbackError)
        }

        /**
         * Fire and forget: on failure the error is only logged and nothing reaches the caller.
         * The body is written to disk on the IO thread, not the main thread.
         */
        fun getFileFromUrl(url: String) {
            // The same url string is passed both to the download call and to
            // writeResponseBodyToDisk.
            apiClient.downloadFileByUrl(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            Consumer {
                                Log.d(TAG, "Pobrano plik")
                                // it is the body emitted by the download call, handed on together
                                // with the url.
                                Utils.writeResponseBodyToDisk(url, it)
                            },
                            Consumer {
                                Log.e(TAG, "getFileFromUrl error")
                                it.printStackTrace()
                            }
                    )
        }

        @Throws(IOException::class)
        fun getFileFromUrlSynchronous(url: String) {
            // execute() blocks the calling thread until the response arrives. Called on Android's
            // main thread, it throws NetworkOnMainThreadException. Network failures propagate as
            // the declared IOException.
            val response = apiClient.downloadFileByUrlSynchronous(url).execute()
            // A response outside the 2xx range writes nothing and raises no error.
            if (response.isSuccessful) {
                Utils.writeResponseBodyToDisk(url, response.body())
            }
        }
    }
}
