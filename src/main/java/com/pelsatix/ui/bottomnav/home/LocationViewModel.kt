/*
 * Sends the device's latitude and longitude to the backend and reports progress through LiveData.
 * updateUserLocation launches on the App-wide scope instead of viewModelScope, so the request is
 * not tied to this ViewModel's lifecycle. Observers of locationLiveData see loading first, then
 * either success holding the raw response body or an error with a message.
 */
package com.pelsatix.ui.bottomnav.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import auth.prefs.SessionPreferences
import com.pelsatix.App
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.PermissionUtils
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class LocationViewModel(val app: Application) : AndroidViewModel(app) {
    val repository = SessionPreferences(app)
    /**
     * Only this class can post to the mutable holder; outside code observes it through the
     * read-only locationLiveData.
     */
    private val locationResult = MutableLiveData<Resource<ResponseBody>>()

    val locationLiveData: LiveData<Resource<ResponseBody>> get() = locationResult

    fun updateUserLocation(lat: Double, lng: Double) {
        (app as App).scope.launch {
            // postValue is used throughout because this coroutine runs on whatever dispatcher
            // App.scope uses, and setValue may only be called on the main thread.
            locationResult.postValue(Resource.loading(null, "Updating user location"))
            Log.d("DebugLog", "Calling update user info: ")
            try {
                // If no auth token is stored, the force-unwrap throws here, and the catch below
                // turns that into an error Resource. Both coordinates go through
                // PermissionUtils.formatCoordinate before they are sent.
                val response = PelsatixApiClient.service.saveUserLocation(
                    repository.authToken!!,
                    PermissionUtils.formatCoordinate(lat),
                    PermissionUtils.formatCoordinate(lng)
                )
                if (response.isSuccessful) {
                    // peek() reads a copy of the buffered body without consuming it, so the same
                    // ResponseBody can still be passed on in the success Resource.
                    Log.d("DebugLog", "SaveUserLocationSuccess Success: ${response.body()?.source()?.peek()?.readUtf8()}")
                    Log.d("DebugLog", "SaveUserLocationSuccess Success: ${response.body()?.source()?.peek()?.readUtf8()}")
                    locationResult.postValue(Resource.success(response.body()))
                } else {
                    Log.d("DebugLog", "SaveUserLocationSuccess Failed: ${response.code()}")
                    Log.d("DebugLog", "SaveUserLocationSuccess Failed: ${response.errorBody()?.string()}")
                    locationResult.postValue(Resource.error("User location couldn't be updated", null))
                }
            } catch (e: Exception) {
                // Any exception, including network failure or the missing token above, becomes an
                // error whose text is prefixed with "Error: ".
                locationResult.postValue(Resource.error("Error: ${e.message}", null))
                Log.e("DebugLog", "UpdateUserLocation exception: ${e.message}")
            }
        }
    }
}
