package com.sylezo.user.core

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes the API services at Initial.BASE_URL; their calls answer Deferred values and carry the
 * login token.
 */
class RetrofitClient private constructor(baseUrl: String) {

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                // the login token goes with every call, also those without a token field
                .addInterceptor { it.proceed(it.request().newBuilder().header("token", Initial.TOKEN).build()) }
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        private var instance: RetrofitClient? = null

        /** One client for the base URL in force; a new one once the base URL changes. */
        @JvmStatic
        @Synchronized
        fun getInstance(): RetrofitClient {
            if (instance?.retrofit?.baseUrl()?.toString() != Initial.BASE_URL) {
                instance = RetrofitClient(Initial.BASE_URL)
            }
            return instance!!
        }
    }
}
