/*
 * Handles the result of an image-picker activity for one of three document slots, chosen by side:
 * 0 for the front, 1 for the back and any other value for the selfie. On success the picked file's
 * URI is wrapped as local ImageData and written to the matching field of the fragment's view
 * model. On a picker error, or on any other result code, a short toast is shown instead. The
 * fragment must still be attached when the result arrives, because every toast calls
 * requireContext.
 */
package com.pelsatix.ui.bottomnav.profile

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.pelsatix.models.ImageData
import com.pelsatix.models.ImageType
import com.github.dhaval2404.imagepicker.ImagePicker

class DocumentImageResultCallback(private val fragment: UploadDocsFragment, private val side: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (side) {
            0 -> {
                // side is "front"
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        // An OK result must carry an intent with a data URI, since the !! throws
                        // NullPointerException if either is null.
                        val fileUri = result.data?.data!!
                        // Only the front branch logs the URI and its path, under the docs_dev tag.
                        Log.d("docs_dev", "FIle URI: $fileUri")
                        Log.d("docs_dev", "FIle URI: path ${fileUri.path}")
                        fragment.viewModel.nidFrontImage.value = ImageData(fileUri.toString(), ImageType.LOCAL)
                    }
                    ImagePicker.RESULT_ERROR -> {
                        // ImagePicker.getError reads the picker's error message from the returned
                        // intent.
                        Toast.makeText(fragment.requireContext(), ImagePicker.getError(result.data), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        // Any other code, such as RESULT_CANCELED when the user backs out of the
                        // picker, is reported as cancelled.
                        Toast.makeText(fragment.requireContext(), "Task Cancelled", Toast.LENGTH_SHORT).show()
                    }
                }

            }

            // The back branch works like the front one, but it stores into nidBackImage and logs
            // nothing.
            1 -> {
                // side is "back"

                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        val fileUri = result.data?.data!!
                        fragment.viewModel.nidBackImage.value = ImageData(fileUri.toString(), ImageType.LOCAL)
                    }
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(fragment.requireContext(), ImagePicker.getError(result.data), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(fragment.requireContext(), "Task Cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> {
                // side is "selfie"
                when (result.resultCode) {
                    // This branch is reached for any side other than 0 or 1, for example 2, and it
                    // stores the image in dpImage.
                    Activity.RESULT_OK -> {
                        val fileUri = result.data?.data!!
                        fragment.viewModel.dpImage.value = ImageData(fileUri.toString(), ImageType.LOCAL)
                    }

                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(fragment.requireContext(), ImagePicker.getError(result.data), Toast.LENGTH_SHORT).show()

                    }

                    else -> {
                        Toast.makeText(fragment.requireContext(), "Task Cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
