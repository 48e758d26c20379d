package com.pelsatix.ui.auth

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.OTP
import com.pelsatix.models.User
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response

/**
 * Sign-in against the loan backend: the number check, OTPs, PIN creation and PIN login. Results carrying an HTTP
 * code report it as data; a successful sign-in is stored in the session before it is reported.
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val session = SessionPreferences(application)

    val userCheck = MutableLiveData<Resource<Int>>()
    val otpSent = MutableLiveData<Resource<OTP>>()
    val otpVerified = MutableLiveData<Resource<Int>>()
    val signIn = MutableLiveData<Resource<LoggedInUser>>()
    val reAuth = MutableLiveData<Resource<Int>>()

    fun checkUser(phoneNumber: String) = reportCode(userCheck) {
        PelsatixApiClient.service.checkUser(phoneNumber)
    }

    fun sendOTP(phoneNumber: Long) {
        viewModelScope.launch {
            otpSent.value = Resource.loading(null)
            try {
                val response = PelsatixApiClient.service.sendOTP(phoneNumber)
                otpSent.value = if (response.isSuccessful) Resource.success(response.body())
                else Resource.error("OTP couldn't be sent", null)
            } catch (e: Exception) {
                Log.d("rowan", "Error:${e.message} ")
                otpSent.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

    fun verifyOTP(otp: String, hashedOTP: String, phoneNumber: Long) = reportCode(otpVerified) {
        PelsatixApiClient.service.verifyOTP(otp, hashedOTP, phoneNumber)
    }

    /** A null user sets a new PIN for the number's existing account. */
    fun createPin(user: User?, otp: String, phoneNumber: String, pin: String) = signIn(phoneNumber) {
        PelsatixApiClient.service.createPin(phoneNumber, otp, pin, user?.firstName, user?.lastName, user?.email)
    }

    fun login(phoneNumber: String, pin: String) = signIn(phoneNumber) {
        PelsatixApiClient.service.login(phoneNumber, pin)
    }

    /** Renews the session's token and user; the HTTP code is the result. */
    fun reAuthenticateUser() = reportCode(reAuth) {
        PelsatixApiClient.service.reAuthenticate(session.authToken!!).also { response ->
            response.body()?.let { store(it) }
        }
    }

    private fun store(user: LoggedInUser) {
        session.authToken = user.accessToken
        session.user = user
        LoggedInUserData.loggedInUser = user
    }

    private fun reportCode(result: MutableLiveData<Resource<Int>>, call: suspend () -> Response<*>) {
        viewModelScope.launch {
            result.value = Resource.loading(null)
            try {
                result.value = Resource.success(call().code())
            } catch (e: Exception) {
                Log.d("rowan", "Error:${e.message} ")
                result.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

    private fun signIn(phoneNumber: String, call: suspend () -> Response<LoggedInUser>) {
        viewModelScope.launch {
            signIn.value = Resource.loading(null)
            try {
                val response = call()
                val user = response.body()
                if (response.isSuccessful && user != null) {
                    session.userNumber = phoneNumber
                    store(user)
                    signIn.value = Resource.success(user)
                } else {
                    // The server's message, e.g. a wrong PIN, is shown as it is.
                    val message = response.errorBody()?.string()?.let { JSONObject(it).optString("msg") }
                    signIn.value = Resource.error(message, null)
                }
            } catch (e: Exception) {
                Log.d("rowan", "Error:${e.message} ")
                signIn.value = Resource.error(null, null)
            }
        }
    }
}
