/*
 * Runs auto-enrollment from an intent that carries either a managed server URL or an enrollment
 * code. onCreate and onNewIntent call requestPermissionsAndEnroll, which asks PermissionManager
 * for permissions, checks the network and then calls handleAutoEnrollIntent. If the device has no
 * token and no attempt is recorded in the last 15 minutes, that method relaunches the app's own
 * launcher activity with the value as an extra. The "auto_enrollment_time" entry in SecurePrefs
 * holds the time of the last attempt. Each way out calls finish and then finishAndRemoveTask, so
 * the activity leaves no task behind.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.permissions.PermissionManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SnackbarHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

import auth.DeviceAuth

import api.result.LoadingState

import app.permission.PermissionDeniedResponse
import app.permission.PermissionGrantedResponse
import app.permission.PermissionRequest

import callbacks.PermissionListener
import callbacks.PermissionRequestFactory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowserAutoEnrollActivity : AppCompatActivity() {

    companion object {

        /**
         * Used by the snackbar callbacks below; it ends the activity and also removes its task
         * from recents.
         */
        @JvmStatic
        fun finishAndClear(activity: BrowserAutoEnrollActivity) {
            activity.finish()
            activity.finishAndRemoveTask()
        }

        /**
         * Does nothing for a null intent. The token check comes first, so an enrolled device is
         * always turned away, even when the extras are empty.
         */
        @JvmStatic
        fun handleAutoEnrollIntent(activity: BrowserAutoEnrollActivity, intent: Intent?) {
            try {
                if (intent != null) {
                    if (!DeviceAuth.hasToken()) {
                        // If the intent has no extras bundle, the !! throws and the Throwable
                        // catch at the end shows the generic error toast and closes the activity.
                        val managedServerUrl = intent.extras!!.getString("auto_managed_url")
                        val enrollmentCode = intent.extras!!.getString("auto_enrollment_code")
                        // If both values are empty, no branch runs and the activity stays open
                        // without any message.
                        if (!TextUtils.isEmpty(managedServerUrl) || !TextUtils.isEmpty(enrollmentCode)) {

                            // Allow auto-enrollment only if it was not tried
                            // within the last 15 minutes.
                            val autoEnrollmentTime = SecurePrefs.getLong("auto_enrollment_time", -1)
                            // The window is 15 * 60000 = 900000 ms. The timestamp is written
                            // before launching, so an attempt whose launch intent is null still
                            // starts a new window.
                            if (Utils.isTimeExpired(autoEnrollmentTime, 15 * DateUtils.MINUTE_IN_MILLIS)) {
                                SecurePrefs.putValue("auto_enrollment_time", System.currentTimeMillis())

                                // When both values are present, the managed URL wins and the
                                // enrollment code is dropped.
                                if (!TextUtils.isEmpty(managedServerUrl)) {
                                    activity.launchWithManagedUrl(managedServerUrl!!)
                                } else if (!TextUtils.isEmpty(enrollmentCode)) {
                                    activity.launchWithEnrollmentCode(enrollmentCode!!)
                                }
                            } else {
                                // Called again within 15 minutes of the last auto-enrollment
                                Bamboo.warnWithUser("AutoEnroll : # auto-enrollment call before 15 minutes elappsed")
                                // A failed toast is swallowed so that the activity still closes.
                                try {
                                    Toast.makeText(activity, activity.getString(R.string.retry_auto_enrollment_after_sometime), Toast.LENGTH_LONG).show()
                                } catch (e: Exception) {
                                }
                                activity.finish()
                                activity.finishAndRemoveTask()
                            }
                        }
                    } else {
                        // Since already enrolled not allowing auto enrollment
                        try {
                            Bamboo.warnWithUser("AutoEnroll : # already enrolled")
                            Toast.makeText(activity, activity.getString(R.string.device_already_enrolled), Toast.LENGTH_LONG).show()
                        } catch (e: Exception) {
                        }
                        activity.finish()
                        activity.finishAndRemoveTask()
                    }
                }
            } catch (e: Throwable) {
                // Any failure inside the flow above ends here: a best-effort error toast, then the
                // activity is closed.
                try {
                    Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                }
                activity.finish()
                activity.finishAndRemoveTask()
            }
        }
    }

    /**
     * If PermissionManager.instance returns null, the safe call skips the check and the
     * activity stays open.
     */
    fun requestPermissionsAndEnroll(intent: Intent?) {
        // Permission, then network, then enrollment: handleAutoEnrollIntent runs only from the
        // granted callback.
        try {
            if (intent != null) {
                val permissionManager = PermissionManager.instance
                permissionManager?.checkPermission(object : PermissionListener() {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        // Without a network the snackbar shows and the activity stays open;
                        // enrollment is tried again only when a new intent arrives.
                        if (!Utils.isNetworkConnected(this@BrowserAutoEnrollActivity)) {
                            SnackbarHelper.showText(this@BrowserAutoEnrollActivity, this@BrowserAutoEnrollActivity.getString(R.string.no_internet))
                            return
                        }

                        // Uses the intent captured when the request was made, not getIntent, so a
                        // later onNewIntent does not change what this callback enrolls with.
                        handleAutoEnrollIntent(this@BrowserAutoEnrollActivity, intent)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // A permanent denial gets a snackbar with an app-info action; other
                        // denials get a plain message. In both cases the activity closes only when
                        // the snackbar times out, and a swipe or action tap leaves it open.
                        if (response != null && response.permanentlyDenied) {
                            PermissionChecker.showSnackbarWithAction(this@BrowserAutoEnrollActivity,
                                    R.string.info_permission_denied_permanently,
                                    R.string.txt_app_info, true, object : Snackbar.Callback() {
                                override fun onDismissed(snackbar: Snackbar, event: Int) {
                                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                        finishAndClear(this@BrowserAutoEnrollActivity)
                                    }
                                }

                                override fun onShown(snackbar: Snackbar) {
                                }
                            })
                        } else {
                            PermissionChecker.showSnackbarWithCallback(this@BrowserAutoEnrollActivity,
                                    R.string.info_permission_denied, object : Snackbar.Callback() {
                                override fun onDismissed(snackbar: Snackbar, event: Int) {
                                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                                        finishAndClear(this@BrowserAutoEnrollActivity)
                                    }
                                }

                                override fun onShown(snackbar: Snackbar) {
                                }
                            })
                        }
                    }

                    override fun permissionRequest(): PermissionRequest {
                        return PermissionRequestFactory.create()
                    }
                })
            }
        } catch (e: Throwable) {
            try {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
            }
            finish()
            finishAndRemoveTask()
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK wipes the app's existing task, so the launcher activity
     * starts fresh and reads "auto_managed_url". If the package has no launch intent, nothing
     * happens and this activity stays open.
     */
    fun launchWithManagedUrl(managedServerUrl: String) {
        val launchIntent = Nuovo.INSTANCE.context().packageManager.getLaunchIntentForPackage(Nuovo.INSTANCE.context().packageName)
        if (launchIntent != null) {
            launchIntent.putExtra("auto_managed_url", managedServerUrl)
            launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launchIntent)
            Bamboo.warnWithUser("AutoEnroll : # managedServerUrl")
            finish()
            finishAndRemoveTask()
        }
    }

    /**
     * Same relaunch as launchWithManagedUrl, but it passes the code under the same
     * "auto_enrollment_code" key that handleAutoEnrollIntent reads.
     */
    fun launchWithEnrollmentCode(enrollmentCode: String) {
        val launchIntent = Nuovo.INSTANCE.context().packageManager.getLaunchIntentForPackage(Nuovo.INSTANCE.context().packageName)
        if (launchIntent != null) {
            launchIntent.putExtra("auto_enrollment_code", enrollmentCode)
            launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launchIntent)
            Bamboo.warnWithUser("AutoEnroll : # enrollment code")
            finish()
            finishAndRemoveTask()
        }
    }

    /**
     * Every LoadingState event closes the activity whatever its content, including null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppExit(loadingState: LoadingState?) {
        finish()
        finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissionsAndEnroll(intent)
    }

    /**
     * setIntent comes first so that getIntent returns the newest intent and not the one that
     * started the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        requestPermissionsAndEnroll(getIntent())
    }
}
