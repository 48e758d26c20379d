/*
 * Takes selfie image data and, when it is not null, has the fragment load it into the selfie image
 * view and button.
 */
package com.pelsatix.ui.bottomnav.profile

import com.pelsatix.models.ImageData

class SelfieImageObserver(private val fragment: UploadDocsFragment) : (ImageData?) -> Unit {

    override fun invoke(p1: ImageData?) {
        p1?.let {
            fragment.loadImage(fragment.binding.ivSelfie, fragment.binding.btnSelfieImage, it)
        }
    }

}
