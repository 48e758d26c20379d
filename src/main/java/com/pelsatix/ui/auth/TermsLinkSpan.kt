/*
 * Makes part of the terms text a link that opens the data-protection act page through the bottom
 * sheet's openUrl.
 */
package com.pelsatix.ui.auth

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class TermsLinkSpan(
    private val fragment: AcceptInitialTermsBottomSheetFragment,
) : ClickableSpan() {
    /**
     * The tap goes to the fragment so the activity is started from its context.
     */
    override fun onClick(textView: View) {
        fragment.openUrl("https://www.nita.go.ug/laws-regulations/data-protection-and-privacy-act-2019")
    }

    override fun updateDrawState(ds: TextPaint) {
        // Leaves the default link colour and underline unchanged.
        super.updateDrawState(ds)
    }
}
