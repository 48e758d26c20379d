/*
 * Implements a restriction provider on top of the Samsung Knox EnterpriseDeviceManager, mapping
 * each provider method onto one of Knox's policy objects. initialize() must run first, because it
 * fills the nullable policy fields; many methods reach those fields through !! or requirePolicies
 * and either throw or log when they are still null. Most Knox-only calls are gated on the
 * isLicenseActivated flag read from SecurePrefs, and several methods hand off to the superclass
 * when isEnforcing2() or super.isDeviceAdmin() is true. getVersionName stores the Knox version in
 * the shared state and ratio properties, and onAppConfigUpdated later reads ratio. License
 * activation, intent handling and clearing restrictions run asynchronously on the RxJava io
 * scheduler, and most failures are logged through Bamboo rather than rethrown.
 */
package app.policy

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import androidx.core.util.Preconditions

import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.EnterpriseLicenseKey
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.samsung.android.knox.AppIdentity
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.application.ApplicationPolicy
import com.samsung.android.knox.kiosk.KioskMode
import com.samsung.android.knox.license.EnterpriseLicenseManager
import com.samsung.android.knox.multiuser.MultiUserManager
import com.samsung.android.knox.restriction.RestrictionPolicy

import androidx.work.impl.utils.BackgroundTaskCallable
import knox.KnoxAppManager

import rx.Observable
import rx.schedulers.Schedulers

class KnoxDevicePolicy(context: Context?) : RestrictionProvider(context), KnoxAppManager {
    /**
     * These Knox policy objects stay null until initialize() finds an EnterpriseDeviceManager, so
     * any method that dereferences them before then throws or takes its catch branch.
     */
    private var restrictionPolicy: RestrictionPolicy? = null
    private var applicationPolicy: ApplicationPolicy? = null
    private var kioskMode: KioskMode? = null

    /**
     * The given provider is ignored, so this class never records a next provider.
     */
    override fun setNextProvider(nextProvider: RestrictionProvider?) {}

    /**
     * Each of these lists holds one key code and goes to allowHardwareKeys: keyCodes3 from
     * setBluetoothAllowed, keyCodes4 from setTetheringAllowed and keyCodes187 from
     * setScreenCaptureAllowed.
     */
    private val keyCodes3: ArrayList<Int> = KeyCode3List()

    private val keyCodes4: ArrayList<Int> = KeyCode4List()

    private val keyCodes187: ArrayList<Int> = KeyCode187List()

    private var multiUserManager: MultiUserManager? = null

    /**
     * Returns the device serial number from Knox's device inventory. Any failure, including a null
     * manager hitting the !!, is logged, and the empty string is returned instead.
     */
    override fun getProviderName(): String {
            var serialNumber = ""
            try {
                val edm_ = enterpriseDeviceManager
                val deviceInventory = edm_!!.deviceInventory
                serialNumber = deviceInventory.serialNumber
            } catch (exp: Throwable) {
                Bamboo.infoThrowableWithUser(exp, "Samsung Serial number error")
            }

            return serialNumber
        }

    /**
     * A new getInstance lookup runs on every access. A Throwable from getInstance is logged and
     * turned into null, so callers must null-check the result.
     */
    private val enterpriseDeviceManager: EnterpriseDeviceManager?
        get() {
            var edm_: EnterpriseDeviceManager? = null
            try {
                edm_ = EnterpriseDeviceManager.getInstance(context)
            } catch (ex: Throwable) {
                Bamboo.infoThrowableWithUser(ex, "getEnterpriseDeviceManager")
            }

            return edm_
        }

    /**
     * onAppConfigUpdated compares this threshold against ratio, which getVersionName fills by
     * parsing the version string.
     */
    private val minVersion = 2.6

    /**
     * A non-empty key is activated when the next license status reports "success". It is cleared
     * after every status, and while it is non-empty isDeviceLocked returns true.
     */
    internal var pendingLicenseKey: String? = ""

    /**
     * This getter has side effects. It makes the admin non-removable, adds this app to the battery
     * optimization whitelist and adds it to the force-stop blacklist. Each step has its own try,
     * so one failure does not skip the others. Only the setAdminRemovable(false) result is
     * returned; isKnoxSupported undoes all three steps.
     */
    val sdkType: Boolean
        get() {
            var res = false
            val edm = enterpriseDeviceManager
            if (edm != null) {
                try {
                    res = edm.setAdminRemovable(false)
                } catch (ex: Throwable) {
                    Bamboo.infoThrowableWithUser(ex, "exp")
                }

            }
            try {
                val identity = AppIdentity()
                identity.packageName = Nuovo.instance().context().packageName
                // applicationPolicy is null before initialize(), and the resulting
                // NullPointerException is caught and logged by the handler below.
                applicationPolicy!!.addPackageToBatteryOptimizationWhiteList(identity)
            } catch (e: Throwable) {
                Bamboo.infoThrowableWithUser(e, "exp while addPackageToBatteryOptimizationWhiteList")
            }


            try {
                val packages_ = ArrayList<String>()
                val s = Nuovo.instance().context().packageName
                packages_.add(s)
                applicationPolicy!!.addPackagesToForceStopBlackList(packages_)
            } catch (e: Throwable) {
                Bamboo.infoThrowableWithUser(e, "exp while addPackagesToForceStopBlackList")
            }

            return res
        }

