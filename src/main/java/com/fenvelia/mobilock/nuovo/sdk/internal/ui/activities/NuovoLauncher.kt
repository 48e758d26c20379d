/*
 * Acts as a home launcher that sends the user straight to a lock screen. onCreate clears and
 * disables the launcher when DeviceAuth reports no token. Each resume and each Back press posts a
 * DeviceUnlockEvent on the SDK bus. When that event reaches no subscriber, EventBus wraps it in a
 * NoSubscriberEvent, which the handler here turns into launchLockScreen; a ScreenStateEvent does
 * the same. launchLockScreen opens either the lock intent from EnrollmentManager or
 * NuovoHomeScreen, gated by the shared launcherActive flag.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import api.result.DeviceUnlockEvent
import events.ScreenStateEvent
import app.policy.EnterpriseManager
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NuovoLauncher : BaseLockTaskActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This resets the flag on every creation, undoing any earlier setActive(false).
        launcherActive = true

        setContentView(R.layout.nuovo_launcher)
        try {
            // Without a token the launcher removes itself as preferred launcher, clears and
            // disables itself, then finishes. The log line after finish still runs, because finish
            // only schedules the close.
            val hasToken = DeviceAuth.hasToken();
            if(!hasToken) {
                // Not authenticated: disable the launcher
                EnterpriseManager.removePreferredLauncher(
                    Nuovo.INSTANCE.context()
                );
                NuovoLauncherUtils.clearDefaultLauncher(Nuovo.INSTANCE.context());
                NuovoLauncherUtils.disableNuovoLauncher(Nuovo.INSTANCE.context());
                finish();

                Bamboo.warnWithUser("NuovoLauncher started even app is not authenticated, Disabled the launcher")
                return
            }

        } catch (t: Throwable) {
            // A failed check is only printed, and the launcher stays open.
            t.printStackTrace();
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_SOFT_LEFT,
            KeyEvent.KEYCODE_SOFT_RIGHT,
            KeyEvent.KEYCODE_SEARCH,
            KeyEvent.KEYCODE_APP_SWITCH -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Search is consumed by tracking the first down press and swallowing the matching up press
     * when it was tracked and not cancelled. Repeats and untracked presses fall through to the
     * superclass, and onKeyDown then consumes them as well.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.action == KeyEvent.ACTION_DOWN &&
                event.repeatCount == 0) {
                window.decorView.keyDispatcherState.startTracking(event, this)
                return true
            }
            else if (event.action == KeyEvent.ACTION_UP) {
                window.decorView.keyDispatcherState.handleUpEvent(event)
                if (event.isTracking && !event.isCanceled) {
                    return true
                }
            }

            return super.dispatchKeyEvent(event)
        }
        else return super.dispatchKeyEvent(event)
    }

    /**
     * A long press on Home is reported as handled only while this activity is the root of its
     * task.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_HOME && isTaskRoot
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stickyEvent: NoSubscriberEvent) {
        try {
            val event: DeviceUnlockEvent = stickyEvent.originalEvent as DeviceUnlockEvent
            launchLockScreen()
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while receiving no subscription event")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onMessageEvent(screenStateEvent: ScreenStateEvent?) {
        launchLockScreen()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        (Nuovo.instance() as NuovoInternal).bus().post(
            DeviceUnlockEvent()
        );
    }


    /**
     * Posting on each resume feeds the NoSubscriberEvent path above whenever nothing else
     * subscribes to DeviceUnlockEvent.
     */
    public override fun onPostResume() {
        super.onPostResume()

        (Nuovo.instance() as NuovoInternal).bus().post(
            DeviceUnlockEvent()
        );
    }

    /**
     * With no custom lock intent, NuovoHomeScreen is enabled as a component, started in a new task
     * and is_custom_lock_screen is stored as false. Otherwise the custom intent is started and the
     * flag is stored as true. The flag check below runs even when launcherActive is false, so the
     * last stored value decides whether the offline page loads.
     */
    fun launchLockScreen() {
        try {
            if (launcherActive) {
                val deviceLockIntent: Intent? = EnrollmentManager.getDeviceLockIntent()
                if (deviceLockIntent == null) {
                    SecurePrefs.putValue("is_custom_lock_screen", false)

                    // Enable Kiosk Activity
                    Utils.setComponentEnabled(this, true, NuovoHomeScreen::class.java)
                    val launcherIntent: Intent = Intent(this, NuovoHomeScreen::class.java)
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    startActivity(launcherIntent)
                } else {
                    SecurePrefs.putValue("is_custom_lock_screen", true)
                    startActivity(deviceLockIntent)
                }
            }

            if (SecurePrefs.getBooleanOrDefault("is_custom_lock_screen", false)) {
                WebAppManager.loadOfflinePage()
            }
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while starting HomeScreen %s", e)
        }
    }

    /**
     * Returning false keeps the search UI from opening.
     */
    override fun onSearchRequested(): Boolean {
        return false
    }

    companion object {

        /**
         * Shared by every instance through the companion object; setActive(false) stops
         * launchLockScreen from starting any activity.
         */
        var launcherActive = true

        fun setActive(active: Boolean) {
            launcherActive = active
        }
    }
}
