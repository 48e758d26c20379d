/*
 * Fills the terms sheet's text view with the HTML terms from a static-data response, and only then
 * makes the view visible. Loading shows a progress dialog. Success and error both dismiss it, and
 * error shows a toast instead of text.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Toast
import com.pelsatix.R
import com.pelsatix.models.StaticDataResponse
import com.pelsatix.network.remote.Resource
import com.pelsatix.network.remote.Resource.Status
import com.pelsatix.utils.DialogManager

internal class TermsTextObserver(private val sheet: TermsAndConditionsBottomSheet) :
    (Resource<StaticDataResponse>) -> Unit {
    override fun invoke(value: Resource<StaticDataResponse>) {
        when (value.status) {
            Status.SUCCESS -> {
                DialogManager.dismiss()
                with(sheet.binding.termsText) {
                    // API 24 (N) added the flags overload, so older versions use the
                    // single-argument fromHtml. A null response or null terms renders the fallback
                    // message through the same HTML path.
                    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            value.data?.terms ?: "Error fetching terms",
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        Html.fromHtml(value.data?.terms ?: "Error fetching terms")
                    }
                }
                // The view is made visible even when only the fallback text was set.
                sheet.binding.termsText.visibility = View.VISIBLE
            }
            Status.ERROR -> {
                DialogManager.dismiss()
                Toast.makeText(sheet.requireContext(), sheet.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            Status.LOADING -> {
                DialogManager.showProgress(sheet.requireContext())
            }
        }
    }

}
