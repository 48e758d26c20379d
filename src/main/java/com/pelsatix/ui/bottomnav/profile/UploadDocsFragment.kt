package com.pelsatix.ui.bottomnav.profile

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.FragmentUploadDocsBinding
import com.github.dhaval2404.imagepicker.ImagePicker
import com.pelsatix.R
import com.pelsatix.models.ImageData
import com.pelsatix.models.ImageType

/**
 * The user's ID documents: the front and back of the ID and a selfie, picked as images and uploaded together.
 */
class UploadDocsFragment : Fragment() {

    lateinit var binding: FragmentUploadDocsBinding
    val viewModel: UploadDocsViewModel by viewModels()

    val startForFrontProfileImageResult: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DocumentImageResultCallback(this, 0))
    val startForBackProfileImageResult: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DocumentImageResultCallback(this, 1))
    val startForSelfieProfileImageResult: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DocumentImageResultCallback(this, 2))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUploadDocsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val front = FrontImageObserver(this)
        val back = BackImageObserver(this)
        val selfie = SelfieImageObserver(this)
        val upload = UploadStateObserver(this)
        viewModel.nidFrontImage.observe(viewLifecycleOwner) { front(it) }
        viewModel.nidBackImage.observe(viewLifecycleOwner) { back(it) }
        viewModel.dpImage.observe(viewLifecycleOwner) { selfie(it) }
        viewModel.filesUploadStatus.observe(viewLifecycleOwner) { upload(it) }
        binding.btnSelectFrontImage.setOnClickListener { ImagePicker.with(this).createIntent(FrontImageLauncher(this)) }
        binding.btnBackImage.setOnClickListener { ImagePicker.with(this).createIntent(BackImageLauncher(this)) }
        binding.btnSelfieImage.setOnClickListener { ImagePicker.with(this).cameraOnly().createIntent(SelfieImageLauncher(this)) }
        binding.btnUpload.setOnClickListener { viewModel.filesUploadV2() }
    }

    /** A picked image is shown; one already uploaded shows as done. */
    fun loadImage(imageView: ImageView, button: View, image: ImageData) {
        if (image.imageType == ImageType.LOCAL) imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(image.imagePath).path))
        else imageView.setImageResource(R.drawable.ic_marker_done)
        (button as TextView).text = "Change"
    }
}
