package com.pelsatix.network.remote

import com.pelsatix.models.Link
import com.pelsatix.models.Loan
import com.pelsatix.models.LoanCalculateResponse
import com.pelsatix.models.LoanDetailResponse
import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.OTP
import com.pelsatix.models.PayLoanResponse
import com.pelsatix.models.ReferralCodeModel
import com.pelsatix.models.RequestLoanResponse
import com.pelsatix.models.StaticDataResponse
import com.pelsatix.models.Transaction
import com.pelsatix.models.UserX
import com.pelsatix.models.VerifyLoanResponse
import com.pelsatix.models.promo.AppliedPromo
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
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
val pelsatixRetrofit: Retrofit by lazy { retrofit.newBuilder()
    .baseUrl(serverUrl("https://api.pelsatix.example/", "loan"))
    .build() }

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

    /** A new token and the user as the server has it now. */
    @POST("api/auth/refresh")
    suspend fun reAuthenticate(@Header("Authorization") authToken: String): Response<LoggedInUser>

    @GET("api/users/me")
    suspend fun getUser(@Header("Authorization") authToken: String): Response<UserX>

    @FormUrlEncoded
    @POST("api/users/location")
    suspend fun saveUserLocation(
        @Header("Authorization") authToken: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("api/users/device")
    suspend fun updateDeviceId(
        @Header("Authorization") authToken: String,
        @Field("device_id") deviceId: String
    ): Response<ResponseBody>

    @GET("api/static-data")
    suspend fun getStaticData(@Header("Authorization") authToken: String): Response<StaticDataResponse>

    @GET("api/loans")
    suspend fun getAllLoans(@Header("Authorization") authToken: String): Response<List<Loan>>

    /** The fees and the totals for an amount. */
    @GET("api/loans/breakdown")
    suspend fun calculateLoanBreakdown(
        @Header("Authorization") authToken: String,
        @Query("amount") amount: Int
    ): Response<LoanCalculateResponse>

    @FormUrlEncoded
    @POST("api/loans")
    suspend fun requestAndProcessLoanV2(
        @Header("Authorization") authToken: String,
        @Field("purpose") purpose: String,
        @Field("amount") amount: String
    ): Response<RequestLoanResponse>

    @GET("api/loans/{id}")
    suspend fun getLoanDetails(
        @Header("Authorization") authToken: String,
        @Path("id") loanId: String
    ): Response<LoanDetailResponse>

    @FormUrlEncoded
    @POST("api/payments")
    suspend fun payLoan(
        @Header("Authorization") auth: String,
        @Field("loan_id") loanId: String,
        @Field("amount") amount: String
    ): Response<PayLoanResponse>

    @GET("api/payments/{id}")
    suspend fun verifyLoanPayment(
        @Header("Authorization") auth: String,
        @Path("id") paymentId: String
    ): Response<VerifyLoanResponse>

    @GET("api/transactions")
    suspend fun getTransactionsOfUser(@Header("Authorization") authToken: String): Response<List<Transaction>>

    /** Stores the file and gives its link. */
    @Multipart
    @POST("api/files")
    suspend fun fileUpload(
        @Header("Authorization") authToken: String,
        @Part file: MultipartBody.Part
    ): Response<Link>

    @FormUrlEncoded
    @POST("api/users/documents")
    suspend fun kycDocUpload(
        @Header("Authorization") authToken: String,
        @Field("nid_front") nidFront: String,
        @Field("nid_back") nidBack: String,
        @Field("dp") photo: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("api/promos/apply")
    suspend fun applyPromoCode(
        @Header("Authorization") authToken: String,
        @Field("code") code: String
    ): Response<ResponseBody>

    @GET("api/promos/applied")
    suspend fun getAppliedPromos(@Header("Authorization") authToken: String): Response<List<AppliedPromo>>

    @GET("api/promos")
    suspend fun getAllPromos(@Header("Authorization") authToken: String): Response<List<ReferralCodeModel>>
}
