/*
 * Keeps an activity pinned in Android lock task mode while it is in the foreground, and leaves
 * that mode when the device is locked, when the activity is destroyed, or when a LoadingState
 * event arrives. onCreate reads the enforce flag from SecurePrefs. onResume registers with the SDK
 * event bus and the EnterpriseManager listener, then starts or stops lock task. onPause removes
 * the listener and may stop lock task, and onDestroy unregisters from the bus. Orientation is
 * fixed to the current physical rotation on non-tablets and left free on tablets, and subclasses
 * customise behaviour through shouldEnforceLockTask and onSettingsUpdated.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.BusHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import api.result.LoadingState
import api.result.SyncSettingsWrapper
import app.policy.EnterpriseManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseLockTaskActivity : AppCompatActivity() {
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * activity, which is the main thread; it is used only for the delayed orientation reapply.
     */
    private val handler = Handler()
    /**
     * Delay in milliseconds before resetOrientation reapplies a fixed orientation; it is converted
     * to Long for postDelayed.
     */
    val orientationDelayMs = 500
    /**
     * No-op policy listener that stays in place until a subclass assigns settingsListener;
     * whichever listener is set is added in onResume and removed in onPause.
     */
    class DefaultSettingsListener : EnterpriseManager.PolicyListener {
        override fun onStateChanged(state: EnterpriseManager.DeviceState?) {
        }
    }
    var settingsListener: EnterpriseManager.PolicyListener = DefaultSettingsListener()
    /**
     * Loaded in onCreate from SecurePrefs with a default of true; onResume starts lock task only
     * when both this and shouldEnforceLockTask are true.
     */
    private var enforceLockTaskMode: Boolean = true

    companion object {
        const val ENFORCE_LOCK_TASK_KEY = "enforce_lock_task"
        /**
         * Counts only LOCK_TASK_MODE_LOCKED where canUseKiosk holds, so plain screen pinning
         * returns false. Older versions with canSetPolicy use the deprecated isInLockTaskMode, and
         * any other version returns false.
         */
        fun isInLockTaskMode(): Boolean {
            val manager: ActivityManager? = Utils.getSystemService<ActivityManager>(Context.ACTIVITY_SERVICE)
            if (AndroidVersion.INSTANCE.canUseKiosk()) {
                return manager!!.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_LOCKED
            } else if (AndroidVersion.INSTANCE.canSetPolicy()) {
                return manager!!.isInLockTaskMode()
            }
            return false
        }
    }


    /**
     * Checks the current orientation and sets the orientation accordingly.
     * This is needed as we do not want the activty to change orientation.
     */
    open fun applyOrientation(force: Boolean = false) {
        // Fixes the orientation only when rotation is not allowed (non-tablet), unless force is
        // set; failures are logged, so the previous orientation stays.
        if (!isRotationAllowed() || force) {
            try {
                val degrees = computeRequestedOrientation(resources.configuration.orientation)
                requestedOrientation = degrees
            } catch (e: Throwable) {
                Bamboo.e(e,"Getting exception while setting orientation :")
            }
        }
    }

    /**
     * On tablets, or when forced, this either frees orientation at once or, if useUnspecified is
     * false, reapplies a fixed orientation after orientationDelayMs with force set, which bypasses
     * the tablet check in applyOrientation.
     */
    open fun resetOrientation(useUnspecified: Boolean, force: Boolean) {
        if (isRotationAllowed() || force) {
            if (useUnspecified) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                handler.postDelayed(Runnable {
                    applyOrientation(true)
                }, orientationDelayMs.toLong())
            }
        }
    }

    fun isRotationAllowed() : Boolean {
        return Utils.isTablet(this)
    }

    /**
     * Combines the configuration orientation with the display rotation to pick the ActivityInfo
     * constant that matches how the device is held now.
     */
    open fun computeRequestedOrientation(orientation: Int): Int {
        val display = windowManager.defaultDisplay

        var currentOrientation = orientation
        when (display.rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
            }
            // Sideways rotations swap portrait and landscape
            Surface.ROTATION_90, Surface.ROTATION_270 -> currentOrientation =
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Configuration.ORIENTATION_PORTRAIT
                    } else {
                        Configuration.ORIENTATION_LANDSCAPE
                    }
            else -> currentOrientation = Configuration.ORIENTATION_LANDSCAPE
        }
        // The index is the Surface rotation value (0 to 3); a landscape orientation shifts it by
        // one.
        val orientations = intArrayOf(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        )
        val orientationOffset = if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        // Example: ROTATION_90 (1) with a landscape configuration is first flipped to portrait, so
        // the offset is 0 and index 1 gives SCREEN_ORIENTATION_LANDSCAPE. ROTATION_180 (2) with
        // portrait gives REVERSE_PORTRAIT, and the modulo wraps ROTATION_270 (3) plus offset 1 to
        // index 0.
        return orientations[(display.rotation + orientationOffset) % 4]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets start free to rotate; phones keep the orientation they already have until
        // applyOrientation runs.
        if(isRotationAllowed()){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        try {
            val activityInfo = packageManager
                    .getActivityInfo(componentName, PackageManager.GET_META_DATA)
            val lockTaskOnResume = activityInfo.metaData
                    .getString("lock_task_on_resume", "0")
            TextUtils.equals(lockTaskOnResume, "0")
            // The setting is read only here, so a change takes effect on the next onCreate; if
            // getActivityInfo throws NameNotFoundException, this read is skipped and the field
            // keeps its initial true.
            enforceLockTaskMode = SecurePrefs.getBooleanOrDefault(
                    "config_enforce_lock_task_mode",
                    true
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        BusHelper.flushBus()
    }

    override fun onDestroy() {
        try {
            // Undoes the registration made in onResume, and the isRegistered check keeps a second
            // unregister from running.
            if ((Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) {
                (Nuovo.instance() as NuovoInternal).bus().unregister(this)
            }
            // Lock task is stopped only where policy APIs exist and
            // DeviceAdminHelper.isLockTaskPermitted holds; exceptions are swallowed, so
            // super.onDestroy still runs.
            if (AndroidVersion.INSTANCE.canSetPolicy()) {
                if (DeviceAdminHelper.isLockTaskPermitted()) {
                    Bamboo.d("onDestroy : stopping Lock Task State")
                    stopLockTask()
                }
            }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Sticky main-thread subscriber. Any LoadingState, including one posted before onResume
     * registered this activity, leaves lock task and finishes the activity; the state value itself
     * is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    internal fun onEventMainThread(state: LoadingState?) {
        try {
            if (AndroidVersion.INSTANCE.canSetPolicy()) {
                if (DeviceAdminHelper.isLockTaskPermitted()) {
                    stopLockTask()
                }
            }
            finish()
        } catch (e: Exception) {
        }

    }

    @SuppressLint("NewApi")
    override fun onPause() {
        super.onPause()
        // Paired with addListener in onResume, so the listener is attached only between resume and
        // pause.
        EnterpriseManager.removeListener(settingsListener)
        if (AndroidVersion.INSTANCE.canSetPolicy()) {
            if (DeviceAdminHelper.isLockTaskPermitted()) {
                // On pause, lock task is released only when Utils.isDeviceLocked is true;
                // otherwise the task stays pinned.
                if (Utils.isDeviceLocked()) {
                    Bamboo.d("onPause : stopping Lock Task State")
                    stopLockTask()
                }
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        try {
            // Registration happens on every resume and is guarded against duplicates; registering
            // also delivers any sticky LoadingState or SyncSettingsWrapper.
            if (!(Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) {
                (Nuovo.instance() as NuovoInternal).bus().register(this)
            }
            EnterpriseManager.addListener(settingsListener)

            if (shouldEnforceLockTask() && enforceLockTaskMode) {
                // Starts lock task only when it is permitted, the device is not locked, and the
                // task is not already LOCK_TASK_MODE_LOCKED.
                if (DeviceAdminHelper.isLockTaskPermitted() && !Utils.isDeviceLocked()
                        && !isInLockTaskMode()
                ) {
                    Bamboo.d("Starting the activity in Lock Task State")
                    startLockTask()
                } else {
                    // The three checks are run again for the log, in the order of the
                    // placeholders, so they can differ from the values just tested.
                    Bamboo.d(
                            "Not Switching to Lock Task, LockTaskForSelf %s, isKeyGuardDisplayed %s, isRunningInLockTask %s",
                            DeviceAdminHelper.isLockTaskPermitted(),
                            Utils.isDeviceLocked(),
                            isInLockTaskMode()
                    )
                }
            } else {
                // Even when enforcement is off, a locked device still makes the activity leave
                // lock task, as onPause does.
                if (DeviceAdminHelper.isLockTaskPermitted()) {
                    if (Utils.isDeviceLocked()) {
                        Bamboo.d("onResume : stopping Lock Task State")
                        stopLockTask()
                    }
                }
            }
        } catch (e: Exception) {
            Bamboo.d("Exception while starting Lock task %s", e)
        }

    }

    /**
     * Whether this activity should enter lock task mode when resumed.
     */
    open fun shouldEnforceLockTask(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    internal fun onEventMainThread(event: SyncSettingsWrapper) {
        try {
            onSettingsUpdated(event.settings)
        } catch (e: Exception) {
        }
    }

    open fun onSettingsUpdated(settings: SyncSettings?) {
        Bamboo.d("Default implementation for Settings Updated")
    }

    /**
     * If stopLockTask throws, the exception is swallowed and the log line is skipped.
     */
    open fun stopLockTaskSafely() {
        try {
            stopLockTask()
            Bamboo.d("Stopped lock task mode - %s", this)
        } catch (exception: java.lang.Exception) {
        }

    }

    /**
     * Calls finish before finishAndRemoveTask; any exception from either call is swallowed.
     */
    open fun finishAndRemoveTaskSafely() {
        try {
            finish()
            finishAndRemoveTask()
        } catch (exception: java.lang.Exception) {
        }

    }
}
