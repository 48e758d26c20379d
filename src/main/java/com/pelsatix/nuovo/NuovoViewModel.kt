/*
 * Enrols the signed-in user's device with the lock server, then polls the lock SDK for the
 * resulting device id. registerDevice builds a request from LoggedInUserData and posts it.
 * waitForDeviceId yields an id only after the SDK reports enrolment. Each method publishes
 * loading, then success or error, as a Resource through its own LiveData. Both run on
 * viewModelScope, so both stop when the view model is cleared.
 */
package com.pelsatix.nuovo

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.Device
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.NuovoRegisterDeviceRequest
import com.pelsatix.models.NuovoRegisterUserResponse
import com.pelsatix.models.UserXX
import com.pelsatix.network.remote.NuovoApiClient
import com.pelsatix.network.remote.Resource
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class NuovoViewModel(application: Application) : AndroidViewModel(application) {

    val repository = SessionPreferences(application)
    val registrationResult = MutableLiveData<Resource<NuovoRegisterUserResponse>>()
    private val deviceIdResult = MutableLiveData<Resource<String>>()

    val deviceId: LiveData<Resource<String>>
        get() = deviceIdResult

    val registrationLiveData: LiveData<Resource<NuovoRegisterUserResponse>>
        get() = registrationResult


    fun registerDevice() {
        viewModelScope.launch {

            try{

                // viewModelScope runs on the main thread, so value can be set directly.
                registrationResult.value = Resource.loading(null)

                val service = NuovoApiClient.retrofitService
                // This !! throws when no user is signed in, and the catch below turns that into an
                // error Resource.
                val loggedInUserX = LoggedInUserData.loggedInUserX!!
                // The phone number is sent as the first Device argument, under the name
                // defaultPassword.
                val defaultPassword = loggedInUserX.phoneNumber
                // The date is 31 days from now, formatted as dd/MM/yyyy, and is passed as the
                // third Device argument.
                val date = LocalDateTime.now().plusDays(31)
                val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                val formattedDate = date.format(formatter)
                val location = loggedInUserX.town + ", " + loggedInUserX.district
                val userX = UserXX(location, "",loggedInUserX.email.orEmpty(),loggedInUserX.firstName, loggedInUserX.lastName, loggedInUserX.phoneNumber)
                val device = Device(defaultPassword,"",formattedDate,"","","","",userX)
                val nuovoRegisterUser= NuovoRegisterDeviceRequest(device)

                val response = service.registerDevice(nuovoRegisterUser)
                Log.d("devlog", "Response code: ${response.code()}")


                // isSuccessful covers 2xx codes. The body may still be null and is passed on as it
                // is.
                if (response.isSuccessful) {
                    registrationResult.value = Resource.success(response.body())
                } else {
                    registrationResult.value = Resource.error("Device couldn't be enrolled", null)
                }
            }catch (ex:Exception){
                // This catch covers network failures, timeouts and the missing-user case, and
                // keeps the exception message in the Resource.
                registrationResult.value =
                    Resource.error("Error: ${ex.message}", null)
            }
        }
    }

    fun waitForDeviceId() {
        viewModelScope.launch{

            deviceIdResult.value = Resource.loading(null, "Please wait...")
            Log.d("devlog", "waitForDeviceId: Called")

            try {
                // This is a 10-second cap on the whole poll. When it expires, the
                // TimeoutCancellationException reaches the catch below and is published as an
                // error.
                withTimeout(10000) {
                    while (true) {
                        Log.d("devlog", "waitForDeviceId: loop")
                        // Before enrolment each pass only sleeps 500 ms. If the device is enrolled
                        // at the first check, the id is read at 6 s. If that id is empty, the next
                        // read would fall at about 12.5 s, which is past the limit, so at most one
                        // read ever happens.
                        if (Nuovo.instance().isEnrolled()){
                            Nuovo.instance().refresh()
                            Log.d("devlog", "waitForDeviceId: isEnrolled")
                            delay(6000)
                            // If the id is null, toString yields "null", and isNotEmpty accepts
                            // that string.
                            var deviceId = Nuovo.instance().deviceInfo.deviceId.toString()
                            if (deviceId.isNotEmpty()) {
                                Log.d("devlog", "waitForDeviceId: deviceId not empty")
                                deviceIdResult.value = Resource.success(deviceId)
                                break
                            }
                        }
                        delay(500)
                    }
                }
            } catch (ex: Exception) {
                // postValue defers the update to a later main-thread pass, unlike the setValue
                // calls above.
                deviceIdResult.postValue(Resource.error("Error: ${ex.message}", null))
                Log.e("devlog","waitForDeviceId exception: ${ex.message}")
            }

        }
    }

}
