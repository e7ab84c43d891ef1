/*
 * Builds Retrofit implementations of RequestsApi over one shared OkHttp client. Both factories use
 * the same base URL, timeouts and logging interceptor, and both return RxJava 2 types. create adds
 * a Jackson converter for JSON bodies. createWithoutConverter leaves bodies to Retrofit's built-in
 * handling, such as a raw ResponseBody.
 */
package pl.solsano.agenda.retrofit

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import pl.solsano.retrofitcepeexample.model.net.RequestsApi

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

class ApiClient {

    companion object {

        /**
         * BASIC logs each request and response line with size and duration, but not headers or
         * bodies.
         */
        private var interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

        /**
         * The client is built once with the companion, so services from both factories share its
         * connection pool and the 20-second connect and read limits.
         */
        private val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

        /** The system property agenda.api.url replaces the address, e.g. with the stand-in in stubs/. */
        private val BASE_URL = System.getProperty("agenda.api.url", "https://agenda.example/api/v1/")
        /**
         * Each call builds a new Retrofit and service instance. Retrofit rejects a base URL whose
         * path lacks a trailing slash, so a value set through the property must end with one.
         */
        fun create(): RequestsApi {
            return Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build().create(RequestsApi::class.java)
        }

        fun createWithoutConverter(): RequestsApi {
            return Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .build().create(RequestsApi::class.java)
        }
    }
}
