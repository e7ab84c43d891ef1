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
        val TAG = "Agenda " + ApiUsage.javaClass.simpleName
        /**
         * Both clients are built once, on first use of the companion, and shared by every call.
         */
        private val apiClient = ApiClient.create()
        private val apiClientWithoutGson = ApiClient.createWithoutGson()

        fun getCyclesList(email: String, accessToken: String, deviceName: String, cons1: Consumer<ResponseGetCycles>, cons2: Consumer<Throwable>) {
            // The request runs on an IO thread and both consumers run on the main thread. cons1
            // receives the parsed response and cons2 any failure.
            apiClient.getCycles(accessToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cons1, cons2)
        }

        fun getCycleById(email: String, accessToken: String, deviceName: String, cycleId: Int, cons1: Consumer<ResponseGetCycleById>, cons2: Consumer<Throwable>) {
            apiClient.getCycleById(accessToken, cycleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cons1, cons2)
        }


        fun getAdvertisementsList(email: String, accessToken: String, deviceName: String, cons1: Consumer<ResponseGetAdvertisements>, cons2: Consumer<Throwable>) {
            apiClient.getAdvertisements(accessToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cons1, cons2)
        }

        fun getAdvertisementsById(email: String, accessToken: String, deviceName: String, advertisementsId: Int, cons1: Consumer<ResponseGetAdvertisementById>, cons2: Consumer<Throwable>) {
            apiClient.getAdvertisementById(accessToken, advertisementsId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cons1, cons2)
        }

        /**
         * Fire and forget: on failure the error is only logged and nothing reaches the caller.
         * The body is written to disk on the IO thread, not the main thread.
         */
        fun getFileFromUrl(url: String) {
            apiClient.downloadFileByUrl(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            Consumer {
                                Log.d(TAG, "Pobrano plik")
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
            // execute() blocks the calling thread, so this must not run on the main thread.
            // Network errors surface to the caller as IOException.
            val response = apiClient.downloadFileByUrlSynchronous(url).execute()
            // A non-2xx response writes nothing and returns normally.
            if (response.isSuccessful) {
                Utils.writeResponseBodyToDisk(url, response.body())
            }
        }
    }
}
