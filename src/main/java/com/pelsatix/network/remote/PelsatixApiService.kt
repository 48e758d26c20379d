package com.pelsatix.network.remote

import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.OTP
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The address of a server the code names, or, when the setting servers.override is given, that address with the
 * server's path prefix.
 */
fun serverUrl(address: String, prefix: String): String =
    System.getProperty("servers.override")?.let { "$it/$prefix/" } ?: address

/**
 * The loan backend, with the client settings of the shared retrofit.
 */
val pelsatixRetrofit: Retrofit = retrofit.newBuilder()
    .baseUrl(serverUrl("https://api.pelsatix.example/", "loan"))
    .build()

/**
 * The loan backend's endpoints. Calls after sign-in take the stored auth token first.
 */
interface PelsatixApiService {

    /** 200 when the number belongs to a user, 404 when it does not. */
    @GET("api/users/exists")
    suspend fun checkUser(@Query("phone_number") phoneNumber: String): Response<ResponseBody>

    @FormUrlEncoded
    @POST("api/otp/send")
    suspend fun sendOTP(@Field("phone_number") phoneNumber: Long): Response<OTP>

    /** 200 when the code is the one sent to the number, 406 when it does not match or expired. */
    @FormUrlEncoded
    @POST("api/otp/verify")
    suspend fun verifyOTP(
        @Field("otp") otp: String,
        @Field("hashed_otp") hashedOTP: String,
        @Field("phone_number") phoneNumber: Long
    ): Response<ResponseBody>

    /** Sets the PIN after a verified OTP; with a name it registers a new user. */
    @FormUrlEncoded
    @POST("api/auth/pin")
    suspend fun createPin(
        @Field("phone_number") phoneNumber: String,
        @Field("otp") otp: String,
        @Field("pin") pin: String,
        @Field("first_name") firstName: String?,
        @Field("last_name") lastName: String?,
        @Field("email") email: String?
    ): Response<LoggedInUser>

    @FormUrlEncoded
    @POST("api/auth/login")
    suspend fun login(@Field("phone_number") phoneNumber: String, @Field("pin") pin: String): Response<LoggedInUser>
}