    /**
     * Device support depends only on the stored license flag, not on querying Knox.
     */
    override fun isSupportedOnDevice(): Boolean = isLicenseActivated

    /**
     * For example, status "success" with a pending key "K" calls activateLicense("K") and then
     * clears the key. Any other status skips activation but still clears the key, so each pending
     * key gets at most one attempt.
     */
    override fun onLicenseStatusReceived(status: String?) {
        if (TextUtils.equals(status, "success") && !TextUtils.isEmpty(pendingLicenseKey)) {
            Bamboo.warnWithUser("knox : Going to activate backward compatible license key")
            EnterpriseLicenseManager.getInstance(context).activateLicense(pendingLicenseKey)
        }
        pendingLicenseKey = ""
    }

    override fun getDeviceId(): String {
        return "KNOX"
    }

    /**
     * Maps a Knox API level to its version string; for example, 19 gives "2.6". Levels outside
     * 6..27, including -1, keep the default "3.3", so this never returns null.
     */
    private fun getKnoxVersionName(api_Level:Int):String?{
        var version="3.3"

        when (api_Level) {
            6 -> version = "1.0"
            7 -> version = "1.01"
            8 -> version = "1.02"
            9 -> version = "1.1"
            10 -> version = "1.2"
            11 -> version = "2.0"
            12 -> version = "2.1"
            13 -> version = "2.2"
            14 -> version = "2.3"
            15 -> version = "2.4"
            16 -> version = "2.41"
            17 -> version = "2.5"
            18 -> version = "2.51"
            19 -> version = "2.6"
            20 -> version = "2.7"
            21 -> version = "2.71"
            22 -> version = "2.8"
            23 -> version = "2.9"
            24 -> version = "3.0"
            25 -> version = "3.1"
            26 -> version = "3.2"
            27 -> version = "3.21"
            else -> {}
        }
        return version
    }

    /**
     * getAPILevel() is queried on every access. Callers compare the result against 15 (launcher
     * handling and isDeviceAdmin) and against 6 (isKnoxAvailable).
     */
    private val apiLevel: Int
        get() {
            var api_version_code_ = EnterpriseDeviceManager.getAPILevel()
            // Pie or later with an active license but no reported level is treated as API level 15
            if (AndroidVersion.INSTANCE.isPieOrLater() && api_version_code_ == -1 && isLicenseActivated) {
                api_version_code_ = 15
            }
            return api_version_code_
        }

    /**
     * Throws a NullPointerException from checkNotNull when any of the three policy fields is
     * unset, which is the case before initialize() or when no manager was found. multiUserManager
     * is not checked.
     */
    @SuppressLint("RestrictedApi")
    private fun requirePolicies() {

        Preconditions.checkNotNull(restrictionPolicy)

        Preconditions.checkNotNull(applicationPolicy)

        Preconditions.checkNotNull(kioskMode)

    }

