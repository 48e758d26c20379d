/*
 * Holds the state for uploading the NID front, NID back and display picture during KYC, and
 * reports each stage through LiveData that the UI observes. filesUpload sends each file part in
 * turn, collects the returned secure URLs, and then passes them to kycDocUpload. linksUpload skips
 * the file step and sends URLs it is given straight to kycDocUpload. When the call succeeds, both
 * methods write the links into LoggedInUserData.loggedInUser and save that user back into the
 * session.
 */
package com.pelsatix.ui.bottomnav.profile

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.enums.UserStatus
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class UploadDocsViewModelV2(application: Application) : AndroidViewModel(application) {
    /**
     * Supplies the auth token for every request and stores the updated user after a successful KYC
     * call.
     */
    private var session = SessionPreferences(application.applicationContext)
    /**
     * Carries loading progress, then success with HTTP_OK or an error message, for filesUpload.
     */
    val filesUploadStatus = MutableLiveData<Resource<Int>>()
    /**
     * Status stream for linksUpload only, so the two flows can be observed separately.
     */
    val kycUploadStatus = MutableLiveData<Resource<Int>>()

    val nidFrontName = MutableLiveData<String?>(null)
    val nidBackName = MutableLiveData<String?>(null)
    val dpName = MutableLiveData<String?>(null)

    val nidFrontUri = MutableLiveData<Uri?>(null)
    val nidBackUri = MutableLiveData<Uri?>(null)
    val dpUri = MutableLiveData<Uri?>(null)

    /**
     * Expects exactly three parts in the order NID front, NID back, display picture; the URL at
     * each index is sent in that slot.
     */
    fun filesUpload(files: List<MultipartBody.Part>) {
        viewModelScope.launch {
            val links = mutableListOf<String>()
            var count = 0
            try {
                var errorOccurred = false

                // Uploads run one after another, so the progress count goes 1/3, 2/3, 3/3.
                for (file in files) {
                    count++
                    filesUploadStatus.value =
                        Resource.loading(null, "Uploading files $count/3")
                    val response =
                        PelsatixApiClient.service.fileUpload(authToken = session.authToken!!, file)
                    if (response.isSuccessful) {
                        // A missing body or secureUrl throws here and ends up in the catch block
                        // as an error status.
                        val link = response.body()!!.secureUrl!!
                        links.add(link)
                    } else {
                        errorOccurred = true
                        // Stops at the first failed upload, so the files after it are never sent.
                        break
                    }
                }
                if (errorOccurred) {
                    filesUploadStatus.value = Resource.error("Something went wrong", null)
                } else {
                    for (link in links) {
                        Log.d("DocsUpload", "Link: $link")
                    }


                    // With fewer than three parts, links[2] throws IndexOutOfBounds, which the
                    // catch block reports as an error.
                    val updateKycDetailResponse =
                        PelsatixApiClient.service.kycDocUpload(
                            session.authToken!!,
                            links[0],
                            links[1],
                            links[2]
                        )
                    Log.d("DocsUpload", "response code : ${updateKycDetailResponse.code()}")
                    // string() reads the response body just to write it to the log.
                    Log.d(
                        "DocsUpload",
                        "response : ${updateKycDetailResponse.body()?.string()}"
                    )

                    if (updateKycDetailResponse.isSuccessful) {
                        // Updates the shared logged-in user in memory first, then persists it
                        // through session.user.
                        LoggedInUserData.loggedInUser!!.user.apply {
                            nidFront = links[0]
                            nidBack = links[1]
                            dp = links[2]
                            // Only this flow marks the user as pending verification after the
                            // files are submitted.
                            status = UserStatus.PENDING_VERIFICATION.status
                        }
                        session.user = LoggedInUserData.loggedInUser
                        filesUploadStatus.value = Resource.success(HttpURLConnection.HTTP_OK)
                    } else {
                        filesUploadStatus.value =
                            Resource.error("Something went wrong", null)
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a null auth token or a network failure, becomes an
                // error status rather than a crash.
                Log.d("DocsUpload", "Error:${e.message} ")
                filesUploadStatus.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

    /**
     * Needs at least three URLs in front, back, display-picture order, for files that are already
     * hosted.
     */
    fun linksUpload(links: List<String>) {
        viewModelScope.launch {
            try {
                kycUploadStatus.value = Resource.loading(null, "Updating user data")
                val updateKycDetailResponse =
                    PelsatixApiClient.service.kycDocUpload(
                        session.authToken!!,
                        links[0],
                        links[1],
                        links[2]
                    )
                Log.d("DocsUpload", "response code : ${updateKycDetailResponse.code()}")
                Log.d(
                    "DocsUpload",
                    "response : ${updateKycDetailResponse.body()?.string()}"
                )

                if (updateKycDetailResponse.isSuccessful) {
                    // Unlike filesUpload, this path leaves the user's status unchanged.
                    LoggedInUserData.loggedInUser!!.user.apply {
                        nidFront = links[0]
                        nidBack = links[1]
                        dp = links[2]
                    }
                    session.user = LoggedInUserData.loggedInUser
                    kycUploadStatus.value = Resource.success(HttpURLConnection.HTTP_OK)
                } else {
                    kycUploadStatus.value =
                        Resource.error("Something went wrong", null)
                }
            } catch (e: Exception) {
                // Errors are reported on kycUploadStatus, never on filesUploadStatus.
                Log.d("DocsUpload", "Error:${e.message} ")
                kycUploadStatus.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

}
