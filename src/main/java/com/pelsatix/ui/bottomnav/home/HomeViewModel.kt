/*
 * Holds the home screen's user and loan state. Construction seeds loggedInUser from
 * LoggedInUserData and starts one loan fetch. Each fetch posts loading, then either success with
 * the filtered list or an error, to loans, which LoansObserver renders. The returned Deferred lets
 * awaitRefreshData wait for a reload to finish.
 */
package com.pelsatix.ui.bottomnav.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelsatix.models.Loan
import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.enums.PaymentStatus
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import auth.prefs.SessionPreferences
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private var repository = SessionPreferences(application)

    private val _loggedInUserData = MutableLiveData<LoggedInUser>(LoggedInUserData.loggedInUser)

    val loggedInUser: LiveData<LoggedInUser>
        get() = _loggedInUserData

    val loans = MutableLiveData<Resource<List<Loan>>>()

    init {
        getAllLoansAsync()
    }

    /**
     * viewModelScope runs on the main thread, so loans.value can be set directly. Any exception,
     * including a null token or a null body reaching !!, is caught and becomes the error resource,
     * so the Deferred completes without throwing.
     */
    fun getAllLoansAsync(): Deferred<Unit> = viewModelScope.async {
        try {
            loans.value = Resource.loading(null)
            val response = PelsatixApiClient.service.getAllLoans(repository.authToken!!)
            Log.d("jdoe", "response code : ${response.code()}")
            Log.d("jdoe", "responseBody : ${response.body()}")
            if (response.isSuccessful) {
                val responseBody = response.body()!!
                // Keeps only loans that are not fully returned and whose status equals PAID's
                // status; for example, a PAID loan with returnedCompletely true is dropped.
                val filteredLoans = responseBody.filter { !it.returnedCompletely && it.status == PaymentStatus.PAID.status }
                loans.value = Resource.success(filteredLoans)

            } else loans.value = Resource.error("Something went wrong", null)
        } catch (e: Exception) {
            Log.d("jdoe", "Error:${e.message} ")
            loans.value = Resource.error("Something went wrong", null)
        }
    }
}
