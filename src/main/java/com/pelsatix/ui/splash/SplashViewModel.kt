/*
 * Reads the versionCode node at the Firebase Realtime Database root and publishes the outcome as a
 * Resource through LiveData. checkUpdate first emits loading. It then emits success with the
 * stored number, or error when the node is missing or the read throws. ResultObserver is written
 * to handle these states.
 */
package com.pelsatix.ui.splash

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelsatix.network.remote.Resource
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SplashViewModel : ViewModel() {
    private val resultLiveData = MutableLiveData<Resource<Long>>()
    /**
     * Exposed as read-only LiveData, so only this ViewModel can post values.
     */
    val result: LiveData<Resource<Long>> get() = resultLiveData

    fun checkUpdate() {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here.
                resultLiveData.value = Resource.loading(null)
                val snapshot = Firebase.database.reference.child("versionCode")
                    .get().await() // Using await function from Kotlin coroutines extension
                if (snapshot.exists()) {
                    // Whole numbers come back from the database SDK as Long. A non-numeric value
                    // fails this cast, and the catch below reports it as an error.
                    val versionCode = snapshot.value as Long?
                    Log.d("devuser", "checkUpdate: versionCode: $versionCode")
                    resultLiveData.value = Resource.success(versionCode)
                } else {
                    resultLiveData.value = Resource.error("Something went wrong", null)
                }
            } catch (e: Exception) {
                Log.d("devuser", "Error:${e.message} ")
                resultLiveData.value = Resource.error("Something went wrong", null)
            }
        }
    }
}
