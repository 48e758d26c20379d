/*
 * Shows a terms-of-service page in an OfflineWebFragment inside a lock-task activity. The page URL
 * comes from the "url" extra on create and on every new intent, and each time the fragment is
 * replaced. Lock task stays enforced, and back presses are ignored, until the "tos_accepted" flag
 * in SecurePrefs is true. Soft keys, search and app switch are always consumed. A sticky
 * UnexpectedFailure event closes the screen, and three taps on the provider icon turn on
 * LogUploader.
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
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.MultiTapListener
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

import api.result.UnexpectedFailure

import app.setup.OfflineWebFragment

import crypto.LogUploader

import notification.NotificationHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EULAActivity : BaseLockTaskActivity() {

    var imageProviderIcon: ImageView? = null
    var topLogoLayout: LinearLayout? = null
    var url: String? = null

    /**
     * Every attached fragment gets every result, whichever one started the request; null entries
     * are skipped by the safe call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass on the activity result to all fragments
        for (fragment in supportFragmentManager.fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Back presses are ignored until the user accepts the TOS while
    // lock task mode is active and enforced.
    override fun onBackPressed() {
        // "config_enforce_lock_task_mode" defaults to true, so a missing setting counts as
        // enforced. All three conditions must hold for the press to be dropped.
        if (!SecurePrefs.getBooleanOrDefault("tos_accepted", false) && Utils.isInLockTaskMode() &&
                SecurePrefs.getBooleanOrDefault("config_enforce_lock_task_mode", true)) {
            // If Enforce Lock Task Mode is enabled
            // Do nothing
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bamboo.warnWithUser("Starting EULAActivity")
        setContentView(R.layout.checkin_activity)
        imageProviderIcon = findViewById<ImageView>(R.id.imv_provider_icon)
        topLogoLayout = findViewById<LinearLayout>(R.id.linear_top_logo_layout)
        if (intent != null) {
            url = intent.getStringExtra("url")
            showEulaFragment(url)
        } else {
            Bamboo.warnWithUser("not received url in intent")
        }

        // We have to remove the Notification from the message
        try {
            // A missing extra gives 0, and cancel is still called with that id.
            val notificationId = intent.getIntExtra("notificationId", 0)
            NotificationHelper.cancel(notificationId)
        } catch (e: Exception) {
        }

        // The !! throws if the layout lacks linear_top_logo_layout; the logo area is always hidden
        // here.
        topLogoLayout!!.visibility = View.GONE


        if (imageProviderIcon != null) {
            // Three taps on the provider icon enable log extraction
            imageProviderIcon!!.setOnTouchListener(object : MultiTapListener(3) {
                override fun onTapsExceeded() {
                    // The toast is shown even when no LogUploader instance exists and nothing is
                    // enabled.
                    val tree = LogUploader.getInstance()
                    if (tree != null) {
                        tree.setEnabled(true)
                    }
                    Toast.makeText(Nuovo.INSTANCE.context(),
                            Nuovo.INSTANCE.context().getString(R.string.txt_extracting_logs),
                            Toast.LENGTH_SHORT).show()
                }

                override fun onTapDelayed() {}
            })
        }
    }



    override fun onDestroy() {
        Bamboo.warnWithUser("EULAActivity Destroyed")
        super.onDestroy()
    }

    /**
     * Because the subscription is sticky, a failure posted before this activity registered is
     * still delivered, and the screen closes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(error: UnexpectedFailure) {
        Bamboo.warnWithUser("Received ConfirmCheckInError event in EULAActivity. Going to finish it")
        try {
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // These keys are reported as handled so they never reach the system; all others go to
            // the base class.
            KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_RIGHT, KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_APP_SWITCH -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Bamboo.warnWithUser("onNewIntent EULAActivity")
        url = intent.getStringExtra("url")
        showEulaFragment(url)
    }

    override fun onPause() {
        super.onPause()
        Bamboo.warnWithUser("EULAActivity Paused")
    }

    override fun onResume() {
        Bamboo.warnWithUser("onResume EULAActivity")
        super.onResume()
    }

    /**
     * Read fresh on each call, so accepting the terms stops enforcement without any other change
     * here.
     */
    override fun shouldEnforceLockTask(): Boolean {
        // If user accepted TOS then do nothing
        return !SecurePrefs.getBooleanOrDefault("tos_accepted", false)
    }

    fun showEulaFragment(url: String?) {
        // Clear the current TOS fragment and replace it with the new one
        try {
            // A pop failure is swallowed so the replace below still runs.
            supportFragmentManager.popBackStackImmediate()
        } catch (e: Exception) {
        }

        // commitAllowingStateLoss lets this run from onNewIntent after state has been saved; the
        // transaction may then be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, OfflineWebFragment.newInstance(false, url))
                .commitAllowingStateLoss()
    }
}
