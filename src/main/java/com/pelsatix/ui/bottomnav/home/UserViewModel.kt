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

/**
 * The signed-in user as the server has it now, for the loan limit; the stored user follows it.
 */
class UserViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = SessionPreferences(application)

    val loanLimit = MutableLiveData<Resource<UserX>>()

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
}
