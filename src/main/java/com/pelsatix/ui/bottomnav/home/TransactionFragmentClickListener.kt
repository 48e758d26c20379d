/*
 * Handles clicks for views on TransactionFragment. The fragment and the mode are fixed when the
 * listener is built, and each click acts either through the fragment's NavController or through an
 * intent started from the fragment.
 */
package com.pelsatix.ui.bottomnav.home

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.findNavController

// Click Listener: type 0 navigates up, any other type shares the store link
class TransactionFragmentClickListener(private val fragment: TransactionFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0-> {
                fragment.findNavController().navigateUp()
            }

            else-> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                // The link is built from the host activity's package name, so it points to
                // whatever application id this build installs under.
                val shareBody = String.format("https://play.google.com/store/apps/details?id=%s", fragment.requireActivity().packageName)
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                fragment.startActivity(Intent.createChooser(sharingIntent, "Share URL"))
            }
        }
    }
}
