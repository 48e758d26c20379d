/*
 * Shows a bottom sheet that asks the user to accept terms, turning the tail of two text views into
 * tappable links and passing the button taps to a listener. In onCreateView the text already in
 * termsText2 and termsText3 gets extra link text, with a TermsLinkSpan or PrivacyLinkSpan over it;
 * those spans call back into openUrl. In onViewCreated the three buttons forward to the
 * TermsActionListener set through setClickListener. The sheet never dismisses itself, so the
 * listener decides what happens after accept or decline.
 */
package com.pelsatix.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.AcceptInitialTermsBottomSheetBinding
import com.pelsatix.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AcceptInitialTermsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView, so it must not be read before the view is created.
     */
    lateinit var binding: AcceptInitialTermsBottomSheetBinding

    /**
     * Stays null until setClickListener is called; taps made before then do nothing.
     */
    private var clickListener: TermsActionListener? = null

    interface TermsActionListener {
        fun onAccept()
        fun onDecline()
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW; both link spans call this.
     */
    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun setClickListener(clickListener: TermsActionListener) {
        this.clickListener = clickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AcceptInitialTermsBottomSheetBinding.inflate(layoutInflater)
        val termsLinkText = " Data Protect and Privacy Act of 2019 of Uganda."
        val textToBeAppended = binding.termsText2.text.toString() + termsLinkText
        val termsSpannable = SpannableString(textToBeAppended)
        // Read before the text is replaced below, so it is the length of the layout text alone.
        // For a 10-character text the span runs from 11 to 11 + 48 - 1 = 58, which is the end of
        // the combined string, so the leading space stays outside the link.
        val startIndexOfLink = binding.termsText2.length() + 1
        val termsSpan = TermsLinkSpan(this)
        // The link starts after the leading space of the appended text
        termsSpannable.setSpan(
            termsSpan,
            startIndexOfLink,
            startIndexOfLink + termsLinkText.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.termsText2.text = termsSpannable
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        binding.termsText2.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText2.highlightColor = this@AcceptInitialTermsBottomSheetFragment.requireContext().getColor(R.color.blue_color)

        val privacyLinkText = " privacy policy"
        val textToBeAppended1 = binding.termsText3.text.toString() + privacyLinkText
        val privacySpannable = SpannableString(textToBeAppended1)
        // With the 15-character " privacy policy", a 20-character text gets a link from 21 to 35,
        // covering all but the space.
        val startIndexOfLink1 = binding.termsText3.length() + 1
        val privacySpan = PrivacyLinkSpan(this)
        privacySpannable.setSpan(
            privacySpan,
            startIndexOfLink1,
            startIndexOfLink1 + privacyLinkText.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.termsText3.text = privacySpannable
        binding.termsText3.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText3.highlightColor = this@AcceptInitialTermsBottomSheetFragment.requireContext().getColor(R.color.blue_color)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing the sheet counts as declining, the same as the disagree button.
        binding.closeButton.setOnClickListener {
            clickListener?.onDecline()
        }
        binding.agreeButton.setOnClickListener {
            clickListener?.onAccept()
        }
        binding.disagreeButton.setOnClickListener {
            clickListener?.onDecline()
        }
    }
}
