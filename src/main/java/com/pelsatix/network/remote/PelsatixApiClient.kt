/*
 * Lazily creates the main API service from pelsatixRetrofit on first access.
 */
package com.pelsatix.network.remote

object PelsatixApiClient {
    val service: PelsatixApiService by lazy {
        pelsatixRetrofit.create(PelsatixApiService::class.java)
    }
}
