/* Stub: the image picker's activity (see ImagePicker): gets an image from the host and returns it as a cached file. */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.io.File

class ImagePickerActivity : ComponentActivity() {

    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        finishWith { uri?.let { source -> contentResolver.openInputStream(source)!!.use { it.readBytes() } } }
    }

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        finishWith { bitmap?.let { java.io.ByteArrayOutputStream().apply { it.compress(Bitmap.CompressFormat.JPEG, 90, this) }.toByteArray() } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        if (intent.getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false)) camera.launch(null) else gallery.launch("image/*")
    }

    /** Nothing picked cancels; a failed copy returns RESULT_ERROR with its message. */
    private fun finishWith(image: () -> ByteArray?) {
        try {
            val bytes = image()
            if (bytes == null) setResult(Activity.RESULT_CANCELED)
            else {
                val file = File(cacheDir, "image_picker_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
                setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
        } catch (e: Exception) {
            setResult(ImagePicker.RESULT_ERROR, Intent().putExtra(ImagePicker.EXTRA_ERROR, e.message))
        }
        finish()
    }
}