    /**
     * enabled records whether the Knox call completed, not the requested value. On an exception it
     * becomes false and the trace is only printed.
     */
    override fun setAllowNonMarketApps(enabled: Boolean) {
        try {
            restrictionPolicy!!.setAllowNonMarketApps(enabled)
            Bamboo.warnWithUser("Allow Unknown Sources %s", enabled)
            this.enabled = true // always true
        } catch (e: Exception) {
            this.enabled = false
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when Knox returns a non-empty key list; a null or empty result gives
     * false. requirePolicies throws first when the policy fields are missing.
     */
    @SuppressLint("NewApi")
    private fun allowHardwareKeys(keyCodes: ArrayList<Int>, flag: Boolean): Boolean {
        requirePolicies()
        val disabledKeys = kioskMode!!.allowHardwareKeys(keyCodes, flag)
        return disabledKeys != null && disabledKeys.size > 0
    }

    /**
     * Each of these list subclasses adds its single key code in the constructor and is
     * instantiated once per KnoxDevicePolicy by the field initializers above.
     */
    private class KeyCode3List : ArrayList<Int>
    {

        constructor()
        {
            this.add(3)
        }
    }

    private class KeyCode4List : ArrayList<Int>
    {

        constructor()
        {
            this.add(4)
        }
    }

    private class KeyCode187List : ArrayList<Int>
    {

        constructor()
        {
            this.add(187)
        }
    }

    /**
     * Grants one runtime permission. When the device is registered and licensed, the Knox path
     * runs, but only if ratio is at least minVersion; for example, a ratio of 2.51 returns without
     * granting, and there is no fallback. Otherwise a device owner with permission-grant
     * capability sets the grant state through DevicePolicyManager.
     */
    override fun onAppConfigUpdated(appPkg: String, permission: String) {
        if (isRegistered() && isLicenseActivated) {
            if (ratio < minVersion) {
                return
            }

            val edm = enterpriseDeviceManager
            if (edm == null) {
                Bamboo.warnWithUser("grantPermission():: EnterpriseDeviceManager is NULL :(")
                return
            }

            // This local applicationPolicy comes straight from the manager and shadows the field,
            // so this path works even before initialize().
            val applicationPolicy = edm.applicationPolicy
            val identity = AppIdentity(appPkg, null)
            val permission_list = ArrayList<String>()
            permission_list.add(permission)
            try {
                applicationPolicy.applyRuntimePermissions(identity, permission_list, 1)
            } catch (e: Exception) {
                Bamboo.logErrorWithUser("Ex : " + e.message)
            }

        } else if (deviceCapabilities.canGrantPermissions()) {
            if (DeviceAdminHelper.isDeviceOwner) {
                try {
                    val component = DeviceAdminHelper.adminComponent
                    val devicePolicyManager = devicePolicyHelper.getDevicePolicyManager()
                    devicePolicyManager!!.setPermissionGrantState(component, appPkg, permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED)
                } catch (e: Exception) {
                    Bamboo.logErrorWithUser("Ex : " + e.message)
                }

            }
        }
    }

    /**
     * The flag is read from SecurePrefs on every access; this class never writes it.
     */
    val isLicenseActivated: Boolean
        get() = SecurePrefs.getBoolean("is_license_activated")

    /**
     * When isEnforcing2() is true the superclass handles the call. Otherwise, with a license, only
     * DateTimePolicy.setAutomaticTime is called. Without a license the call is only logged.
     */
    override fun setAutoTimeAndTimeZone(enable: Boolean) {
        if (isEnforcing2()) {
            super.setAutoTimeAndTimeZone(enable)
            return
        }

        try {
            if (isLicenseActivated) {
                val dateTimePolicy = EnterpriseDeviceManager.getInstance(Nuovo.instance().context()).dateTimePolicy
                dateTimePolicy.setAutomaticTime(enable)
            } else {
                Bamboo.warnWithUser("license not activated for setAutoTimeAndTimeZone")
            }
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "Exception while setAutoTimeAndTimeZone")
        }

    }

    /**
     * Runs TaskCallable with the intent and code 9 on the io scheduler. The call returns
     * immediately and the task's result is discarded.
     */
    override fun handleIntent(intent: Intent?) {
        Observable
                .fromCallable(TaskCallable(intent, this, 9))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * With enable=true, automatic time is switched on and then date/time editing is disabled. With
     * enable=false, automatic time is left as it was and editing is re-enabled.
     */
    override fun setAutoTimeAndTimeZoneAndDisableEditing(enable: Boolean) {
        if (isEnforcing2()) {
            super.setAutoTimeAndTimeZoneAndDisableEditing(enable)
            return
        }

        try {
            if (isLicenseActivated) {
                val dateTimePolicy = EnterpriseDeviceManager.getInstance(Nuovo.instance().context()).dateTimePolicy
                if (enable) {
                    dateTimePolicy.setAutomaticTime(enable)
                }
                dateTimePolicy.setDateTimeChangeEnabled(!enable)
            } else {
                Bamboo.warnWithUser("license not activated for setAutoTimeRequired")
            }
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "Exception while setAutoTimeRequired")
        }

    }

    /**
     * Any Throwable, including a null applicationPolicy before initialize(), is swallowed and
     * produces an empty Bundle. A null returned by Knox itself passes through unchanged.
     */
    override fun getAppConfig(mypkg: String?): Bundle? {
        try {
            return applicationPolicy!!.getApplicationRestrictions(DeviceAdminHelper.adminComponent, mypkg)
        } catch (ex: Throwable) {
        }

        return Bundle()
    }

    /**
     * Writes the restrictions for the package under the admin component; failures are logged, not
     * rethrown.
     */
    override fun onAppRestrictionsChanged(mypkg: String?, options: Bundle?) {
        try {
            applicationPolicy!!.setApplicationRestrictions(DeviceAdminHelper.adminComponent, mypkg, options)
        } catch (ex: Throwable) {
            Bamboo.infoThrowableWithUser(ex, "Exception while setting application restrictions")
        }

    }

    /**
     * Throws IllegalArgumentException synchronously when the app is not an active admin.
     * Activation itself runs later on the io scheduler through TaskCallable with code 10.
     */
    @SuppressLint("RestrictedApi")
    override fun setLicenseKey(key: EnterpriseLicenseKey?) {
        Preconditions.checkArgument(DeviceAdminHelper.isAdminActive, "Not device admin anymore or never was", *emptyArray<Any>())

        Observable
                .fromCallable(TaskCallable(this, key, 10))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Delegates to allowHardwareKeys with key code 3, so the result is true only when Knox returns
     * a non-empty key list.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setBluetoothAllowed(allow: Boolean): Boolean {
        return allowHardwareKeys(keyCodes3, allow)
    }

    /**
     * Delegates to allowHardwareKeys with key code 187; the result follows the same non-empty-list
     * rule.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setScreenCaptureAllowed(allow: Boolean): Boolean {
        return allowHardwareKeys(keyCodes187, allow)
    }

    /**
     * Without a license this does nothing and logs nothing. With one, it uses a fresh manager
     * rather than the cached restrictionPolicy and logs whether Knox accepted the change.
     */
    override fun setWallpaperAllowed(allow: Boolean) {
        if (isLicenseActivated) {
            val edm = EnterpriseDeviceManager.getInstance(context)
            val policy = edm.restrictionPolicy
            try {
                val changeAllowed = policy.allowWallpaperChange(allow)
                Bamboo.warnWithUser("Disallow setting Wallpaper is %s", if (changeAllowed) "success" else "failure")
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception on disallow setting Wallpaper")
            }

        }
    }

    /**
     * Returns Knox's value only when licensed and the query succeeds. Without a license, or after
     * an exception, the superclass answer is used.
     */
    override fun isWallpaperChangeAllowed(): Boolean {

        if (isLicenseActivated) {
            val edm = EnterpriseDeviceManager.getInstance(context)
            val policy = edm.restrictionPolicy
            var allowed = true
            try {
                allowed = policy.isWallpaperChangeAllowed
                return allowed
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception on getting Wallpaper restriction")
            }

        }
        return super.isWallpaperChangeAllowed()
    }

    /**
     * Delegates to allowHardwareKeys with key code 4.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setTetheringAllowed(allow: Boolean): Boolean {
        return allowHardwareKeys(keyCodes4, allow)
    }

    /**
     * Forwards allow to RestrictionPolicy.setUsbDebuggingEnabled after requirePolicies. Exceptions
     * from Knox propagate to the caller.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setSafeBootAllowed(allow: Boolean): Boolean {
        requirePolicies()
        return restrictionPolicy!!.setUsbDebuggingEnabled(allow)
    }

    /**
     * Forwards allow to RestrictionPolicy.allowUsbHostStorage; nothing here catches exceptions.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setDebuggingAllowed(allow: Boolean): Boolean {
        requirePolicies()
        return restrictionPolicy!!.allowUsbHostStorage(allow)
    }

    /**
     * Forwards allow to RestrictionPolicy.allowFirmwareRecovery after requirePolicies.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setFirmwareRecoveryAllowed(allow: Boolean): Boolean {
        requirePolicies()
        return restrictionPolicy!!.allowFirmwareRecovery(allow)
    }

    /**
     * Always returns false without touching Knox.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setUnsupportedRestriction(allow: Boolean): Boolean {
        return false
    }

    /**
     * Caches the four policy objects from a single manager lookup, then calls getVersionName so
     * that state and ratio are filled before onAppConfigUpdated reads ratio. With no manager, all
     * fields stay null and the version is not computed.
     */
    override fun initialize() {
        val edm = enterpriseDeviceManager
        if (edm != null) {
            restrictionPolicy = edm.restrictionPolicy
            applicationPolicy = edm.applicationPolicy
            kioskMode = edm.kioskMode
            multiUserManager = edm.multiUserManager
            getVersionName()
        }
    }

    /**
     * Result of a Knox license activation, parsed from the license status
     * broadcast by [KnoxDevicePolicy.LicenseStatus.LicenseStatusParser]
     */
    class LicenseStatus internal constructor() {
        /**
         * License status reported by the broadcast, compared against "success" by [LicenseStatus.isSuccess]
         */
        internal var status: String? = null
        /**
         * Error code reported by the broadcast
         */
        internal var errorCode: Int = 0

        internal val isSuccess: Boolean
            get() = "success" == status

        companion object LicenseStatusParser {

            /**
             * This method will parse the Samsung specific send by the
             * License Manager as a intent after License confirmation
             *
             * @param intent To parse, received after broadcast
             * @return [KnoxDevicePolicy.LicenseStatus]
             */
            internal fun parse(intent: Intent): KnoxDevicePolicy.LicenseStatus {
                val bundle = intent.extras
                val action = intent.action
                val status = KnoxDevicePolicy.LicenseStatus()
                // The newer action reads the error code with a default of -1. The older action
                // reads from the extras bundle with !! and a default of 0 for a missing code. Any
                // other action leaves status null and errorCode 0, so isSuccess is false.
                if (action == "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS") {
                    status.errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", -1)
                    status.status = intent.getStringExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS")
                } else if (action == "com.samsung.android.knox.intent.action.LICENSE_STATUS") {
                    status.errorCode = bundle!!.getInt("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE")
                    status.status = bundle.getString("com.samsung.android.knox.intent.extra.LICENSE_STATUS")
                }
                return status
            }
        }
    }

    /**
     * && binds tighter than ||, so a device owner is always registered. Otherwise the app needs an
     * active admin, a license and an Android version below S; for example, a licensed admin that
     * is not device owner is unregistered on S or later.
     */
    override fun isRegistered(): Boolean {
        Bamboo.debugWithUser("CanGrantPermission = $isLicenseActivated")
        return DeviceAdminHelper.isAdminActive && isLicenseActivated && !AndroidVersion.INSTANCE.isSOrLater || DeviceAdminHelper.isDeviceOwner
    }

    /**
     * Passes mode 1 to allow installation and 0 to block it. Returns Knox's result, or false after
     * an exception, which is only printed.
     */
    override fun setAppInstallAllowed(allow: Boolean): Boolean {
        return try {
            Bamboo.warnWithUser("Allow app installation %s", allow)
            applicationPolicy!!.setApplicationInstallationMode(if (allow)
                1
            else
                0)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Knox takes a camera-enabled state, so the disabled flag is inverted before the call.
     */
    override fun setCameraDisabled(disabled: Boolean) {
        try {
            Bamboo.warnWithUser("Set camera disable %s", disabled);
            restrictionPolicy!!.setCameraState(!disabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same mapping as setAppInstallAllowed: 1 allows uninstallation, 0 blocks it, and an exception
     * returns false.
     */
    override fun setAppUninstallAllowed(allow: Boolean): Boolean {
        return try {
            Bamboo.warnWithUser("Allow app uninstallation %s", allow)
            applicationPolicy!!.setApplicationUninstallationMode(if (allow)
                1
            else
                0)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Forwards allow to RestrictionPolicy.setUsbMediaPlayerAvailability after requirePolicies.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setNfcAllowed(allow: Boolean): Boolean {
        requirePolicies()
        return restrictionPolicy!!.setUsbMediaPlayerAvailability(allow)
    }

    /**
     * A null component returns false. If the superclass is device admin, it sets the launcher.
     * Otherwise the Knox path runs only for API level 15 or higher.
     */
    override fun setPreferredLauncher(componentName: ComponentName?): Boolean {
        var bool = false
        if (componentName == null) {
            Bamboo.warnWithUser("Setting default Launcher : component is null")
            return bool
        }

        if (super.isDeviceAdmin()) {
            bool = super.setPreferredLauncher(componentName)
            return bool
        }

        if (apiLevel >= 15) {
            try {
                Bamboo.warnWithUser("Setting default Launcher using knox API")
                // The component's class must load through Class.forName in this app. A
                // ClassNotFoundException lands in the catch and leaves the result false, before
                // Knox is asked.
                val component = Class.forName(componentName.className)
                Utils.setComponentEnabled(context!!, true, component)
                bool = EnterpriseDeviceManager
                        .getInstance(context)
                        .applicationPolicy
                        .setDefaultApplication(ApplicationPolicy.LAUNCHER_TASK, componentName)
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while set SF as default launcher : %s", e)
            }

        } else {
            Bamboo.warnWithUser("knox API not supported to set preferred launcher")
        }
        return bool
    }

    /**
     * Exposes the provider's context; it is null when the constructor received null.
     */
    override val mContext: Context?
        get() = context

    /**
     * Puts the package on Knox's force-stop blacklist. requirePolicies throws before this when
     * policies are missing.
     */
    override fun addToAllowList(packageName: String) {
        requirePolicies()
        applicationPolicy?.addPackagesToForceStopBlackList(listOf(packageName))
    }

    /**
     * Each package goes through setApplicationHidden, which catches its own exceptions, so one
     * failing package does not stop the rest.
     */
    override fun updatePackages(restricted: Boolean, packages: List<String>) {
        for (packageName in packages) setApplicationHidden(packageName, restricted)
    }

    /**
     * Does nothing unless the app is an active admin; otherwise it schedules
     * BackgroundTaskCallable with code 5 on the io scheduler.
     */
    override fun clearDeviceRestrictions() {
        if (!DeviceAdminHelper.isAdminActive) {
            return
        }

        val observable = Observable
                .fromCallable(BackgroundTaskCallable(this, 5))

        observable.subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * A non-empty message replaces the lock screen text. A null or empty message clears the text
     * only when one is currently set, logging the old value first. Without a license the call is
     * only logged.
     */
    override fun setLockScreenMessage(message: String?) {
        try {
            if (isLicenseActivated) {
                val overlay = EnterpriseDeviceManager.getInstance(Nuovo.instance().context())
                        .lockscreenOverlay
                if (!TextUtils.isEmpty(message)) {
                    overlay.changeLockScreenString(message)
                } else if (overlay.currentLockScreenString != null) {
                    Bamboo.warnWithUser("Clearing lock screen message - %s", overlay.currentLockScreenString)
                    overlay.changeLockScreenString(null)
                }
            } else {
                Bamboo.warnWithUser("license not activated for setLockScreenMessage")
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while setting lock screen message")
        }

    }

    /**
     * With a license, sends an ACTION_DOWN and then an ACTION_UP for keyCode through Knox remote
     * injection, so the pair reads as one key press. Any Throwable is logged.
     */
    override fun onBatteryStateChanged(keyCode: Int) {
        try {
            if (isLicenseActivated) {
                val overlay = EnterpriseDeviceManager.getInstance(Nuovo.instance().context())
                val remoteInjection = overlay.remoteInjection
                remoteInjection.injectKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode), true)
                remoteInjection.injectKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode), true)
            } else {
                Bamboo.warnWithUser("license not activated for inject event")
            }
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "Exception while inject event")
        }

    }

    /**
     * Empty; the brightness value is ignored.
     */
    override fun setScreenBrightness(brightness: Float) {

    }

    /**
     * True when the superclass reports device admin, or when licensed with Knox API level 15 or
     * higher; && binds before ||.
     */
    override fun isDeviceAdmin(): Boolean = super.isDeviceAdmin() || isLicenseActivated && apiLevel >= 15

    /**
     * Blocking installs the outgoing-call pattern ".*", which matches every number. Allowing
     * removes the outgoing restriction entirely. With isEnforcing2() the superclass handles both
     * cases.
     */
    override fun setOutgoingCallsAllowed(allow: Boolean) {
        if (isEnforcing2()) {
            super.setOutgoingCallsAllowed(allow)
            return
        }
        try {
            val manager = EnterpriseDeviceManager.getInstance(context).phoneRestrictionPolicy
            if (!allow) {
                if (manager.setOutgoingCallRestriction(".*")) {
                    Bamboo.warnWithUser("Block outgoing call successful")
                } else {
                    Bamboo.warnWithUser("Block outgoing call failed")
                }
            } else {
                if (manager.removeOutgoingCallRestriction()) {
                    Bamboo.warnWithUser("Allow outgoing call successful")
                } else {
                    Bamboo.warnWithUser("allow outgoing call failed")
                }
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "exception while disable outgoing calls using knox API")
        }

    }

    /**
     * Toggles whether multiple users are allowed through MultiUserManager. This is a no-op when
     * initialize() did not set the manager.
     */
    override fun setLocationEnabled(enable: Boolean) {

        multiUserManager?.allowMultipleUsers(enable)
    }

    /**
     * Returns false when there is no manager or when the API level is below 6, which includes -1
     * unless the Pie override applies. Otherwise the result is
     * AndroidVersion.isSupportedVersion(); a Throwable silently gives false.
     */
    override fun isKnoxAvailable(): Boolean {
        var res = false
        try {
            if (enterpriseDeviceManager == null) {
                Bamboo.warnWithUser("Samsung EDM not supported")
                return false
            }
            if (apiLevel < 6) {
                return false
            }
            res = AndroidVersion.INSTANCE.isSupportedVersion()
        } catch (ex: Throwable) {
        }

        return res
    }

    /**
     * Reverses the three steps of the sdkType getter: the admin becomes removable and the app
     * leaves the battery whitelist and the force-stop blacklist. Only the setAdminRemovable(true)
     * result is returned.
     */
    override fun isKnoxSupported(): Boolean {
        var res = false
        val edm = enterpriseDeviceManager
        if (edm != null) {
            try {
                res = edm.setAdminRemovable(true)
            } catch (ex: Throwable) {
                Bamboo.infoThrowableWithUser(ex, "exp")
            }

        }
        try {
            val identity = AppIdentity()
            identity.packageName = Nuovo.instance().context().packageName
            applicationPolicy!!.removePackageFromBatteryOptimizationWhiteList(identity)
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "exp while removePackageFromBatteryOptimizationWhiteList")
        }


        try {
            val packages_ = ArrayList<String>()
            val s = Nuovo.instance().context().packageName
            packages_.add(s)
            applicationPolicy!!.removePackagesFromForceStopBlackList(packages_)
        } catch (e: Throwable) {
            Bamboo.infoThrowableWithUser(e, "exp while removePackagesFromForceStopBlackList")
        }

        return res
    }

    /**
     * Reports true while a license key is waiting for its status broadcast.
     */
    override fun isDeviceLocked(): Boolean{
        return !TextUtils.isEmpty(pendingLicenseKey)
    }

    /**
     * Managed when the app is an active admin with a license, or when the superclass says so.
     */
    override fun isManaged(): Boolean {
        return DeviceAdminHelper.isAdminActive && isLicenseActivated || super.isManaged()
    }

    /**
     * Returns Knox's status bar expansion result. Any exception, including a null
     * restrictionPolicy, silently yields false.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setStatusBarExpansion(enable: Boolean): Boolean {
        var res = false
        try {
            res = restrictionPolicy!!.allowStatusBarExpansion(enable)
        } catch (ex: Exception) {
        }

        return res
    }

    /**
     * KNOX_SUPPORTED whenever isKnoxAvailable() passes; otherwise the superclass decides.
     */
    override fun getEnrollmentMode(): EnrollmentMode? {
        return if (isKnoxAvailable()) {
            EnrollmentMode.KNOX_SUPPORTED
        } else {
            super.getEnrollmentMode()
        }

    }

    /**
     * Forwards 31 and the active flag to KioskMode.allowEdgeScreen. Any failure, including a null
     * kioskMode, is ignored.
     */
    override fun onAdminStateChanged(active: Boolean) {
        try {
            kioskMode!!.allowEdgeScreen(31, active)
        } catch (ex: Throwable) {
        }

    }

    /**
     * Returns null when restrictionPolicy is unset; otherwise returns the result of
     * RestrictionPolicy.setBackup(enabled).
     */
    override fun setAirplaneModeAllowed(enabled: Boolean): Boolean? {
        var status: Boolean? = null
        if (restrictionPolicy != null) {
            status = restrictionPolicy!!.setBackup(enabled)
        }
        return status
    }

    /**
     * Uses a fresh manager rather than the cached field. Only SecurityException is caught, and it
     * ends the loop, so packages after the first failing one are left unchanged.
     */
    override fun setPackagesUninstallBlocked(uninstallBlocked: Boolean, packageNames: List<String>) {
        val edm = EnterpriseDeviceManager.getInstance(context)
        val applicationPolicy = edm.applicationPolicy
        try {
            for (packageName in packageNames) {
                if (uninstallBlocked) {
                    applicationPolicy.setApplicationUninstallationDisabled(packageName)
                } else {
                    applicationPolicy.setApplicationUninstallationEnabled(packageName)
                }
            }
        } catch (e: SecurityException) {
            Bamboo.warnWithUser("Exception while handle block unistall packages : %s", e)
        }

    }

    /**
     * Mirrors setPreferredLauncher with the same null, superclass and API level 15 checks, but
     * does not enable any component before calling Knox.
     */
    override fun removePreferredLauncher(componentName: ComponentName?): Boolean {
        var bool = false
        if (componentName == null) {
            Bamboo.warnWithUser("Can't clear default Launcher : component is null")
            return bool
        }

        if (super.isDeviceAdmin()) {
            bool = super.removePreferredLauncher(componentName)
            return bool
        }

        if (apiLevel >= 15) {
            try {
                Bamboo.warnWithUser("Removing Preferred Launcher using knox API")
                bool = EnterpriseDeviceManager
                        .getInstance(context)
                        .applicationPolicy
                        .removeDefaultApplication(ApplicationPolicy.LAUNCHER_TASK, componentName)
            } catch (e: Exception) {
                Bamboo.warnWithUser("Exception while remove preferred launcher : %s", e)
            }

        } else {
            Bamboo.warnWithUser("knox API not supported to remove launcher")
        }
        return bool
    }

    /**
     * Forwards allow to RestrictionPolicy.allowFactoryReset. enabled becomes true when the call
     * completes and false on an exception, in which case false is returned.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setMockLocationAllowed(allow: Boolean): Boolean {
        requirePolicies()
        var bool = false
        try {
            bool = restrictionPolicy!!.allowFactoryReset(allow)
            this.enabled = true // always true
            Bamboo.warnWithUser("setFactoryResetEnabled %s", allow)
        } catch (e: Exception) {
            this.enabled = false
        }

        return bool
    }

    /**
     * Only the two settings packages are handled, and suspending one turns Knox settings changes
     * off. Any other package is ignored without logging unless isEnforcing2() sends the call to
     * the superclass.
     */
    override fun setPackageSuspended(packageName: String?, suspend: Boolean) {
        if (isEnforcing2()) {
            super.setPackageSuspended(packageName, suspend)
            return
        }
        try {
            if ("com.android.settings".equals(packageName, ignoreCase = true) || "com.android.tv.settings".equals(packageName, ignoreCase = true)) {
                restrictionPolicy!!.allowSettingsChanges(!suspend)
            }
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while enable/disable setting package %s", e)
        }

    }

    /**
     * Grants every dangerous permission of the package through onAppConfigUpdated, one at a time.
     * A null package name returns at the first permission. A null permission list throws at the !!
     * in the log call, and the exception is logged below.
     */
    override fun setDeviceNameLabel(packageName: String?) {
        try {
            val permissionList = PermissionChecker.getDangerousPermissions(packageName)
            Bamboo.warnWithUser("grantPermissions( %s ) called :: no. of permissions = %d ", packageName, permissionList!!.size)

            if (!permissionList.isEmpty()) {
                for (info in permissionList) {
                    val permission = info.name
                    onAppConfigUpdated(packageName ?: return, permission)
                }
            }
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception while auto-granting permission %s", ex)
        }

    }

    /**
     * Forwards allow to RestrictionPolicy.allowSafeMode and logs success or failure. An exception
     * is logged and gives false.
     */
    @Throws(UnsupportedOperationException::class)
    override fun setUsbDataAllowed(allow: Boolean): Boolean {
        requirePolicies()
        var bool = false
        try {
            bool = restrictionPolicy!!.allowSafeMode(allow)
            if (bool) {
                Bamboo.warnWithUser("allowSafeMode call success with enabled = %s", allow)
            } else {
                Bamboo.warnWithUser("allowSafeMode call failed with enabled = %s", allow)
            }
        } catch (e_: Exception) {
            Bamboo.infoThrowableWithUser(e_, "Exception while calling API allowSafeMode")
        }

        return bool
    }


    /**
     * The two settings packages are routed to setPackageSuspended, which toggles Knox settings
     * changes instead of disabling the app. Every other package is disabled or enabled through
     * ApplicationPolicy.
     */
    override fun setApplicationHidden(packageName: String?, hidden: Boolean) {
        if (isEnforcing2()) {
            super.setApplicationHidden(packageName, hidden)
            return
        }

        try {
            if ("com.android.settings".equals(packageName, ignoreCase = true) || "com.android.tv.settings".equals(packageName, ignoreCase = true)) {
                setPackageSuspended(packageName,hidden)
                return
            }

            applicationPolicy!!.apply {
                if (hidden)
                    setDisableApplication(packageName)
                else
                    setEnableApplication(packageName)
            }
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception while enable/disable app %s", e)
        }

    }

    /**
     * Without an active admin and a license, this goes straight to installPackage. Otherwise a
     * successful Knox updateApplication returns 1000, and any other outcome retries through
     * installPackage. A null manager returns -1 with no fallback, and requirePolicies throws first
     * if the fields are unset.
     */
    override fun startDownload(uri: String?, downloadBean: NuovoDownload?): Int {
        if (!DeviceAdminHelper.isAdminActive || !isLicenseActivated) {
            return installPackage(uri)
        }
        requirePolicies()
        if (enterpriseDeviceManager != null) {
            var result = -1
            try {
                if (applicationPolicy!!.updateApplication(uri)) {
                    result = 1000
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if (result != 1000) {
                Bamboo.warnWithUser("SKRP update failed trying other possible ways knox oemSDK")
                result = installPackage(uri)
            }
            return result
        }
        return -1
    }

    /**
     * Uninstalls the package despite the method name. Without an active admin and a license, or
     * when Knox throws, it falls back to uninstallPackage. If Knox returns false, the result is -1
     * with no fallback; true maps to 1000.
     */
    override fun getPackageVersion(packageName: String?): Int {
        if (!DeviceAdminHelper.isAdminActive || !isLicenseActivated) {
            return uninstallPackage(packageName)
        }
        if (enterpriseDeviceManager != null) {
            var result: Boolean
            try {
                result = applicationPolicy!!.uninstallApplication(packageName, false)
            } catch (ex: Exception) {
                Bamboo.warnThrowableWithUser(ex, "Exception while uninstalling app")
                ex.printStackTrace()
                return uninstallPackage(packageName)
            }

            return if (result) {
                1000
            } else {
                -1
            }
        }
        return -1
    }

    /**
     * Applies the same allow or block flag to outgoing and incoming SMS separately, logging each
     * result, then logs the resulting state of both. With isEnforcing2() the superclass handles
     * the call.
     */
    override fun setSmsAllowed(enable: Boolean) {
        if (isEnforcing2()) {
            super.setSmsAllowed(enable)
            return
        }

        try {
            val manager = EnterpriseDeviceManager.getInstance(context).phoneRestrictionPolicy
            if (!enable) {
                if (manager.allowOutgoingSms(false)) {
                    Bamboo.warnWithUser("block OutgoingSms success")
                } else {
                    Bamboo.warnWithUser("block OutgoingSms failed")
                }

                if (manager.allowIncomingSms(false)) {
                    Bamboo.warnWithUser("block incoming sms success")
                } else {
                    Bamboo.warnWithUser("block incoming sms failed")
                }
            } else {
                if (manager.allowOutgoingSms(true)) {
                    Bamboo.warnWithUser("allowOutgoingSms success")
                } else {
                    Bamboo.warnWithUser("allowOutgoingSms failed")
                }

                if (manager.allowIncomingSms(true)) {
                    Bamboo.warnWithUser("allowIncomingSms success")
                } else {
                    Bamboo.warnWithUser("allowIncomingSms failed")
                }
            }
            Bamboo.warnWithUser("isAllowedOutgoingSMS =%s isAllowedIcommingSMS =%s", manager.isOutgoingSmsAllowed, manager.isIncomingSmsAllowed)
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "exception while disable incoming/outgoing SMS using knox API")
        }

    }

    /**
     * For example, API level 19 first sets state to "2.6", ratio becomes 2.6, and state is then
     * rewritten as ratio's string "2.6". An unlisted level gives "3.3". With no manager, state
     * becomes "UNKNOWN". The returned value is state, or "UNKNOWN" if anything throws.
     */
    override fun getVersionName(): String {
        var version = "UNKNOWN"
        try {
            val edm = enterpriseDeviceManager
            if (edm != null) {
                val apiVersionCode = apiLevel
                state = getKnoxVersionName(apiVersionCode) ?: UNKNOWN_VALUE
                ratio = getAvailableStorage()
                state = getAvailableStorage().toString()
            } else {
                state = "UNKNOWN"
            }
            version = state
        } catch (ex: Throwable) {
        }

        return version
    }

    /**
     * Parses state as a double. "UNKNOWN" or unparsable text gives 0.0, which, stored in ratio,
     * stays below minVersion and blocks the Knox permission path.
     */
    override fun getAvailableStorage(): Double = if (state != "UNKNOWN") {
            try {
                java.lang.Double.parseDouble(state)
            } catch (exp: NumberFormatException) {
                0.0
            }

        } else 0.0

    companion object {
        const val SAMSUNG = "samsung"
        const val KNOX_VERSION_2_7 = 2.7
        const val KNOX_VERSION_2_8 = 2.8
    }

}
