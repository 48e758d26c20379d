/*
 * Stub: stands in for the image picker library (not served by the registry). The picker intent opens
 * ImagePickerActivity, which asks the host for an image (the gallery's ACTION_GET_CONTENT, or the camera's
 * preview for a camera-only pick), copies it into the app's cache and returns that file's Uri.
 */
package com.github.dhaval2404.imagepicker

import android.content.Intent
import androidx.fragment.app.Fragment

object ImagePicker {
    const val RESULT_ERROR = 64
    internal const val EXTRA_ERROR = "extra.error"
    internal const val EXTRA_CAMERA_ONLY = "extra.camera_only"

    fun with(fragment: Fragment) = Builder(fragment)

    fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"

    class Builder(private val fragment: Fragment) {
        private var cameraOnly = false

        fun cameraOnly(): Builder = apply { cameraOnly = true }

        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(Intent(fragment.requireContext(), ImagePickerActivity::class.java).putExtra(EXTRA_CAMERA_ONLY, cameraOnly))
        }
    }
}
