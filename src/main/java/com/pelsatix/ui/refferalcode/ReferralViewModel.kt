/*
 * Loads the user's applied promos and the full promo list from the API, and applies a promo code,
 * publishing each outcome as a Resource in LiveData: loading first, then success or error. Applied
 * promos are requested as soon as the ViewModel is created, but the full list loads only when
 * getAllPromosAsync is called. Every request reads the auth token from SessionPreferences at call
 * time. A missing token throws inside the try block and is reported as the generic error.
 */
package com.pelsatix.ui.refferalcode

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.PromoCodeResponseModel
import com.pelsatix.models.ReferralCodeModel
import com.pelsatix.models.promo.AppliedPromo
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject

class ReferralViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Source of the auth token, read again on every request rather than cached.
     */
    private val session = SessionPreferences(application)
    private val _referralCodes = MutableLiveData<Resource<List<ReferralCodeModel>>>()
    private val _appliedPromos = MutableLiveData<Resource<List<AppliedPromo>>>()
    /**
     * Seeded once from LoggedInUserData.loggedInUser at construction; nothing in this class
     * updates it afterwards.
     */
    private val _loggedInUser = MutableLiveData<LoggedInUser>(LoggedInUserData.loggedInUser)
    private val _applyPromoResult = MutableLiveData<Resource<ResponseBody>>()


    val loggedInUser: LiveData<LoggedInUser> = _loggedInUser

    val applyPromoResult: LiveData<Resource<ResponseBody>> = _applyPromoResult

    val appliedPromos: MutableLiveData<Resource<List<AppliedPromo>>> = _appliedPromos


    /**
     * Starts the applied-promo request at construction, so observers of appliedPromos see loading
     * before any user action.
     */
    init {
        fetchAppliedPromos()
    }

    /**
     * Emits loading, then the raw body on a 2xx response. On any other status it parses the error
     * body as JSON into PromoCodeResponseModel and emits its msg. Any exception, including a null
     * token, a null error body or unparsable JSON, ends in the catch block with a generic message.
     */
    fun applyPromoCode(promoCode: String) {
        viewModelScope.launch {
            viewModelScope.launch {
                _applyPromoResult.value = Resource.loading(null)  // Emit loading state
                try {
                    val response = PelsatixApiClient.service.applyPromoCode(
                       session.authToken!!, promoCode
                    )
                    Log.d("ReferralVM", "response code promo hazrat : " + response.code())
                    Log.d("ReferralVM", "responseBody code promo : " + response.body())
                    if (response.isSuccessful) {
                        Log.d("ReferralVM", "postPromoCode: Success")
                        _applyPromoResult.value = Resource.success(response.body())  // Emit success with response body
                    } else {

                        // string() consumes the body stream, so the text is read once here and
                        // reused from errorStr.
                        val errorStr = response.errorBody()!!.string()
                        Log.d("ReferralVM", "postPromoCode errorStr: $errorStr")
                        // Example: an error body of {"msg":"Invalid code"} passes through
                        // JSONObject and Gson and ends as Resource.error("Invalid code", null). A
                        // non-JSON body makes JSONObject throw, which leads to the generic
                        // message.
                        val jsonObject = JSONObject(errorStr)
                        Log.d("ReferralVM", "postPromoCode json: $jsonObject")
                        val gson = Gson()

                        val type = object : TypeToken<PromoCodeResponseModel>() {}.type
                        val errorResponse: PromoCodeResponseModel =
                            gson.fromJson(jsonObject.toString(), type)
                        Log.d("ReferralVM", "postPromoCode: errorResponse  $errorResponse")

                        Log.d("ReferralVM", "postPromoCode: Not Success")
                        _applyPromoResult.value = Resource.error(errorResponse.msg, null)  // Emit error message
                    }
                } catch (e: Exception) {
                    Log.d("ReferralVM", "Error:${e.message} ")
                    _applyPromoResult.value = Resource.error("Something went wrong", null)  // Emit generic error message
                }
            }
        }
    }

    val referralCodes : MutableLiveData<Resource<List<ReferralCodeModel>>> = _referralCodes

    fun fetchAppliedPromos() {
        viewModelScope.launch {
            try {
                _appliedPromos.value = Resource.loading(null)
                // Values are set with .value, which works here because viewModelScope runs on the
                // main thread.
                val response = PelsatixApiClient.service.getAppliedPromos(session.authToken!!)

                if (response.isSuccessful){
                    val result = response.body()

                    Log.d("ReferralVM", "response code promo: " + response.code())
                    Log.d("ReferralVM", "responseBody promo : " + response.body())

                    // response.body() can be null even on success, so observers may receive a
                    // success Resource with null data.
                    _appliedPromos.value = Resource.success(result)



                }else{
                    // On a non-2xx status the error body is only logged; the UI gets a fixed
                    // message.
                    _appliedPromos.value= Resource.error("Something went wrong", null)
                    Log.d("ReferralVM", "response error : " + response.errorBody())
                }

            } catch (e: Exception) {
                Log.d("ReferralVM", "Error:${e.message} ")
                _appliedPromos.value = Resource.error("Something went wrong", null)

            }
        }

    }

    /**
     * Works like fetchAppliedPromos but fills referralCodes. Because init does not call it, the
     * screen must trigger it.
     */
    fun getAllPromosAsync() {
        viewModelScope.launch {
            try {
                _referralCodes.value = Resource.loading(null)
               val response = PelsatixApiClient.service.getAllPromos(
                    session.authToken!!
                )
                if (response.isSuccessful){
                    val result = response.body()
                    Log.d("ReferralVM", "response code promo: " + response.code())
                    Log.d("ReferralVM", "responseBody promo : " + response.body())
                    _referralCodes.value = Resource.success(result)



                }else{
                    _referralCodes.value= Resource.error("Something went wrong", null)
                    Log.d("ReferralVM", "response error : " + response.errorBody())
                }

            } catch (e: Exception) {
                Log.d("ReferralVM", "Error:${e.message} ")
                _referralCodes.value = Resource.error("Something went wrong", null)

            }
        }

    }
}
