/*
 * A single shared facade over NuovoInternal: most public methods forward straight to a superclass
 * method, sometimes under a different name, while reset, recover and sdkType go to ResetController
 * or EnterpriseManager instead. Launching is layered: launchPackage turns a package name into an
 * intent and passes it to launchIntent, which chooses between a lock-task start and a plain start.
 * launchPhone and dialPhone build on that path and turn any exception into a false result. The two
 * device-admin callbacks do nothing once the device reports itself enrolled.
 */
package com.fenvelia.mobilock.nuovo.sdk

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.ResetController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.CallStateMonitor
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import errors.SdkException
import app.policy.EnterpriseManager
import kotlin.jvm.JvmStatic

class Nuovo : NuovoInternal() {

    /**
     * Implementation of Nuovo API.
     * This class only has convenience methods which delegate to the lower [NuovoInternal] class
     */

    /**
     * Use [instance] to access this object.
     * No need to handle anything related to Companion object
     */
    @Keep
    companion object {

        /**
         * Created once when the companion initialises, and instance() always returns this object,
         * so every caller works on the same one.
         */
        internal val INSTANCE = Nuovo()

        @JvmStatic
        fun instance(): Nuovo = INSTANCE
    }

    override fun isEULAAccepted(): Boolean {
        return super.isEULAAccepted()
    }

    /**
     * Recomputed on each read by the superclass and may throw SdkException.
     */
    @get:Throws(SdkException::class)
    val possibleEnrollmentMode: EnrollmentMode?
        get() = super.possibleEnrollmentModeInternal()

    override fun init(config: NuovoConfiguration) {
        super.init(config)
    }

    @Throws(SdkException::class)
    fun enrollDevice(context: Context?, enrollKey: String?) {
        super.enrollDeviceInternal(context, enrollKey)
    }

    @Throws(SdkException::class)
    fun autoEnrollDevice(context: Context?) {
        super.autoEnrollInternal(context)
    }


    /**
     * Forwards to canEnrollDeviceNow.
     */
    @Throws(SdkException::class)
    fun isDeviceReadyForEnrollment(): Boolean {
        return super.canEnrollDeviceNow()
    }

    @Throws(SdkException::class)
    override fun isDeviceSupported(): Boolean {
        return super.isDeviceSupported()
    }

    override fun isKnoxActivated(): Boolean {
        return super.isKnoxActivated()
    }

    override fun showAdditionalSetupScreen(): Boolean {
        return super.showAdditionalSetupScreen()
    }

    /**
     * Callers must check for API level 24 or later themselves before calling.
     */
    @RequiresApi(24)
    override fun shouldShowAdditionalSetupScreen(): Boolean {
        return super.shouldShowAdditionalSetupScreen()
    }

    override fun activateKnoxLicense(): Boolean {
        return super.activateKnoxLicense()
    }

    fun openWifiSettings(): Boolean {
        return super.openWifiSettingsInternal()
    }

    fun isLocked(): Boolean {
        return super.isLockedInternal()
    }

    override fun isDeviceRooted(): Boolean {
        return super.isDeviceRooted()
    }

    /**
     * Not cached here: each read calls deviceInfoInternal again.
     */
    val deviceInfo: NUDeviceInfo
        get() = super.deviceInfoInternal()

    fun refresh(): Boolean {
        return super.refreshInternal()
    }

    fun isEnrolled(): Boolean {
        return super.isEnrolledInternal()
    }

    fun uploadLogs(): Boolean {
        return super.uploadLogsInternal()
    }

    override fun showEULA() {
        Bamboo.log("MAIN EULA TRIGGER")
        super.showEULA()
    }

    fun launchOfflinePage(): Boolean {
        return super.launchOfflinePageInternal()
    }

    fun canAutoEnroll(): Boolean {
        return super.canAutoEnrollInternal()
    }

    fun sdkType(): SDK_TYPE {
        return EnterpriseManager.getSdkType()
    }

    fun reset() {
        ResetController.resetDevice()
    }

