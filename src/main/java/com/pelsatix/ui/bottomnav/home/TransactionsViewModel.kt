/*
 * Loads the signed-in user's transactions once, when the view model is created, and publishes each
 * stage in one LiveData. It sets loading first, then calls the remote service with the stored auth
 * token, and ends with either success carrying the response body or an error with a fixed message.
 */
package com.pelsatix.ui.bottomnav.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.Transaction
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.launch

class TransactionsViewModel(application: Application) : AndroidViewModel(application) {

    private var repository = SessionPreferences(application)
    val transactions = MutableLiveData<Resource<List<Transaction>>>()

    init {
        viewModelScope.launch {
            try {
                transactions.value = Resource.loading(null)
                // authToken is force-unwrapped, so a missing token throws here and the catch below
                // turns it into the same error state as a failed call.
                val response = PelsatixApiClient.service.getTransactionsOfUser(repository.authToken!!)

                Log.d("jordan", "response code : " + response.code().toString())
                Log.d("jordan", "responseBody : " + response.body().toString())
                if (response.isSuccessful) {
                    transactions.value = Resource.success(response.body()!!)

                } else transactions.value = Resource.error("Something went wrong.", null)
            } catch (e: Exception) {
                Log.d("jordan", "Error:${e.message} ")
                transactions.value = Resource.error("Something went wrong.", null)

            }
        }
    }
}
