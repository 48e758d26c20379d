/*
 * Exposes one lazily created Retrofit service for lock-server device registration.
 */
package com.pelsatix.network.remote

object NuovoApiClient {
    val retrofitService: NuovoApiService by lazy {
        retrofit.create(NuovoApiService::class.java)
    }
}
