package app.setup

import android.view.View

/**
 * The error view's button: tries to show the web page again.
 */
class EnableClickListener(private val fragment: OfflineWebFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.showOfflinePage()
    }
}