    @Throws(Exception::class)
    fun launchPackage(packageName: String?) {
        val context: Context = context()
        val packageManager: PackageManager = context.packageManager
        // If packageName is null or the package manager returns no launch intent, the !! throws
        // NullPointerException, which launchPhone catches as its failure path.
        val intent = packageName?.let { packageManager.getLaunchIntentForPackage(it) }!!

        launchIntent(intent)
    }

    @Throws(Exception::class)
    fun launchIntent(intent: Intent) {
        // Assigning replaces any flags already on the intent; NEW_TASK lets startActivity run from
        // a non-Activity context.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

        // The lock-task start is tried only when all three checks hold, and setLockTaskEnabled
        // itself needs Android 9.
        if (AndroidVersion.INSTANCE.isPieOrLater() &&
            DeviceAdminHelper.isLockTaskPermitted() &&
            Utils.isInLockTaskMode()
        ) {
            try {
                val options =
                    ActivityOptions.makeBasic()
                options.setLockTaskEnabled(true)
                context().startActivity(intent, options.toBundle())
            } catch (e: Exception) {
                /*
                 Launch it in the regular way if fails to run
                 with lock task enabled
                 */
                context().startActivity(intent)
            }
        } else {
            // Plain start whenever any of the three checks fails.
            context().startActivity(intent)
        }
    }

    fun recover() {
        // Passes the fixed arguments true and false; their meaning is set by EnterpriseManager.
        EnterpriseManager.applyInBackground(true, false)
    }

    fun launchPhone(): Boolean {
        return try {
            // A null dialer package skips the enabling step, then makes launchPackage throw, so
            // the method shows the toast and returns false.
            val phone: String? = Utils.getDefaultDialerPackage(context())
            if (phone != null) {
                // Enabling runs before launchPackage looks up the launch intent.
                EnterpriseManager.setApplicationEnabled(phone, true)
            }
            launchPackage(phone)
            true
        } catch (e: Exception) {
            Bamboo.logException(e, "Exception while launching Phone app")
            Toast.makeText(
                Nuovo.instance().context(),
                R.string.nuovo_cannot_launch_phone,
                Toast.LENGTH_LONG
            ).show()
            false
        }
    }

    fun dialPhone(phoneNumber: String): Boolean {
        try {
            // Only null or "" is rejected; "  " passes this check and becomes just "tel:" after
            // trimming.
            if (TextUtils.isEmpty(phoneNumber)) {
                Bamboo.log("Phone number is empty")
                return false
            }
            // Stays allowed even when no activity resolves below.
            EnterpriseManager.setOutgoingCallsAllowed(true)
            // Trimming drops leading and trailing characters at or below space, so " 555 " gives
            // "tel:555".
            val phoneNoUri = "tel:" + phoneNumber.trim { it <= ' ' }
            // ACTION_CALL starts the call directly instead of opening the dialer.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse(phoneNoUri))
            // With no matching activity only a log is written, and the method still returns true.
            if (intent.resolveActivity(context().packageManager) != null) {
                launchIntent(intent)
                Bamboo.log("Launched phone with number")
            } else {
                Bamboo.log("Resolve activity not found for dial phone")
            }
            // Registered in both branches, after any launch attempt.
            CallStateMonitor.registerReceiver()
        } catch (aE: Exception) {
            Bamboo.logException(aE, "Exception while dial phone")
            return false
        }
        return true
    }

    // Device Admin
    fun onActivateDeviceAdmin(deviceAdminExplanationString: String) {
        try {
            // Once enrolled, the admin activation screen is never launched; any exception,
            // including one from isEnrolled, is only printed.
            if (isEnrolled()) {
                return
            }
            EnrollmentManager.launchAdminActivation(deviceAdminExplanationString)
        } catch (aE: Exception) {
            aE.printStackTrace()
        }
    }

    // Device Admin Activation Cancel
    fun onDeviceAdminActivationCancelled() {
        try {
            if (isEnrolled()) {
                return
            }
            // Reports the cancellation as an enrollment status; exceptions here are dropped
            // without logging.
            EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.ENROLLMENT_CANCELLED_BY_USER)
        } catch (ignored: Exception) {
        }
    }
}
