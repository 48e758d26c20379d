/*
 * Makes part of the terms text a link that opens the privacy-policy page through the bottom
 * sheet's openUrl.
 */
package com.pelsatix.ui.auth

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class PrivacyLinkSpan(
    private val fragment: AcceptInitialTermsBottomSheetFragment
) : ClickableSpan() {
    override fun onClick(textView: View) {
        fragment.openUrl("https://lender.example/privacy-policy-2/")
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps ClickableSpan's default look, the link colour with an underline.
        super.updateDrawState(ds)
    }
}
