/*
 * Uploads three identity documents (ID front, ID back, profile photo) in two stages: each local
 * file goes to the file-upload endpoint, which returns a secure URL, and then the three URLs are
 * sent together to the KYC endpoint. Progress and results go to observers through LiveData:
 * filesUploadStatus for the two file-based flows and linksUploadStatus for the links-only flow.
 * The three image LiveData hold the current picks, are seeded from LoggedInUserData, and are read
 * by filesUploadV2. After a successful KYC call, the shared LoggedInUserData user is updated and
 * then saved to SessionPreferences, so the stored session matches what was sent. All network work
 * runs in viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.pelsatix.ui.bottomnav.profile

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.ImageData
import com.pelsatix.models.ImageType
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.enums.UserStatus
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import java.io.File
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * AndroidViewModel is used so the application context is available to build SessionPreferences.
 */
class UploadDocsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Supplies the auth token for every API call and persists the updated user after a successful
     * KYC call.
     */
    private val repository = SessionPreferences(getApplication<Application>().applicationContext)

    /**
     * Loading states carry an "Uploading files n/3" message; success carries HTTP_OK (200) rather
     * than a payload.
     */
    val filesUploadStatus =
        MutableLiveData<Resource<Int>>()

    val linksUploadStatus =
        MutableLiveData<Resource<Int>>()

    /**
     * Null means no image is chosen; filesUploadV2 needs all three images to be non-null.
     */
    val nidFrontImage = MutableLiveData<ImageData?>(null)

    val nidBackImage = MutableLiveData<ImageData?>(null)

    val dpImage = MutableLiveData<ImageData?>(null)

    // Pre-fill the images with the documents already stored for the user
    init {
        // If the stored user has no nidFront, the value stays null.
        nidFrontImage.value = LoggedInUserData.loggedInUserX?.nidFront?.let { ImageData(it, ImageType.NETWORK) }
        nidBackImage.value = LoggedInUserData.loggedInUserX?.nidBack?.let { ImageData(it, ImageType.NETWORK) }
        dpImage.value = LoggedInUserData.loggedInUserX?.dp?.let { ImageData(it, ImageType.NETWORK) }
    }


    /**
     * Expects the parts in the order front, back, photo, because links[0..2] are sent in that
     * order.
     */
    fun filesUpload(files: List<MultipartBody.Part>) {
        viewModelScope.launch {
            try {
                val links = mutableListOf<String>()

                // The counter is 1-based, so the second file shows "2/3".
                var counter = 0
                for(file in files) {
                    counter++
                    filesUploadStatus.value = Resource.loading(null, "Uploading files $counter/3")
                    // Uploads run one at a time; on the first failed response the method stops
                    // before the KYC call, and URLs already obtained are dropped.
                    val response = PelsatixApiClient.service.fileUpload(repository.authToken!!, file)
                    if (!response.isSuccessful) {
                        filesUploadStatus.value = Resource.error("Something went wrong", null)
                        return@launch
                    }

                    // A null body or secureUrl throws here; the catch below reports it as "Error:
                    // ...".
                    val url = response.body()!!.secureUrl!!
                    links.add(url)
                }

                links.forEach {
                    Log.d("jdoe", "Link: $it")
                }

                // With fewer than three files, links[2] throws, and the catch reports it as an
                // error.
                val response = PelsatixApiClient.service.kycDocUpload(repository.authToken!!, links[0], links[1], links[2])
                Log.d("jdoe", "response code : ${response.code()}")
                Log.d("jdoe", "response : ${response.body()?.string()}")
                if(response.isSuccessful) {
                    // The shared user is changed first, so the next line saves the new document
                    // URLs.
                    val user = LoggedInUserData.loggedInUser!!.user
                    user.nidFront = links[0]
                    user.nidBack = links[1]
                    user.dp = links[2]
                    // The status is saved as pending verification only once the KYC call succeeds.
                    user.status = UserStatus.PENDING_VERIFICATION.status

                    repository.user = LoggedInUserData.loggedInUser
                    filesUploadStatus.value = Resource.success(HttpURLConnection.HTTP_OK)
                } else {
                    filesUploadStatus.value = Resource.error("Something went wrong", null)
                }

            } catch (e: Exception) {
                Log.d("jdoe", "Error:${e.message} ")
                // The exception message is passed on to observers inside the error text.
                filesUploadStatus.value = Resource.error("Error: ${e.message}", null)
            }

        }
    }

    fun filesUploadV2() {
        viewModelScope.launch {
            try {
                // A null image throws here before any upload and is reported by the catch; the
                // mutable copy lets uploaded entries be replaced by their URLs.
                val links = mutableListOf(nidFrontImage.value!!, nidBackImage.value!!, dpImage.value!!)

                var ok = true
                for(index in links.indices) {
                    val item = links[index]
                    // The count advances for network images too, so it always runs 1/3 to 3/3.
                    filesUploadStatus.value = Resource.loading(null, "Uploading files ${index + 1}/3")
                    // Only local images are uploaded; network images already have a URL
                    if(item.imageType == ImageType.LOCAL) {
                        val file = File(Uri.parse(item.imagePath).path.toString())
                        val multipartBody = MultipartBody.Part.createFormData(
                            "file",
                            file.name,
                            file.asRequestBody()
                        )
                        val response = PelsatixApiClient.service.fileUpload(repository.authToken!!, multipartBody)
                        if (!response.isSuccessful) {
                            ok = false
                            // Stops the loop so no later image is uploaded after a failure.
                            break
                        }
                        val url = response.body()!!.secureUrl!!
                        links[index] = ImageData(url, ImageType.NETWORK)
                    }
                }

                if(!ok) {
                    filesUploadStatus.value = Resource.error("Something went wrong", null)
                    return@launch
                }

                // After the loop, every entry is a network URL, either the stored one or a freshly
                // uploaded one.
                val finalLinks = links.map{ it.imagePath }.toList()

                finalLinks.forEach {
                    Log.d("jdoe", "Link: $it")
                }

                val response = PelsatixApiClient.service.kycDocUpload(repository.authToken!!, finalLinks[0], finalLinks[1], finalLinks[2])
                Log.d("jdoe", "response code : ${response.code()}")
                Log.d("jdoe", "response : ${response.body()?.string()}")
                // Unlike filesUpload, this branch leaves user.status unchanged.
                if(response.isSuccessful) {
                    val user = LoggedInUserData.loggedInUser!!.user
                    user.nidFront = finalLinks[0]
                    user.nidBack = finalLinks[1]
                    user.dp = finalLinks[2]

                    repository.user = LoggedInUserData.loggedInUser
                    filesUploadStatus.value = Resource.success(HttpURLConnection.HTTP_OK)
                } else {
                    filesUploadStatus.value = Resource.error("Something went wrong", null)
                }

            } catch (e: Exception) {
                Log.d("jdoe", "Error:${e.message} ")
                filesUploadStatus.value = Resource.error("Error: ${e.message}", null)
            }

        }
    }

    /**
     * Sends URLs that already exist without uploading any files, and reports on linksUploadStatus;
     * it needs at least three links in front, back, photo order.
     */
    fun linksUpload(links: List<String>) {
        viewModelScope.launch {
            try {
                linksUploadStatus.value = Resource.loading(null, "Updating user data")
                val response = PelsatixApiClient.service.kycDocUpload(repository.authToken!!, links[0], links[1], links[2])
                Log.d("jdoe", "response code : ${response.code()}")
                Log.d("jdoe", "response : ${response.body()?.string()}")
                if(response.isSuccessful) {
                    val user = LoggedInUserData.loggedInUser!!.user
                    user.nidFront = links[0]
                    user.nidBack = links[1]
                    user.dp = links[2]

                    repository.user = LoggedInUserData.loggedInUser
                    linksUploadStatus.value = Resource.success(HttpURLConnection.HTTP_OK)
                } else {
                    linksUploadStatus.value = Resource.error("Something went wrong", null)
                }

            } catch (e: Exception) {
                Log.d("jdoe", "Error:${e.message} ")
                linksUploadStatus.value = Resource.error("Error: ${e.message}", null)
            }

        }
    }

}
