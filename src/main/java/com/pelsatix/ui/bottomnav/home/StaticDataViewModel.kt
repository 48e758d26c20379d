/*
 * Loads the app's static reference data from the backend and publishes it as a Resource through
 * staticData. refreshStaticDataAsync returns a Deferred started on viewModelScope, so the request
 * is cancelled when the ViewModel is cleared. A caller can await that Deferred to know when
 * staticData holds its final success or error state.
 */
package com.pelsatix.ui.bottomnav.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.StaticDataResponse
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.async

class StaticDataViewModel(application: Application) : AndroidViewModel(application) {
    private var repository = SessionPreferences(application)
    private val staticDataResult = MutableLiveData<Resource<StaticDataResponse>>()
    val staticData: LiveData<Resource<StaticDataResponse>> get() = staticDataResult

    fun refreshStaticDataAsync() = viewModelScope.async {
        try {
            // Setting value directly works because viewModelScope runs on the main dispatcher.
            staticDataResult.value = Resource.loading(null)
            // A missing token throws on the force-unwrap, and the catch below reports it as an
            // error.
            val response = PelsatixApiClient.service.getStaticData(repository.authToken!!)
            Log.d("DebugLog", "response code : ${response.code()}")
            Log.d("DebugLog", "responseBody : ${response.body()}")
            if (response.isSuccessful) {
                staticDataResult.value = Resource.success(response.body())
            } else {
                // Any non-2xx response gets the same generic message, with no status code
                // attached.
                staticDataResult.value = Resource.error("Something went wrong.", null)
            }
        } catch (e: Exception) {
            Log.e("DebugLog", "Error:${e.message}")
            staticDataResult.value = Resource.error("Error: ${e.message}", null)
        }
    }
}
