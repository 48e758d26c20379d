/*
 * Hosts the Google Play services location-settings resolution dialog. onCreate reads a Status from
 * the "result" extra and starts its resolution with request code 1034. onActivityResult then
 * reacts to the user's answer: on acceptance FusedLocationManager is told the resolution is done,
 * and acceptance or cancel both finish the activity. A result with any other request code ends
 * lock task and removes the whole task, and onDestroy also stops lock task.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.api.Status
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.location.FusedLocationManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager

class LocationSettingActivity : BaseLockTaskActivity() {
    /**
     * For code 1034 only RESULT_OK and RESULT_CANCELED are matched; another result code for 1034
     * takes neither branch and leaves the activity open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1034 is the request code used for the location settings resolution
        if (requestCode == 1034) {
            Bamboo.debugWithUser("Result for Location request ----->$resultCode")

            when (resultCode) {
                Activity.RESULT_OK -> {
                    Bamboo.warnWithUser("User has enabled gps from dialog")
                    // getInstance can return null, in which case the safe call skips the
                    // notification but the activity still finishes.
                    FusedLocationManager.getInstance(this)?.onLocationResolutionDone()
                    finish()
                }

                Activity.RESULT_CANCELED -> {
                    Bamboo.warnWithUser("User has canceled gps dialog")
                    finish()
                }
            }
        } else {
            // A result for any other request code goes to the base class, after which lock task is
            // ended and the whole task is removed rather than only this activity being finished.
            super.onActivityResult(requestCode, resultCode, data)
            stopLockTaskSafely()
            finishAndRemoveTaskSafely()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The Status must arrive as a Parcelable under "result"; a missing extra gives null
            // and the activity closes without showing a dialog.
            val decodedStatus = intent.getParcelableExtra<Status>("result")
            if (decodedStatus == null) {
                Bamboo.warnWithUser("Found status object null, So can't start gps dialog")
                finish()
            } else {
                Bamboo.warnWithUser("is LocationSettingActivity running in lock task mode - %s", isInLockTaskMode())

                // EnterpriseManager enables the settings package only when all three hold: the
                // locked flag in SecurePrefs is true, the device is a Samsung, and this app is not
                // device owner.
                if (SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false) &&
                    Utils.isSamsung() && !DeviceAdminHelper.isDeviceOwner) {
                    EnterpriseManager.setApplicationEnabled("com.android.settings", true)
                }

                // The system answer comes back to onActivityResult under the same 1034 code; an
                // exception while starting is caught below, logged and finishes the activity.
                decodedStatus.startResolutionForResult(this, 1034)
                Bamboo.warnWithUser("Started status.startResolutionForResult for dialog")
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exp while status.startResolutionForResult")
            finish()
        }
    }

    /**
     * Lock task is released before base destruction, so every way of closing this screen ends it,
     * matching the non-1034 branch above.
     */
    override fun onDestroy() {
        stopLockTaskSafely()
        super.onDestroy()
    }

    companion object
}
