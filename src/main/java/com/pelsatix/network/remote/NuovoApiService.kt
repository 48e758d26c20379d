/*
 * Builds the single Retrofit instance used for lock-server calls and declares the registration
 * endpoint that it serves. Each request passes through an OkHttp client that logs every call at
 * BASIC level, and Gson serialises the bodies. The base URL comes from serverUrl, called with two
 * arguments.
 */
package com.pelsatix.network.remote

import com.pelsatix.models.NuovoRegisterDeviceRequest
import com.pelsatix.models.NuovoRegisterUserResponse
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * This is a top-level property, so it is built when the file's properties are first touched.
 * NuovoApiClient.retrofitService, by contrast, is only created on first access.
 */
val retrofit: Retrofit = run {
    val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // Connect, read and write each allow 210 seconds, while callTimeout caps the whole call at 240
    // seconds.
    val client = OkHttpClient.Builder()
        .addInterceptor(logging)
        .connectTimeout(210, TimeUnit.SECONDS)
        .readTimeout(210, TimeUnit.SECONDS)
        .writeTimeout(210, TimeUnit.SECONDS)
        .callTimeout(240,TimeUnit.SECONDS)
        .build()

    Retrofit.Builder()
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(serverUrl("https://app.nuovopay.com/", "lock"))
        .build()
}

/**
 * The lock server's device registration: it answers with the device's id and the code that enrols it.
 */
interface NuovoApiService {
    /**
     * Because this is a suspend function, it must be called from a coroutine. The Response wrapper
     * lets callers check the HTTP status, because non-2xx codes do not throw.
     */
    @POST("api/v1/devices")
    suspend fun registerDevice(@Body request: NuovoRegisterDeviceRequest): Response<NuovoRegisterUserResponse>
}
