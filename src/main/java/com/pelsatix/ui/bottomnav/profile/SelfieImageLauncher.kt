/*
 * Hands a picker intent to the fragment's selfie-image result launcher when invoked.
 */
package com.pelsatix.ui.bottomnav.profile

import android.content.Intent

class SelfieImageLauncher(private val fragment: UploadDocsFragment) : (Intent) -> Unit {

    override fun invoke(p1: Intent) {
        fragment.startForSelfieProfileImageResult.launch(p1)
    }

}
