package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ProvisioningHandler
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.BundleSerializer
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

import auth.DeviceAuth

import api.result.DeviceUnlockEvent

import callbacks.ActivityFinishCallback

import app.policy.EnterpriseManager
import app.policy.EnterpriseManager.DeviceState

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.NoSubscriberEvent

class FakeLauncher : BaseLockTaskActivity() {

    init {
        // The lock state, once applied, hands HOME back to the default launcher.
        settingsListener = object : EnterpriseManager.PolicyListener {
            override fun onStateChanged(state: DeviceState?) = onDeviceStateChanged(state)
        }
    }

    /**
     * The search key is tracked through the decor view's dispatcher state. The first down is
     * consumed and starts tracking, and the up is consumed only if it was tracked and not
     * canceled. Repeated downs and all other keys go to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        val keyCode = event.keyCode

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            val action = event.action
            if (action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                window.decorView.keyDispatcherState.startTracking(event, this)
                handled = true
            } else if (action == KeyEvent.ACTION_UP) {
                window.decorView.keyDispatcherState.handleUpEvent(event)
                if (event.isTracking && !event.isCanceled) {
                    handled = true
                }
            }
        }

        if (handled) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Posted after super, so the event goes out even if the base class has already finished the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(DeviceUnlockEvent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nuovo_fake_launcher)
        Bamboo.warnWithUser("onCreate Called FakeLauncher")
        handleEnrollmentIntent()
    }

    override fun onDestroy() {
        Bamboo.warnWithUser("onDestroy Called FakeLauncher")
        super.onDestroy()
    }

    /**
     * The same key set is consumed here as in dispatchKeyEvent; search has already been handled
     * there.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_RIGHT, KeyEvent.KEYCODE_SEARCH,
        KeyEvent.KEYCODE_APP_SWITCH -> true
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        // A long press on HOME is consumed only while this activity is the task root;
        // every other long press is left unhandled.

        when (keyCode) {
            KeyEvent.KEYCODE_HOME -> return isTaskRoot
        }

        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Bamboo.warnWithUser("onNewIntent Called FakeLauncher")
        handleEnrollmentIntent()
    }

    override fun onPause() {
        Bamboo.warnWithUser("onPause Called FakeLauncher")
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        Bamboo.warnWithUser("onPostResume Called FakeLauncher")
        // Runs on every resume, not only the first, so subscribers can get this event many times.
        EventBus.getDefault().post(DeviceUnlockEvent())
    }

    override fun onResume() {
        super.onResume()
        Bamboo.warnWithUser("onResume Called FakeLauncher")
    }

    fun onDeviceStateChanged(deviceState: DeviceState?) {
        // Launch the default launcher 2 seconds after an unlocked or locked state
        if (deviceState === DeviceState.UNLOCKED ||
                deviceState === DeviceState.PHASE_ONE_LOCK ||
                deviceState === DeviceState.PHASE_TWO_LOCK) {
            RxTaskRunner.runAfterDelay(2, TimeUnit.SECONDS,
                    object : SafeCompletableObserver() {
                        override fun run() {
                            Bamboo.warnWithUser("Received DEVICE_STATE # UNLOCKED event")
                            launchDefaultLauncher(this@FakeLauncher)
                        }
                    })
        }
    }

    // Intentionally empty subscriber
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(approveCommand: NoSubscriberEvent?) {
    }

    override fun onSearchRequested(): Boolean {
        return false
    }

    /**
     * Replays enrollment only once: the saved intent and its bundle are cleared before
     * onProvisioningComplete, so a later call with no token falls through to evaluateEnrollment.
     */
    fun handleEnrollmentIntent() {
        if (!DeviceAuth.hasToken()) {
            val enrollmentIntent = SecurePrefs.enrollmentIntent
            if (enrollmentIntent != null) {
                val annotatedBundle = SecurePrefs.retrieveBundle("enrollment_intent_bundle")
                if (annotatedBundle != null) {
                    // If serialization fails, the error is logged and the intent is still handed
                    // over without the admin extras.
                    try {
                        enrollmentIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE,
                                BundleSerializer.serialize(annotatedBundle))
                    } catch (t: Throwable) {
                        Bamboo.infoThrowableWithUser(t, "Exception in setting bundle in intent")
                    }

                } else {
                    Bamboo.warnWithUser("Not found extras in enrollment intent in fake launcher")
                }
                Utils.dumpIntent(enrollmentIntent)
                SecurePrefs.saveEnrollmentIntent(null)
                SecurePrefs.removePreferencesWithPrefix("enrollment_intent_bundle")
                Bamboo.warnWithUser("Starting enrollment from FakeLauncher")
                ProvisioningHandler.INSTANCE.onProvisioningComplete(Nuovo.INSTANCE.context(), enrollmentIntent)
                EnterpriseManager.removeFakeLauncher(true)
                finishAndRemoveTask()
                // Returning here skips the evaluation and the delayed callback below.
                return
            } else {
                Bamboo.warnWithUser("found null enrollmentIntent in FakeLauncher")
            }

        }

        // Reached when a token exists or no saved intent was found.
        NuovoController.evaluateEnrollment(false)
        RxTaskRunner.runAfterDelayOnMain(5, TimeUnit.SECONDS, ActivityFinishCallback(this))
    }

    companion object {

        /**
         * The fake launcher is removed before the default launcher is started, and this activity
         * finishes last.
         */
        @JvmStatic
        fun launchDefaultLauncher(fakeLauncher: FakeLauncher) {
            EnterpriseManager.removeFakeLauncher(true)
            Bamboo.warnWithUser("Launching default launcher from FakeLauncher")
            LauncherUtils.startDefaultLauncher()
            fakeLauncher.finish()
        }
    }
}
