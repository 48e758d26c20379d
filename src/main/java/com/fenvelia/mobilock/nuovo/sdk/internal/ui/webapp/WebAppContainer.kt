/*
 * Layout that holds a WebAppEngine inside a SwipeRefreshLayout, along with two progress bars and
 * an offline panel. It implements WebAppCallback, and its URL, progress, loading and status
 * callbacks switch those views on and off. bindViews must run after the children exist: it finds
 * them by id and attaches the reload listeners. Most callbacks then dereference those fields with
 * !! and log any exception. Pull-to-refresh and a tap on the offline panel both reload the engine
 * and then report status 200.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import kotlin.jvm.JvmOverloads

class WebAppContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), WebAppCallback {
    companion object {

    }

    var offlineContainer: LinearLayout? = null
    var offlineImage: ImageView? = null
    var offlineHeading: TextView? = null
    var offlineMessage: TextView? = null
    var webappLoader: ProgressBar? = null
    var loader: ProgressBar? = null
    var webAppEngine: WebAppEngine? = null
    var swipeView: SwipeRefreshLayout? = null
    /**
     * Last URL reported through onUrlChanged; onReload needs it to be non-null.
     */
    private var url: String? = null
    private var loading = false
    override fun onUrlChanged(url: String?) {
        this.url = url
    }

    override fun onProgressChanged(progress: Int) {
        try {
            if (AndroidVersion.INSTANCE.isNougatOrLater()) {
                // The animated setProgress overload exists from Nougat on, so older versions set
                // the plain property.
                loader!!.setProgress(progress, true)
            } else {
                loader!!.progress = progress
            }
            // Progress from 0 to 99 shows the top loader, and 100 or more hides it; onErrorCode
            // relies on this by passing 100.
            if (progress in 0..99) {
                loader!!.visibility = VISIBLE
            } else {
                loader!!.visibility = GONE
            }
            // At 95 or above, while the loading field is false, the content is revealed through
            // onLoadingChanged(false) without waiting for 100.
            if (progress >= 95 && !loading) {
                onLoadingChanged(false)
            }
        } catch (e: Exception) {
            Bamboo.e(e, "Exception in onProgressChanged")
        }
    }

    override fun onReload() {
        // Reloads by loading the last reported URL again; with an engine bound and no URL reported
        // yet, the !! throws.
        webAppEngine?.loadUrl(url!!)
    }

    override fun onLoadingChanged(loading: Boolean) {
        try {
            if (loading) {
                webappLoader!!.visibility = VISIBLE
                webAppEngine!!.visibility = INVISIBLE
                // Hides the engine and slides it 1000 pixels down, so the reveal branch can
                // animate it back up to 0.
                webAppEngine!!.animate().translationY(1000.0f)
                swipeView!!.isRefreshing = true
                offlineContainer!!.visibility = GONE
            } else {
                // The reveal animation runs only if the engine was hidden, so repeated false calls
                // do not restart it.
                if (webAppEngine!!.visibility != VISIBLE) {
                    webAppEngine!!.visibility = VISIBLE
                    webAppEngine!!.animate().translationY(0.0f)
                }
                webappLoader!!.visibility = INVISIBLE
                swipeView!!.isRefreshing = false
                offlineContainer!!.visibility = GONE
            }
            this.loading = !loading
        } catch (e: Exception) {
            Bamboo.e(e, "Exception in onLoading")
        }

    }

    override fun onErrorCode(code: Int) {
        try {
            val codeOk = code == 200
            // Any status other than 200 hides the top loader and the engine and shows the offline
            // panel; 200 only hides the panel and leaves the engine's visibility to
            // onLoadingChanged.
            if (!codeOk) {
                onProgressChanged(100)
                webAppEngine!!.visibility = GONE
                offlineContainer!!.visibility = VISIBLE
            } else {
                offlineContainer!!.visibility = GONE
            }

            // Apart from the status code, the shared ConnectivityState is told of a failure or a
            // success based on its own isConnected flag.
            val state = ConnectivityState
            if (!state.isConnected) {
                state.onRequestFailed(true)
            } else {
                state.onRequestSucceeded(true)
            }

        } catch (e: Exception) {
            Bamboo.e(e, "Exception in onError")
        }

    }
    private inner class ReloadClickListener : View.OnClickListener {
        /**
         * A tap on the offline panel starts a reload and hides the panel at once by reporting 200,
         * before the reload's real result arrives.
         */
        override fun onClick(view: View?) {
            webAppEngine!!.reload()
            onErrorCode(200)
        }
    }

    private inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        /**
         * Pull-to-refresh does the same as a tap on the offline panel.
         */
        override fun onRefresh() {
            webAppEngine!!.reload()
            onErrorCode(200)
        }
    }
    @SuppressLint("InvalidR2Usage")
    fun bindViews() {
        try {
            // Only direct children are scanned, except the engine, which is looked up inside
            // swipeView; views with other ids are ignored.
            val count = childCount
            for (index in 0 until count) {
                val view = getChildAt(index)
                val containerViewId = view.id
                if (containerViewId == R.id.offlineContainer) {
                    offlineContainer = view as LinearLayout
                } else if (containerViewId == R.id.offlineHeading) {
                    offlineHeading = view as TextView
                } else if (containerViewId == R.id.offlineMessage) {
                    offlineMessage = view as TextView
                } else if (containerViewId == R.id.offlineImage) {
                    offlineImage = view as ImageView
                } else if (containerViewId == R.id.webapp_loader) {
                    webappLoader = view as ProgressBar
                } else if (containerViewId == R.id.loader) {
                    loader = view as ProgressBar
                } else if (containerViewId == R.id.swipeView) {
                    swipeView = view as SwipeRefreshLayout
                    webAppEngine = swipeView!!.findViewById(R.id.webAppEngine)
                }
            }

            // These throw if the layout has no offlineContainer or swipeView; the exception is
            // logged and the listeners stay unset.
            offlineContainer!!.setOnClickListener(ReloadClickListener())
            swipeView!!.setOnRefreshListener(RefreshListener())
        } catch (e: Exception) {
            Bamboo.e(e, "Exception in onProgressChanged")
        }

    }
}
