package com.pelsatix.ui.bottomnav.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.UserX
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The signed-in user as the server has it now, for the loan limit; the stored user follows it.
 */
class UserViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = SessionPreferences(application)

    val loanLimit = MutableLiveData<Resource<UserX>>()
    val deviceUpdate = MutableLiveData<Resource<Int>>()

    fun loadLoanLimitAsync() = viewModelScope.async {
        try {
            loanLimit.value = Resource.loading(null)
            val response = PelsatixApiClient.service.getUser(repository.authToken!!)
            val user = response.body()
            if (response.isSuccessful && user != null) {
                LoggedInUserData.loggedInUser?.let {
                    it.user = user
                    repository.user = it
                }
                loanLimit.value = Resource.success(user)
            } else loanLimit.value = Resource.error("Something went wrong", null)
        } catch (e: Exception) {
            loanLimit.value = Resource.error("Error: ${e.message}", null)
        }
    }

    /** Stores the enrolled device's id with the user; the HTTP code is the result. */
    fun updateUserInfo(deviceId: String?) {
        viewModelScope.launch {
            try {
                deviceUpdate.value = Resource.loading(null, "Saving your device")
                val response = PelsatixApiClient.service.updateDeviceId(repository.authToken!!, deviceId.orEmpty())
                deviceUpdate.value = if (response.isSuccessful) Resource.success(response.code())
                else Resource.error("Something went wrong", null)
            } catch (e: Exception) {
                deviceUpdate.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }
}
