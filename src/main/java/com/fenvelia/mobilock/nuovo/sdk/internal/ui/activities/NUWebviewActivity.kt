/*
 * Hosts an OfflineWebFragment showing the URL from the intent's "url" extra, and replaces that
 * fragment whenever a new intent arrives. onCreate also cancels the notification whose id came in
 * "notificationId", hides the top logo layout and puts a triple-tap listener on the provider icon
 * that turns on log uploading. Activity results are forwarded to every fragment in the manager. A
 * sticky UnexpectedFailure event closes the screen, and soft, search and app-switch keys are
 * consumed.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.MultiTapListener
import api.result.UnexpectedFailure
import crypto.LogUploader
import notification.NotificationHelper
import app.setup.OfflineWebFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NUWebviewActivity : BaseLockTaskActivity() {

    private var providerIcon: ImageView? = null
    var topLogoLayout: LinearLayout? = null

    var url: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment currently in the manager receives the result, not only the one that made
        // the request.
        supportFragmentManager.fragments.forEach {
            it?.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bamboo.warnWithUser("Starting NUWebviewActivity")
        setContentView(R.layout.checkin_activity)

        providerIcon = findViewById(R.id.imv_provider_icon)
        topLogoLayout = findViewById(R.id.linear_top_logo_layout)


        if (null != intent) {
            url = intent?.getStringExtra("url")
            showUrl(url)
        } else {
            Bamboo.warnWithUser("not received url in intent")
        }

        try {
            // Without the extra the id defaults to 0 and cancel is called with 0; any exception
            // from cancelling is ignored.
            val id = intent.getIntExtra("notificationId", 0)
            NotificationHelper.cancel(id)
        } catch (e: Exception) {
        }

        // Hide the top logo layout
        topLogoLayout!!.visibility = View.GONE
        // Three taps on the provider icon enable the LogUploader instance and show a toast.
        providerIcon?.setOnTouchListener(LogExtractTapListener())
    }

    override fun onDestroy() {
        Bamboo.warnWithUser("NUWebviewActivity Destroyed")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Bamboo.warnWithUser("onNewIntent NUWebviewActivity")
        url = intent.getStringExtra("url")
        showUrl(url)
    }

    override fun onResume() {
        Bamboo.warnWithUser("onResume NUWebviewActivity")

        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        Bamboo.warnWithUser("NUWebviewActivity Paused")
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: UnexpectedFailure) {
        Bamboo.warnWithUser("Received ConfirmCheckInError event in NUWebviewActivity. Going to finish it")
        try {
            // Because the subscription is sticky, a failure posted before this activity registered
            // still closes it; exceptions from finish are ignored.
            finish()
        } catch (e: Exception) {
        }
    }

    fun showUrl(url: String?) {
        try {
            // The back stack is popped first. The replace below is committed allowing state loss,
            // so a URL that arrives after state has been saved is still shown without an
            // exception.
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
        }

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                OfflineWebFragment.newInstance(false, url)
            )
            .commitAllowingStateLoss()
    }


    /**
     * Returning true consumes these four keys so they are not passed on; every other key goes to
     * the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Swallow soft keys, search and app switch
        if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT
            || keyCode == KeyEvent.KEYCODE_SOFT_RIGHT
            || keyCode == KeyEvent.KEYCODE_SEARCH
            || keyCode == KeyEvent.KEYCODE_APP_SWITCH
        ) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
    override fun shouldEnforceLockTask(): Boolean {
        return false
    }

    /**
     * The listener is built with 3; once its threshold is passed, log uploading is enabled on the
     * LogUploader instance, if one exists, and a toast is shown through the SDK context.
     */
    class LogExtractTapListener : MultiTapListener(3) {
        override fun onTapsExceeded() {
            val bambooLogTree = LogUploader.getInstance()
            bambooLogTree?.setEnabled(true)
            Toast.makeText(
                Nuovo.INSTANCE.context(),
                Nuovo.INSTANCE.context().getString(R.string.txt_extracting_logs),
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onTapDelayed() {
            // Do Nothing
        }
    }
}
