/*
 * Serves as the device-admin receiver, hooking boot, admin enable and provisioning into the SDK.
 * On boot it initializes the SDK; then, only if authenticated, it resets managers, schedules the
 * info and property workers, sets flags for a push-token sync and a wallpaper update, emits an
 * inactivity update and, on Samsung, queues a license check. On enable it first re-evaluates
 * enrollment and then, if authenticated on a Knox-capable Samsung device, starts license
 * activation and marks enrollment in progress. The other callbacks log, and provisioning
 * completion goes to `ProvisioningHandler`.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import android.os.UserHandle
import app.policy.EnterpriseManager
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DeviceInfoWork
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DevicePropertiesWorker
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.VerifyLicenseActivationWorker
import java.util.concurrent.TimeUnit

class NuovoDeviceAdmin : DeviceAdminReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Calling `super` first lets `DeviceAdminReceiver` route admin actions to the `on...`
        // callbacks below.
        super.onReceive(context, intent)
        // Boot is matched by its literal action string; every other action gets only the
        // base-class handling.
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            Bamboo.warnWithUser("NuovoDeviceAdmin # onBootComplete")
            (Nuovo.instance() as NuovoInternal).initialize(context, true)
            if (!DeviceAuth.hasToken()) {
                Bamboo.warnWithUser("Received boot complete event but sdk not authenticated so not scheduling alarms")
                return
            }

            // Managers are reset before any work is scheduled, so the workers start from fresh
            // manager state.
            EnterpriseManager.resetManagers()
            DeviceInfoWork.schedule(false)

            // Perform device property update on boot
            DevicePropertiesWorker.schedule()

            // The two flags only mark work to be done later.
            SecurePrefs.putValue("force_sync_push_token", true)
            SecurePrefs.putValue("set_wallpaper_on_trigger", true)

            InactivityManager.emitUpdate()

            // Enqueue worker for samsung knox license verification
            if (Utils.isSamsung()) {
                // The license check waits two minutes after boot.
                VerifyLicenseActivationWorker.scheduleWork(2, TimeUnit.MINUTES)
            }
        }
    }

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        Bamboo.warnWithUser("NuovoDeviceAdmin # onDisabled invoked")
    }

    override fun onEnabled(context: Context, intent: Intent) {
        super.onEnabled(context, intent)
        Bamboo.warnWithUser("NuovoDeviceAdmin # onEnabled invoked")
        // With the admin granted, a stored enrollment code goes on to the check-in.
        NuovoController.evaluateEnrollment(true)

        if (!DeviceAuth.hasToken()) {
            Bamboo.warnWithUser("NuovoDeviceAdmin # onEnabled - Ignoring device admin activation call to activate the default restriction policy as we are not yet authenticated")
            return
        }

        if (Utils.isSamsung()) {
            // Only `KNOX_SUPPORTED` starts activation; any other mode, and any non-Samsung device,
            // just logs.
            val enrollmentMode = EnterpriseManager.getEnrollmentMode()
            if (enrollmentMode == EnrollmentMode.KNOX_SUPPORTED) {
                EnterpriseManager.activateLicense(true)
                // Marks activation as in progress; `KnoxActivationReceiver` later stores and
                // publishes the outcome.
                EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_IN_PROGRESS)
            } else {
                Bamboo.warnWithUser("Device Admin Activated, but not support")
            }
        } else {
            Bamboo.warnWithUser("Device Admin Activated, but not support")
        }
    }

    override fun onLockTaskModeEntering(context: Context, intent: Intent, pkg: String) {
        super.onLockTaskModeEntering(context, intent, pkg)
        Bamboo.warnWithUser("NuovoDeviceAdmin # onLockTaskModeEntering invoked")
    }

    override fun onProfileProvisioningComplete(context: Context, provisioningIntent: Intent) {
        super.onProfileProvisioningComplete(context, provisioningIntent)
        Bamboo.warnWithUser("NuovoDeviceAdmin # onProfileProvisioningComplete invoked")
        // Completion handling goes to `ProvisioningHandler`; this receiver only logs.
        ProvisioningHandler.INSTANCE.onProvisioningComplete(context, provisioningIntent)
    }

    override fun onUserAdded(context: Context, intent: Intent, newUser: UserHandle) {
        super.onUserAdded(context, intent, newUser)
        Bamboo.warnWithUser("NuovoDeviceAdmin DeviceAdminUtils::onUserAdded-> " + newUser)
    }

    override fun onUserRemoved(context: Context, intent: Intent, removedUser: UserHandle) {
        super.onUserRemoved(context, intent, removedUser)
        Bamboo.warnWithUser("NuovoDeviceAdmin DeviceAdminUtils::onUserRemoved-> " + removedUser)
    }
}
