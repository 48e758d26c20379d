package com.pelsatix.network.remote

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val retrofit: Retrofit = run {
    val logging = HttpLoggingInterceptor().apply {
        // BASIC logs request and response lines only, not headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }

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
        .baseUrl("https://app.nuovopay.com/")
        .build()
}
