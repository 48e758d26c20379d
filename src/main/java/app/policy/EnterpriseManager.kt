/*
 * Turns sync settings into device restrictions through one RestrictionProvider, which is a
 * KnoxDevicePolicy when the platform is supported and null otherwise. lockDevice, unlockDevice and
 * the two phase locks each follow the same sequence: store the lock flag, switch the launcher,
 * notify the listeners, apply the common browser and install rules, then give every Policy in
 * PolicyRegistry.policyMap an enabled value and pass it to applyPolicy. applyPolicy maps each
 * policy type to provider calls. App hiding and unhiding run in background passes serialized on
 * `lock`, and each hidden app is recorded in HiddenApps with type 1 so a later pass can undo it.
 * Most entry points catch their own exceptions, and with no provider most calls become no-ops.
 */
package app.policy

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.managers.LockScheduleManager
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.SDK_TYPE
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.BlockedUninstallManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.CallStateMonitor
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AutoStartManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.WallpaperController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoEnterpriseLicenseResponse
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoOptional
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.FakeLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoHomeScreen
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoLauncher
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AppUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoLauncherUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PackageNames
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.ELMGetLicenseKey
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Observable as RxObservable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.policy.PolicyRegistry.Policy
import app.policy.PolicyRegistry.PolicyType
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import rx.Observable

/**
 * As a Kotlin object, its property initializers and its init block run once, on first access, in
 * textual order. So context and devicePolicyManager are set before init calls initProvider.
 */
object EnterpriseManager {

    /**
     * Both getRegisteredProvider and getPlatformProvider return this one object; the platform
     * getter returns it only while it is active. When it is null, ?. calls are skipped, and !!
     * calls throw, which the surrounding catch blocks absorb.
     */
    private var provider: RestrictionProvider? = null
    private val installAttempts = HashMap<String?, Int>()
    /**
     * Counts platform-path uninstall attempts per package, capped at three by uninstallPackage;
     * onPackageRemoved drops the entry.
     */
    private val uninstallAttempts = HashMap<String?, Int>()
    /**
     * Monitor held by unSuspendAllApps, suspendPhaseApps and updateEnabledApps, so that two hide
     * or unhide passes never interleave their HiddenApps reads and writes.
     */
    private val lock = Any()

    /**
     * A copy-on-write list lets notifyLockState iterate while addListener or removeListener run on
     * other threads. Null entries are allowed in, and setListeners can replace the whole list.
     */
    private var listeners = CopyOnWriteArrayList<PolicyListener?>()

    /**
     * Receives every state passed to notifyLockState, on the thread that called it.
     */
    interface PolicyListener {
        fun onStateChanged(state: DeviceState?)
    }

    /**
     * The phase states come from applyPhaseOneLock and applyPhaseTwoLock. For ALLOW_ALL_APPS,
     * applyPolicy treats RESET the same way as UNLOCKED.
     */
    enum class DeviceState {
        LOCKED, UNLOCKED, RESET, PHASE_ONE_LOCK, PHASE_TWO_LOCK
    }

    // Web view packages to be suspended.
    internal val webViewPackages = arrayOf("com.android.webview", "com.google.android.webview")

    // Runtime permissions
    private val runtimePermissions = arrayOf(
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_SETTINGS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.CALL_PHONE",
            "android.permission.ANSWER_PHONE_CALLS",
            "android.permission.RECEIVE_SMS")

    /**
     * Read once at object creation. Only clearDeviceOwner uses it; unlockDevice fetches its own
     * manager.
     */
    private val devicePolicyManager: DevicePolicyManager? = Utils.getDevicePolicyManager()

    /**
     * Captured once. Each `context!!` throws if it is null, and the enclosing catch then ends that
     * method early.
     */
    internal val context: Context? = Nuovo.instance().context()

    init {
        initProvider()
    }

    /**
     * Builds and starts a new KnoxDevicePolicy on every call, replacing any earlier provider
     * without calling anything on it here. On unsupported platforms, provider becomes null and
     * provider calls are skipped from then on.
     */
    fun initProvider() {
        if (Utils.isPlatformSupported()) {
            KnoxDevicePolicy(Nuovo.instance().context()).also {
                provider = it
                it.startProvider()
            }
        } else {
            provider = null
        }
    }

    /**
     * Fire-and-forget. The subscription is not kept, and the result is discarded. The outer catch
     * sees only failures raised while building the chain, such as a null context; failures inside
     * the callable are reported through Bamboo.
     */
    @SuppressLint("NewApi", "WrongConstant")
    fun initializeInternal() {
        try {
            // Read on the calling thread, so the background block captures a plain string.
            val packageName = context!!.packageName

            Single.fromCallable<Any> {
                try {
                    grantRuntimePermissions()
                    // Blocks uninstallation of this SDK's own package. It runs after the
                    // permission grants, so an exception there skips it.
                    getRegisteredProvider()?.setPackagesUninstallBlocked(true, arrayListOf<String>(packageName))
                } catch (ex: Exception) {
                    Bamboo.infoThrowableWithUser(ex, "Exception while initializing")
                }
                // The callable must return a value for Single; true is never read.
                true
            }.subscribeOn(
                    Schedulers.io()
            ).toObservable().subscribe()
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception in Initializing, %s", ex)
        }
    }

    /**
     * Runs only when the provider supports the device. Under `lock`, it unhides every app recorded
     * as type 1 in HiddenApps and deletes its record. For example, records {A, B} leave A and B
     * visible and the records empty.
     */
    @SuppressLint("NewApi")
    private fun unSuspendAllApps() {
        provider?.takeIf { it.isSupportedOnDevice() }?.let {
            synchronized(lock) {
                try {
                    HiddenApps.getAllHiddenAppsByType(1)?.forEach {
                        it?.packageName?.let {
                            // setApplicationEnabled catches its own failures, so the record below
                            // is removed even if the unhide call failed.
                            setApplicationEnabled(it, enabled = true)
                        }
                        HiddenApps.remove(it?.packageName)
                    }
                } catch (e: Exception) {
                    Bamboo.warnThrowable(e, "unSuspendAllAppsInternal")
                }
            }
        }
    }

    fun onReset() {
    }

    /**
     * The listeners are told first, then the status bar, then the home-screen component. The try
     * wraps the whole loop, so a listener that throws, or a null entry hitting `!!`, ends delivery
     * to the listeners after it.
     */
    fun notifyLockState(lockAgentDiscovery: Boolean, state: DeviceState) {
        try {
            for (listener in listeners) {
                listener!!.onStateChanged(state)
            }
        } catch (ex: Exception) {
        }

        // The value passed to setStatusBarState is the inverse of hideAgent. For example,
        // hideAgent true passes false. This step runs only on Pie or above.
        if (Utils.isPieOrAbove()) {
            Utils.setStatusBarState(context!!, !lockAgentDiscovery)
        }

        // The NuovoHomeScreen component is enabled only for LOCKED. The phase locks, UNLOCKED and
        // RESET all disable it.
        when (state) {
            DeviceState.LOCKED -> {
                Utils.setComponentEnabled(context!!, true, NuovoHomeScreen::class.java)
            }
            else -> {
                Utils.setComponentEnabled(context!!, false, NuovoHomeScreen::class.java)
            }
        }
    }

    /**
     * The full lock: flag, launcher, listeners, common policies, then every registry policy
     * applied in LOCKED state. Nothing happens before setup is complete, and the stored flag stays
     * untouched then.
     */
    fun lockDevice(settings: SyncSettings) {
        try {
            if (!Utils.isSetupComplete()) {
                Bamboo.warnWithUser("Avoid locking as setup time not completed")
                return
            }

            Bamboo.warnWithUser("Locking Device")

            // Never do anything that can crash before this call
            SecurePrefs.putValue("nu_is_locked", true)

            // setSystemAppEnabled is called with true for both webViewPackages entries, both here
            // and in the unlock and phase flows.
            suspendWebViews()
            // The launcher becomes the preferred one before listeners hear LOCKED, so the home
            // screen is already in place when they react.
            setPreferredLauncher(context)
            // The lock screens may pin themselves (lock task); unlockDevice clears this list.
            provider?.setLockTaskPackages(arrayOf(context!!.packageName))

            // Lock the keyguard
            notifyLockState(settings.hideAgent(), DeviceState.LOCKED)

            applyLockStateFlag(true, settings)

            prepareLock()

            // locked=true restricts the com.android.chrome config to the home page and disallows
            // app install and uninstall.
            applyCommonPolicies(settings, true)

            // Every registry policy gets a value before it is applied. Types not listed fall to
            // false, so locking turns them off. For example, ALLOW_CAMERA becomes false and
            // applyPolicy calls setCameraDisabled(true).
            for (policy in PolicyRegistry.policyMap.values) {
                when (policy.type) {
                    // USB debugging, and USB storage below, stay on only while
                    // Nuovo.INSTANCE.isLoggingEnabled is true.
                    PolicyType.ENABLE_USB_DEBUGGING -> {
                        if (Nuovo.INSTANCE.isLoggingEnabled)
                            policy.enabled = true
                        else policy.enabled = false
                    }

                    // The bundle is replaced only when the settings carry FRP ids; otherwise the
                    // bundle from an earlier apply stays and applyPolicy uses it. The enabled flag
                    // is not read for this type.
                    PolicyType.ENABLE_FRP -> {
                        val ids = settings.getFRPIds()
                        if (ids != null) {
                            val bundle = Bundle()
                            bundle.putStringArray("frp_id", settings.getFRPIds())
                            policy.setBundle(bundle)
                        }
                    }

                    PolicyType.BLOCK_PACKAGE_UNINSTALLATION -> {
                        policy.enabled = true
                    }

                    PolicyType.ENABLE_AUTO_DATE_TIME -> {
                        policy.enabled = true
                    }

                    // Follows the settings in every flow, locked or not.
                    PolicyType.ENABLE_ADVANCE_FRP -> {
                        policy.enabled = settings.allowAdvancedFRP()
                    }

                    // For this type, enabled means "disallow unknown sources", because applyPolicy
                    // passes !enabled. Locking therefore calls setUnknownSourcesPolicy(false).
                    PolicyType.UNKNOWN_SOURCES_POLICY -> {
                        policy.enabled = true
                    }

                    PolicyType.ALLOW_OUTGOING_CALLS -> policy.enabled = settings.allowOutgoingCalls()

                    // SMS stays allowed whenever the stored is_sms_unlock_enabled flag is true,
                    // whatever the settings say.
                    PolicyType.ALLOW_RX_TX_SMS -> {
                        if (SecurePrefs.getBooleanOrDefault("is_sms_unlock_enabled", false))
                            policy.enabled = true
                        else policy.enabled = settings.allowMessagingApp()
                    }

                    PolicyType.ENABLE_USB_STORAGE -> {
                        if (Nuovo.INSTANCE.isLoggingEnabled)
                            policy.enabled = true
                        else policy.enabled = false
                    }

                    else -> {
                        policy.enabled = false
                    }
                }

                // applyPolicy swallows its own failures, so one failing policy does not stop the
                // rest of the loop.
                applyPolicy(policy, DeviceState.LOCKED)
            }
        } catch (ex: Exception) {
            // Reached only by failures outside applyPolicy, for example a null context.
            // nu_is_locked is already true by then, so a partial lock still reads as locked.
            Bamboo.warnWithUser("Exception while Locking %s", ex)
        }
    }

    /**
     * The three steps run in order. applyChromeUrlPolicy and setDeviceState catch their own
     * exceptions, and configureSamsungSmartSwitch catches Throwable, so this outer catch rarely
     * fires.
     */
    @RequiresApi(21)
    internal fun applyCommonPolicies(syncSettings: SyncSettings?, locked: Boolean) {
        try {
            applyChromeUrlPolicy(syncSettings, locked)
            setDeviceState(syncSettings, locked)
            configureSamsungSmartSwitch()
        } catch (ex: Exception) {
            Bamboo.infoThrowableWithUser(ex, "Applying Common Policies")
        }
    }

    /**
     * The reverse of lockDevice, with no setup-complete check. The policy values come from the
     * same mapping as getPoliciesFor, and each policy is applied in UNLOCKED state.
     */
    fun unlockDevice(settings: SyncSettings) {
        try {
            Bamboo.warnWithUser("Unlocking Device")

            // Never do anything that can crash before this call
            SecurePrefs.putValue("nu_is_locked", false)

            suspendWebViews()
            // Removes the preferred launcher only when Nuovo is the default and the provider is an
            // active device admin. The launcher is marked inactive and disabled in either case.
            removePreferredLauncher(context)

            // UnLock the keyguard
            notifyLockState(settings.hideAgent(), DeviceState.UNLOCKED)

            preparePolicies()

            applyCommonPolicies(settings, false)

            // Resets the wallpaper before the policies are reapplied.
            WallpaperController.resetWallpaper()
            try {
                // Empties the lock-task package list that lockDevice set. This runs only with
                // device-owner support, an active admin and Pie or above. Any failure is ignored,
                // so the policy loop still runs.
                if (AndroidVersion.INSTANCE.isDeviceOwnerSupported() && DeviceAdminHelper.isAdminActive && Utils.isPieOrAbove()) {
                    val manager = Utils.getDevicePolicyManager()!!
                    manager.setLockTaskPackages(DeviceAdminHelper.adminComponent, arrayOf())
                    Bamboo.warnWithUser("LOCK TASK: cleared the lock task pkg list")
                }
            } catch (e: Exception) {
            }

            // Unlisted types default to true here. For example, ALLOW_CAMERA becomes true and the
            // camera is re-enabled, and ENABLE_KEYGUARD becomes true so disableKeyguardFeatures
            // gets false.
            for (policy in PolicyRegistry.policyMap.values) {
                when (policy.type) {

                    PolicyType.ENABLE_FACTORY_RESET -> {
                        policy.enabled = settings.allowFactoryReset()
                    }

                    PolicyType.ENABLE_USB_DEBUGGING -> {
                        policy.enabled = settings.allowUSBDebugging()
                    }

                    PolicyType.ENABLE_SAFE_MODE -> {
                        policy.enabled = settings.allowSafeMode()
                    }

                    PolicyType.ENABLE_FRP -> {
                        settings.getFRPIds()?.let {
                            val bundle = Bundle()
                            bundle.putStringArray("frp_id", settings.getFRPIds())
                            policy.setBundle(bundle)
                        }
                    }

                    PolicyType.BLOCK_PACKAGE_UNINSTALLATION -> {
                        policy.enabled = true
                    }

                    // applyPolicy acts on this type only when it is enabled, so false leaves
                    // automatic time as it was rather than turning it off.
                    PolicyType.ENABLE_AUTO_DATE_TIME -> {
                        policy.enabled = false
                    }

                    // false makes applyPolicy call disableAdminToggle and, where isSamsung() is
                    // true, suspend and hide com.samsung.memorysaver.
                    PolicyType.ALLOW_ADMIN_TOGGLE -> {
                        policy.enabled = false
                    }

                    PolicyType.ENABLE_ADVANCE_FRP -> {
                        policy.enabled = settings.allowAdvancedFRP()
                    }

                    PolicyType.UNKNOWN_SOURCES_POLICY -> {
                        policy.enabled = settings.shouldDisableUnknownSources()
                    }

                    else -> {
                        policy.enabled = true
                    }
                }

                applyPolicy(policy, DeviceState.UNLOCKED)
            }
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception while Unlocking %s", ex)
        }
    }

    /**
     * Listeners hear PHASE_ONE_LOCK, and the preferred launcher is removed rather than set. The
     * policy values come from getPoliciesFor, the same mapping as unlocking. The difference is
     * ALLOW_ALL_APPS, which in this state hides only the apps PhaseLockApps lists for phase 1.
     * Because Schedulers.single is one shared thread, phase-one and phase-two requests run one
     * after another in submission order.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    fun applyPhaseOneLock(settings: SyncSettings) {
        // The work runs on the shared single-thread scheduler. The block yields false when
        // setup is incomplete and true otherwise, even after an exception. The browser and install
        // state use the unlocked variant (false).
        Single.fromCallable<Boolean> {
            try {

                if (!Utils.isSetupComplete()) {
                    Bamboo.warnWithUser("Avoid phase one locking as setup time not completed")
                    return@fromCallable false
                }

                Bamboo.warnWithUser("Applying phase one policies")

                suspendWebViews()
                removePreferredLauncher(Nuovo.INSTANCE.context())

                // Lock the keyguard
                notifyLockState(settings.hideAgent(), DeviceState.PHASE_ONE_LOCK)
                preparePolicies()
                applyCommonPolicies(settings, false)

                // getPoliciesFor never returns null, so this block always runs.
                getPoliciesFor(settings)?.let {
                    applyPolicyList(it, DeviceState.PHASE_ONE_LOCK)
                }

                try {
                    // An explicit VPN-configuration restriction after the policy list. Failures
                    // are ignored so the closing report still runs.
                    provider?.setUserRestriction("no_config_vpn", true)
                } catch (ignored: Exception) {
                }

                Bamboo.warnWithUser("phase once policies End")
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while phase once policies")
            }
            return@fromCallable true

        }.subscribeOn(
                Schedulers.single()
        ).toObservable().subscribe()
    }

    /**
     * Runs the same steps as applyPhaseOneLock, on the same single thread, with two differences.
     * ALLOW_ALL_APPS hides every app PhaseLockApps holds, not just the phase-1 ones. A downloaded
     * wallpaper may also be applied. The block yields false before setup is complete and true
     * otherwise.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    fun applyPhaseTwoLock(settings: SyncSettings) {
        Single.fromCallable<Boolean> {
            try {

                if (!Utils.isSetupComplete()) {
                    Bamboo.warnWithUser("Avoid phase two locking as setup time not completed")
                    return@fromCallable false
                }

                Bamboo.warnWithUser("Applying phase two policies")

                suspendWebViews()
                removePreferredLauncher(Nuovo.INSTANCE.context())

                // Lock the keyguard
                notifyLockState(settings.hideAgent(), DeviceState.PHASE_TWO_LOCK)

                preparePolicies()

                applyCommonPolicies(settings, false)

                // The `!!` cannot fail, because getPoliciesFor always returns a list.
                val policies = getPoliciesFor(settings)!!
                applyPolicyList(policies, DeviceState.PHASE_TWO_LOCK)

                try {
                    provider?.setUserRestriction("no_config_vpn", true)
                } catch (ignored: Exception) {
                }

                // Set the Wallpaper on Phase Two Lock.
                NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER)?.let { download ->
                    if (!SecurePrefs.getBooleanOrDefault("custom_wallpaper_applied", false) || SecurePrefs.getBooleanOrDefault("set_wallpaper_on_trigger", false)) {
                        // The wallpaper is applied when no custom wallpaper is recorded as
                        // applied, or when the trigger flag is set. The trigger flag is cleared
                        // first, so each trigger applies it once. For example, applied=true with
                        // trigger=false skips it.
                        SecurePrefs.putValue("set_wallpaper_on_trigger", false)
                        WallpaperController.onWallpaperDownloaded(download)
                    }
                }

                Bamboo.warnWithUser("phase two policies End")
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while phase two policies")
            }

            return@fromCallable true

        }.subscribeOn(
                Schedulers.single()
        ).toObservable().subscribe()
    }

    /**
     * locked=true disallows both app install and uninstall; false allows both. Failures are
     * ignored.
     */
    fun setDeviceState(settings: SyncSettings?, locked: Boolean) {
        try {

            // App Install and uninstall
            if (locked) {
                getRegisteredProvider()?.setAppInstallAllowed(false)
                getRegisteredProvider()?.setAppUninstallAllowed(false)
            } else {
                getRegisteredProvider()?.setAppInstallAllowed(true)
                getRegisteredProvider()?.setAppUninstallAllowed(true)
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Clears the lock flag, then the subscriber runs the reset (ControlTask). Returns null only
     * when that write throws.
     */
    fun resetDevice(): RxObservable<Boolean>? {
        try {
            SecurePrefs.putValue("nu_is_locked", false)
            return RxObservable.fromCallable(ControlTask(this, ControlTask.MODE_DO_RESET) as Callable<Boolean>)
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception while resetting device")
        }
        return null
    }

    /** Grants the SDK's runtime permissions when subscribed. */
    fun permissionsObservable(): Single<Any> = Single.fromCallable(ControlTask(this, -1) as Callable<Any>)

    /** Re-applies the stored outgoing-call policy when subscribed (ControlTask). */
    fun reloadSettings(): Single<Any> {
        return Single.fromCallable(ControlTask(this, ControlTask.MODE_DO_SYNC) as Callable<Any>)
    }

    /**
     * Fire-and-forget on the io scheduler. Exceptions from the grants are dropped.
     */
    fun grantRuntimePermissionsInBackground() {
        Single.fromCallable<Any> {
            try {
                grantRuntimePermissions()
            } catch (ignored: Exception) {
            }
            true
        }.subscribeOn(
                Schedulers.io()
        ).toObservable().subscribe()
    }

    /**
     * Grants each of the eight runtime permissions to this package. The registration check is
     * repeated for every permission. It returns at once on an empty package name, and it lets
     * provider exceptions propagate to the caller.
     */
    @Throws(Exception::class)
    fun grantRuntimePermissions() {
        if (TextUtils.isEmpty(context!!.packageName)) {
            return
        }

        for (permission in runtimePermissions) {
            val registered = provider
            if (registered != null && registered.isRegistered()) {
                provider!!.grantRuntimePermission(context!!.packageName, permission)
            }
        }
    }

    /**
     * Catches Throwable, so errors from the provider are dropped as well as exceptions.
     */
    fun setAutoDateTime(state: Boolean) {
        try {
            provider?.setAutoTimeAndTimeZone(state)
        } catch (ignored: Throwable) {
        }

    }


    /**
     * Fix for Samsung Smart Switch, Poll device if the package is available and update
     * the App Config.
     */
    fun configureSamsungSmartSwitch() {
        try {
            if (AndroidVersion.INSTANCE.isSamsung()) {
                // This availability result, and the Agent result below, are only reported through
                // Bamboo; the config writes that follow do not depend on them.
                var packageInstalled = Utils.isPackageAvailable(Nuovo.INSTANCE.context(), "com.sec.android.easyMover")

                Bamboo.warnWithUser("com.sec.android.easyMover ---------- is_installed - %s", packageInstalled)

                // Check for Agent
                packageInstalled = Utils.isPackageAvailable(Nuovo.INSTANCE.context(), "com.sec.android.easyMover.Agent")

                Bamboo.warnWithUser("com.sec.android.easyMover.Agent ---------- is_installed - %s", packageInstalled)

                // The first package has its own try, so a failure there does not skip the Agent
                // package. A null config from getAppConfig skips that package.
                try {
                    getRegisteredProvider()!!.getAppConfig("com.sec.android.easyMover")?.let {
                        val name = "com.sec.android.easyMover"
                        it.putBoolean("allow_run", true)
                        getRegisteredProvider()!!.onAppRestrictionsChanged(name, it)
                        Bamboo.warnWithUser("set app config for package - %s", name)
                    }
                } catch (ignored: Throwable) {
                }

                // Unlike the first package, a failure here goes to the outer Throwable catch.
                getRegisteredProvider()!!.getAppConfig("com.sec.android.easyMover.Agent")?.let {
                    val name = "com.sec.android.easyMover.Agent"
                    it.putBoolean("allow_run", true)
                    getRegisteredProvider()!!.onAppRestrictionsChanged(name, it)
                    Bamboo.warnWithUser("set app config for package - %s", name)
                }
            }
        } catch (t: Throwable) {
            Bamboo.infoThrowableWithUser(t, "exception while handleSamsungSmartSwitchConfig")
        }

    }


    /**
     * No catch here, so provider exceptions reach the caller. A null provider makes this a no-op.
     */
    fun clearAppData(packageName: String?) {
        provider?.clearAppData(packageName)
    }

    /**
     * Both webViewPackages entries get setSystemAppEnabled(pkg, true). An exception on the first
     * entry skips the second.
     */
    fun suspendWebViews() {
        try {
            for (webviewpkg in webViewPackages) {
                getRegisteredProvider()?.setSystemAppEnabled(webviewpkg, true)
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * false when there is no provider (the `!!` throws and is caught) or when isActive throws.
     */
    val isActive: Boolean
        get() {
            return try {
                getRegisteredProvider()!!.isActive()
            } catch (ignored: Exception) {
                false
            }
        }

    /**
     * Runs the recovery (RecoveryTask) in the background: on an unlocked device the hidden apps
     * come back, and a forced run also syncs the settings, at most once an hour.
     */
    fun applyInBackground(forced: Boolean, freeCode: Boolean) {
        // Fire-and-forget on the io scheduler. The RecoveryTask result is discarded.
        Single.fromCallable(RecoveryTask(forced, this, freeCode) as Callable<Any>).subscribeOn(
                Schedulers.io()
        ).toObservable().subscribe()
    }

    /**
     * Applies the policies in iteration order, each with the same state.
     */
    private fun applyPolicyList(policies: Collection<Policy>,
                                deviceState: DeviceState) {
        for (policy in policies) {
            applyPolicy(policy, deviceState)
        }
    }

    /**
     * Every call first allows airplane mode, then runs the type-specific calls, then sets the
     * no_config_vpn user restriction. The inner catch means a failing type still reaches the VPN
     * restriction. Types not listed do nothing beyond those two calls.
     */
    fun applyPolicy(policy: Policy,
                    deviceState: DeviceState) {
        try {
            val registeredProvider = getRegisteredProvider()
            registeredProvider?.setAirplaneModeAllowed(true)
            try {
                when (policy.type) {

                    // The factory-reset allowance and the restriction are both set from the same
                    // enabled value.
                    PolicyType.ENABLE_FACTORY_RESET -> {
                        registeredProvider?.setFactoryResetAllowed(policy.enabled)
                        val platform = provider
                        if (registeredProvider !== platform && platform != null) {
                            if (platform.isActive() && platform.isEnterpriseActive()) {
                                platform.setFactoryResetAllowed(policy.enabled)
                                platform.setFactoryResetRestriction(policy.enabled)
                            }
                        }
                        registeredProvider?.setFactoryResetRestriction(policy.enabled)
                    }

                    PolicyType.ENABLE_USB_DEBUGGING -> {
                        registeredProvider?.setDebuggingAllowed(policy.enabled)
                    }

                    PolicyType.ENABLE_SAFE_MODE -> {
                        registeredProvider?.setSafeBootAllowed(policy.enabled)
                    }

                    // With a bundle, FRP is first marked not disabled. Then either the admins are
                    // removed and FRP is disabled (null or empty ids), or the admins are replaced
                    // by the given ids. For example, ids ["a"] gives
                    // setFactoryResetProtectionDisabled(false),
                    // removeFactoryResetProtectionAdmin(), then
                    // addFactoryResetProtectionAdmin(["a"]). With no bundle at all, FRP is
                    // disabled.
                    PolicyType.ENABLE_FRP -> {
                        policy.getBundle()?.let {
                            val frpids = it.getStringArray("frp_id")
                            registeredProvider?.setFactoryResetProtectionDisabled(false)

                            // If there are no FRP IDs provided disable FRP
                            if (frpids == null || frpids.isEmpty()) {
                                registeredProvider?.removeFactoryResetProtectionAdmin()
                                registeredProvider?.setFactoryResetProtectionDisabled(true)
                            } else {
                                registeredProvider?.removeFactoryResetProtectionAdmin()
                                registeredProvider?.addFactoryResetProtectionAdmin(frpids)
                            }
                        }
                                ?: run {
                                    registeredProvider?.removeFactoryResetProtectionAdmin()
                                    registeredProvider?.setFactoryResetProtectionDisabled(true)
                                }
                    }

                    PolicyType.BLOCK_PACKAGE_UNINSTALLATION -> {
                        // Apply blocked packages
                        BlockedUninstallManager.INSTANCE.applyBlockedPackages(policy.enabled)
                    }

                    // Only turns automatic date and time on; a false policy leaves the device
                    // setting unchanged.
                    PolicyType.ENABLE_AUTO_DATE_TIME -> {
                        if (policy.enabled) {
                            setAutoDateTime(policy.enabled)
                        }
                    }

                    // Toggling the admin also flips com.samsung.memorysaver where isSamsung() is
                    // true: enabling unsuspends and unhides it, and disabling suspends and hides
                    // it.
                    PolicyType.ALLOW_ADMIN_TOGGLE -> {
                        if (policy.enabled) {
                            registeredProvider?.enableAdminToggle()
                            if (AndroidVersion.INSTANCE.isSamsung()) {
                                setPackageSuspended("com.samsung.memorysaver", false)
                            }
                            val platform = provider
                            if (registeredProvider !== platform && platform != null) {
                                platform.enableAdminToggle()
                            }
                        } else {
                            registeredProvider?.disableAdminToggle()
                            if (AndroidVersion.INSTANCE.isSamsung()) {
                                setPackageSuspended("com.samsung.memorysaver", true)
                            }
                            val platform = provider
                            if (registeredProvider !== platform && platform != null) {
                                platform.disableAdminToggle()
                            }
                        }
                    }

                    PolicyType.ENABLE_ADVANCE_FRP -> {
                        registeredProvider?.setPersistentDeviceOwnerState(policy.enabled)
                    }

                    PolicyType.UNKNOWN_SOURCES_POLICY -> {
                        // Enabled is isDisabledUnknownSource
                        registeredProvider?.setUnknownSourcesPolicy(!policy.enabled)
                    }

                    // Skipped while CallStateMonitor.isInCall is true. The earlier setting then
                    // stays until the next apply.
                    PolicyType.ALLOW_OUTGOING_CALLS -> {
                        if (!CallStateMonitor.isInCall) {
                            registeredProvider?.setOutgoingCallsAllowed(policy.enabled)
                        }
                    }

                    PolicyType.ALLOW_RX_TX_SMS -> {
                        registeredProvider?.setSmsAllowed(policy.enabled)
                    }

                    PolicyType.ENABLE_USB_STORAGE -> {
                        registeredProvider?.setUsbDataAllowed(policy.enabled)
                    }

                    // Affects only the "com.google.work" account type.
                    PolicyType.ENABLE_ACCOUNT_CREATION -> {
                        registeredProvider?.setAccountCreationAllowed("com.google.work", policy.enabled)
                    }

                    PolicyType.ENABLE_STATUS_BAR -> {
                        registeredProvider?.setStatusBarExpansion(policy.enabled)
                    }

                    PolicyType.ENABLE_ADD_USER -> {
                        registeredProvider?.setAddUserAllowed(policy.enabled)
                    }

                    PolicyType.ENABLE_FUN -> {
                        registeredProvider?.setUserRestriction("no_fun", policy.enabled)
                    }

                    PolicyType.ENABLE_SYSTEM_ERROR_DIALOGS -> {
                        registeredProvider?.setUserRestriction("no_system_error_dialogs", policy.enabled)
                    }

                    PolicyType.ENABLE_SYSTEM_WINDOWS -> {
                        registeredProvider?.setUserRestriction("no_create_windows", policy.enabled)
                    }

                    // Passes Integer.MAX_VALUE as the feature mask together with the negated flag.
                    // A false policy therefore passes true for every feature bit.
                    PolicyType.ENABLE_KEYGUARD -> {
                        registeredProvider?.disableKeyguardFeatures(Integer.MAX_VALUE, !policy.enabled)
                    }

                    PolicyType.ALLOW_RECENT_KEY -> {
                        registeredProvider?.setRecentKeyAllowed(policy.enabled)
                    }

                    // isFakeLauncherEnabled always returns false, so both packages are always
                    // hidden or shown by this policy.
                    PolicyType.ALLOW_GOOGLE_ASSISTANT -> {
                        if (!isFakeLauncherEnabled()) {
                            registeredProvider?.setApplicationHidden("com.google.android.googlequicksearchbox", !policy.enabled)
                            registeredProvider?.setApplicationHidden("com.sec.android.app.sbrowser", !policy.enabled)
                        }
                    }

                    PolicyType.ENABLE_OVERLAYS -> {
                        registeredProvider?.setOverlaysAllowed(policy.enabled)
                    }

                    PolicyType.ALLOW_CAMERA -> {
                        registeredProvider?.setCameraDisabled(!policy.enabled)
                    }

                    // Here the device state, not policy.enabled, decides the outcome. LOCKED hides
                    // the launchable apps. UNLOCKED and RESET unhide every type-1 record.
                    // PHASE_ONE_LOCK hides the phase-1 apps, and PHASE_TWO_LOCK hides all phase
                    // apps.
                    PolicyType.ALLOW_ALL_APPS -> {
                        when (deviceState) {
                            DeviceState.LOCKED -> updateEnabledApps()

                            DeviceState.UNLOCKED, DeviceState.RESET -> applyDeviceState(deviceState)

                            DeviceState.PHASE_ONE_LOCK, DeviceState.PHASE_TWO_LOCK -> {
                                when (deviceState) {
                                    DeviceState.PHASE_ONE_LOCK -> {
                                        suspendPhaseApps(PhaseLockApps.convertToStringList(PhaseLockApps.getAppsByPhase(1)))
                                    }
                                    DeviceState.PHASE_TWO_LOCK -> {
                                        suspendPhaseApps(PhaseLockApps.convertToStringList(PhaseLockApps.getAll()))
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                    }
                }
            } catch (ignored: Exception) {
            }
            // This runs after every policy, whichever type, unless the airplane-mode call at the
            // top threw.
            registeredProvider?.setUserRestriction("no_config_vpn", true)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Clears admin status
     */
    fun resetManagers() {
        // Only rebuilds the provider through initProvider.
        initProvider()
    }

    /**
     * A null or empty list returns at once, so apps hidden by an earlier phase stay hidden.
     * Candidates are the launchable packages (the default dialer before lock task mode) plus type 1
     * hidden apps, minus the default launchers. A candidate missing from phaseApps is unhidden and
     * its record dropped. A candidate in phaseApps is recorded once and hidden. Example: candidates
     * {A,B}, hidden {C}, phaseApps [B,C] gives A unhidden and B, C hidden. Packages in phaseApps
     * that are not candidates are left alone.
     */
    fun suspendPhaseApps(phaseApps: List<String?>?) {
        if (phaseApps.isNullOrEmpty()) {
            return
        }
        try {
            provider?.takeIf { it.isSupportedOnDevice() }?.let {

                // The work is queued and this method returns before any app is hidden. The body
                // holds `lock` to serialize against the other hide and unhide passes.
                RxTaskRunner.runInBackground(object : SafeCompletableObserver() {
                    override fun run() {
                        synchronized(lock) {

                            // With the lock-task API, every launchable package is a candidate;
                            // otherwise only the default dialer is. A null result leaves
                            // dialerNames null, and then nothing below changes.
                            val dialerNames = if (Utils.isLockTaskModeApi()) {
                                val matches = Utils.getLaunchableAppPackages(Nuovo.INSTANCE.context())

                                if (matches != null) ArrayList(matches) else null

                            } else {
                                val dialers = Utils.getDefaultDialerPackage(Nuovo.INSTANCE.context())

                                if (dialers != null) arrayListOf(dialers) else null
                            }

                            // Add the apps that were already hidden as a part of phase lock policy.
                            HiddenApps.getAllHiddenAppsByType(1)?.forEach {
                                // Already-hidden phase apps join the candidates so that a later
                                // phase can unhide them. The contains check keeps each package
                                // once.
                                if (dialerNames != null && !dialerNames.contains(it?.packageName)) {
                                    it?.packageName?.let { dialerNames.add(it) }
                                }
                            }

                            // Dont unhide default launchers
                            try {
                                val defaultLauncherPackages = Utils.getHomePackages()
                                val launchers = if (defaultLauncherPackages != null) ArrayList(defaultLauncherPackages) else null

                                if (launchers != null && !launchers.isEmpty()) {
                                    // Home packages are dropped so the launcher is never hidden. A
                                    // failure to read them is ignored and the pass continues with
                                    // all candidates.
                                    dialerNames?.removeAll(launchers)
                                }
                            } catch (e: Exception) {
                            }


                            // Now suspend the pkgs and save the hidden apps
                            if (dialerNames != null && dialerNames.size > 0) {
                                for (packageName in dialerNames) {
                                    val hiddenApps = HiddenApps.get(packageName)
                                    // phaseApps is the captured parameter, non-empty here because
                                    // of the early return above.
                                    if (!phaseApps.contains(packageName)) {
                                        hiddenApps?.let {
                                            HiddenApps.remove(packageName)
                                        }

                                        // Un-suspend the apps which are not part of this phase
                                        setApplicationEnabled(packageName, true)
                                        continue
                                    }

                                    // Save the hidden app for just the first time
                                    if (hiddenApps == null) {
                                        HiddenApps.saveHiddenApp(HiddenApps(packageName, 1))
                                    }
                                    setApplicationEnabled(packageName, false)
                                }
                            }
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            Bamboo.warnWithUser("Exception while suspend phase apps - %s", t.message)
        }

    }

    /**
     * Runs only when the provider supports the device. In the background, under `lock`, it hides
     * every launchable package except the allowed and home packages, and records each one in
     * HiddenApps as type 1.
     */
    fun updateEnabledApps() {
        getRegisteredProvider()?.takeIf { it.isSupportedOnDevice() }?.let {
            RxTaskRunner.runInBackground(object : SafeCompletableObserver() {

                @SuppressLint("NewApi")
                override fun run() {
                    synchronized(lock) {
                        try {
                            // Where isHuawei() is true, the launcher package list is used instead
                            // of the launchable list. A launchable list that is not an ArrayList
                            // fails the cast, and the catch below reports it.
                            val packagesToDisable = if (AndroidVersion.INSTANCE.isHuawei())
                                Utils.getLauncherPackages()
                            else
                                Utils.getLaunchableAppPackages(Nuovo.INSTANCE.context()) as ArrayList<String>

                            packagesToDisable.removeAll(PackageNames.getAllowedPackages())

                            val homePackages = Utils.getHomePackages()
                            if (homePackages != null && homePackages.size > 0) {
                                // Remove them from the lists of packages
                                packagesToDisable.removeAll(homePackages)
                            }

                            // Now hide all these apps
                            if (packagesToDisable.size > 0) {
                                // Unlike suspendPhaseApps, a record is saved on every pass without
                                // checking for an existing one. For example, candidates {A, B,
                                // Home} with A allowed hide only B.
                                for (app in packagesToDisable) {
                                    HiddenApps.saveHiddenApp(HiddenApps(app, 1))
                                    setApplicationEnabled(app, enabled = false)
                                }
                            }
                        } catch (e: Exception) {
                            Bamboo.warnThrowable(e, "updateEnabledApplications # Exception")
                        }
                    }
                }
            })
        }
    }

    /**
     * Reads the current com.android.chrome app config, or a new Bundle, edits the URL keys, and
     * writes it back. A null provider throws at the `!!` and nothing is written.
     */
    fun applyChromeUrlPolicy(settings: SyncSettings?, locked: Boolean) {
        try {
            val bundle: Bundle = getRegisteredProvider()!!.getAppConfig("com.android.chrome") ?: Bundle()

            // When locked, the allow list holds at most the home page. For example, home page H
            // gives ["H"] under both allow-list keys and ["*"] under both block-list keys. An
            // empty home page leaves the allow list as an empty string while everything stays
            // blocked.
            if (locked) {
                val listUrl = ArrayList<String?>()

                if (!TextUtils.isEmpty(settings?.homePageURL()))
                    listUrl.add(settings?.homePageURL())

                val allowedUrlBuilder = StringBuilder()

                // Convert the String Array to JSON
                for (index in listUrl.indices) {
                    if (index == 0) {
                        allowedUrlBuilder.append("[")
                        if (listUrl.size == 1) {
                            allowedUrlBuilder.append("\"" + listUrl[index] + "\"")
                            allowedUrlBuilder.append("]")
                        } else {
                            allowedUrlBuilder.append("\"" + listUrl[index] + "\",")
                        }
                    } else if (index == listUrl.size - 1) {
                        allowedUrlBuilder.append("\"" + listUrl[index] + "\"")
                        allowedUrlBuilder.append("]")
                    } else {
                        allowedUrlBuilder.append("\"" + listUrl[index] + "\",")
                    }
                }

                // Whitelist the required Urls and blacklist the rest
                bundle.apply {
                    putString("URLWhitelist", allowedUrlBuilder.toString())
                    putString("URLAllowlist", allowedUrlBuilder.toString())
                    putString("URLBlacklist", "[\"*\"]")
                    putString("URLBlocklist", "[\"*\"]")
                }
            } else {
                // White list everything
                bundle.apply {
                    // Unlocking removes only the four URL keys, and any other config entries stay.
                    remove("URLWhitelist")
                    remove("URLAllowlist")
                    remove("URLBlocklist")
                    remove("URLBlacklist")
                }
            }

            getRegisteredProvider()!!.onAppRestrictionsChanged("com.android.chrome", bundle)
        } catch (ignored: Exception) {
        }

    }


    /**
     * Sets the passed [policies]. If passed [enabled] is true, those policies will be enabled.
     * If passed [enabled] is false those policies will be disabled.
     */
    fun applyPoliciesTo(policies: Collection<Policy>, enabled: Boolean, deviceState: DeviceState) {
        // Writes the value into the shared registry Policy before applying it, so later readers of
        // policyMap see the new value.
        for (policy in policies) {
            policy.enabled = enabled
            applyPolicy(policy, deviceState)
        }
    }


    /**
     * Get the policy corresponding to the system settings and set it back on policy map.
     */
    fun getPoliciesFor(settings: SyncSettings): List<Policy>? {
        // Mutates the registry's own Policy objects and returns every one of them, so the result
        // is never null. The mapping is the same as unlockDevice's loop.
        val policies = ArrayList<Policy>()

        for (policy in PolicyRegistry.policyMap.values) {
            when (policy.type) {

                PolicyType.ENABLE_FACTORY_RESET -> {
                    policy.enabled = settings.allowFactoryReset()
                }

                PolicyType.ENABLE_USB_DEBUGGING -> {
                    policy.enabled = settings.allowUSBDebugging()
                }

                PolicyType.ENABLE_SAFE_MODE -> {
                    policy.enabled = settings.allowSafeMode()
                }

                PolicyType.ENABLE_FRP -> {
                    settings.getFRPIds()?.let {
                        val bundle = Bundle()
                        bundle.putStringArray("frp_id", settings.getFRPIds())
                        policy.setBundle(bundle)
                    }
                }

                PolicyType.BLOCK_PACKAGE_UNINSTALLATION -> {
                    policy.enabled = true
                }

                PolicyType.ENABLE_AUTO_DATE_TIME -> {
                    policy.enabled = false
                }

                PolicyType.ALLOW_ADMIN_TOGGLE -> {
                    policy.enabled = false
                }

                PolicyType.ENABLE_ADVANCE_FRP -> {
                    policy.enabled = settings.allowAdvancedFRP()
                }

                PolicyType.UNKNOWN_SOURCES_POLICY -> {
                    // Enabled means disallow.
                    policy.enabled = settings.shouldDisableUnknownSources()
                }

                else ->
                    policy.enabled = true
            }

            policies.add(policy)

        }

        return policies
    }

    /**
     * Always false, so every caller takes the platform-provider branch.
     */
    fun isFakeLauncherEnabled(): Boolean {
        return false
    }

    /** Device-owner APIs work only for the device owner. */
    fun canUseDeviceOwner(): Boolean = DeviceAdminHelper.isDeviceOwner

    /**
     * true only when a provider exists and reports itself active.
     */
    fun isPlatformProviderActive(): Boolean {
        provider?.let {
            if (it.isActive()) {
                return true
            }
        }
        return false
    }

    /**
     * The device owner is cleared first, when supported, in its own try. Admin removal still runs
     * if that step fails. A null manager or context is caught.
     */
    fun clearDeviceOwner() {
        try {
            if (AndroidVersion.INSTANCE.isDeviceOwnerSupported()) {
                try {
                    Bamboo.warnWithUser("Clearing device owner")
                    devicePolicyManager!!.clearDeviceOwnerApp(context!!.packageName)
                } catch (ignored: Exception) {
                }

            }

            Bamboo.warnWithUser("Clearing device admin")
            devicePolicyManager!!.removeActiveAdmin(DeviceAdminHelper.adminComponent)
        } catch (ex: Exception) {
        }

    }

    fun enqueueDownload(nuovoDownload: NuovoDownload?, downloadType: String?): Observable<Boolean>? {
        return createDownloadSingle(nuovoDownload, downloadType)
    }

    /**
     * Uses RxJava 1 (rx.Observable and rx.schedulers), unlike the RxJava 3 types elsewhere. It
     * emits true on RxJava 1's io scheduler once subscribed.
     */
    fun createDownloadSingle(nuovoDownload: NuovoDownload?, downloadType: String?): Observable<Boolean>? {
        return Observable.fromCallable<Boolean> {
            true
        }.subscribeOn(
                rx.schedulers.Schedulers.io()
        )
    }

    /**
     * Sets Nuovo as the preferred launcher.
     *
     * @return always true
     */
    @TargetApi(21)
    fun setPreferredLauncher(context: Context?): Boolean {
        try {

            // The launcher is marked active and enabled before the provider checks, so it stays
            // enabled even when the provider steps are skipped or fail.
            NuovoLauncher.setActive(true)
            NuovoLauncherUtils.enableNuovoLauncher(context)

            // The provider sets the preferred launcher only when it is active, is a device admin,
            // and Nuovo is not already the default.
            if (isPlatformProviderActive()) {
                if (provider!!.isDeviceAdmin()) {
                    if (!NuovoLauncherUtils.isDefaultLauncher) {
                        Bamboo.warnWithUser("Setting Nuovo as Preferred Launcher using platform provider")
                        provider!!.setPreferredLauncher(ComponentName(context!!, NuovoLauncher::class.java))
                    } else {
                        Bamboo.warnWithUser("platform provider : Not setting the launcher as we are already the default launcher")
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        return true
    }

    /**
     * Removes Nuovo as the preferred launcher.
     *
     * @return always true
     */
    @TargetApi(21)
    fun removePreferredLauncher(context: Context?): Boolean {
        try {
            if (NuovoLauncherUtils.isDefaultLauncher && isPlatformProviderActive()) {
                if (provider!!.isDeviceAdmin()) {
                    Bamboo.warnWithUser("Removing Preferred Launcher using platform provider")
                    provider!!.removePreferredLauncher(ComponentName(context!!, NuovoLauncher::class.java))
                    provider!!.removePreferredLauncher(ComponentName(context, NuovoLauncher::class.java))
                }
            }
            // Runs whether or not the provider step ran, unless that step threw first.
            NuovoLauncher.setActive(false)
            NuovoLauncherUtils.disableNuovoLauncher(context)
        } catch (ignored: Exception) {
        }

        return true
    }

    /**
     * Blocks or unblocks the uninstallation of the given packages.
     *
     * @param appUninstallBlocked True to prevent app uninstallation, false otherwise.
     */
    fun setPackagesHidden(uninstallBlockedPackages: List<String>, appUninstallBlocked: Boolean) {
        try {
            provider?.setPackagesUninstallBlocked(appUninstallBlocked, uninstallBlockedPackages)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Activates the license with the key of [enterpriseLicenseResponse].
     */
    fun setEnterpriseKey(enterpriseLicenseResponse: NuovoEnterpriseLicenseResponse?) {
        provider?.setLicenseKey(enterpriseLicenseResponse?.enterpriseKey)
    }

    fun prepareLock() {
    }

    fun preparePolicies() {
    }

    fun applyLockStateFlag(locked: Boolean, settings: SyncSettings?) {
    }

    @SuppressLint("NewApi")
    fun onPackageAdded(packageName: String) {
    }

    fun setLockState(locked: Boolean) {
    }

    /**
     * Asks the provider to grant its runtime permissions. A null provider makes both calls no-ops.
     */
    fun refreshProviders() {
        getRegisteredProvider()?.grantRuntimePermissions()
        provider?.grantRuntimePermissions()
    }

    @SuppressLint("NewApi")
    fun setOutgoingCallsAllowed(allowed: Boolean) {
        try {
            provider?.setOutgoingCallsAllowed(allowed)
        } catch (th: Throwable) {
        }

    }

    fun setDeveloperOptions(status: Boolean) {
        try {
            provider?.setDeveloperOptions(status)
        } catch (ignored: Throwable) {
        }

    }

    /**
     * Needs a provider that supports the device. UNLOCKED unhides in the background; every other
     * state unhides on the calling thread. For example, RESET from applyPolicy blocks until all
     * type-1 apps are visible.
     */
    @SuppressLint("NewApi")
    fun applyDeviceState(deviceState: DeviceState) {
        val registered = provider
        if (registered != null && registered.isSupportedOnDevice()) {
            if (deviceState != DeviceState.UNLOCKED) {
                unSuspendAllApps()
            } else {
                RxTaskRunner.runInBackground(object : SafeCompletableObserver() {
                    override fun run() {
                        unSuspendAllApps()
                    }
                })
            }
        }
    }

    /**
     * Allows unknown sources through the provider. The second call runs only when the platform
     * provider is a different object.
     */
    @SuppressLint("NewApi")
    fun enableUnknownSources() {
        getRegisteredProvider()?.setUnknownSourcesPolicy(true)
        if (getPlatformProvider() != null && getPlatformProvider() !== getRegisteredProvider()) {
            Bamboo.warnWithUser("Setting US via Platform Provider")
            provider!!.setUnknownSourcesPolicy(true)
        }
    }

    /**
     * Loads the settings on the io scheduler and applies the inverse of
     * shouldDisableUnknownSources. For example, true gives setUnknownSourcesPolicy(false). An
     * empty optional changes nothing, and errors are dropped.
     */
    fun applyUnknownSourcesPolicy() {
        SyncSettings.loadAsObservable3().subscribeOn(Schedulers.io())
                .subscribe(object : Observer<NuovoOptional<SyncSettings>> {
                    override fun onNext(t: NuovoOptional<SyncSettings>) {
                        val settings = t.get()
                        if (settings != null) {
                            getRegisteredProvider()?.setUnknownSourcesPolicy(!settings.shouldDisableUnknownSources())
                            if (getPlatformProvider() != null && getPlatformProvider() !== getRegisteredProvider()) {
                                Bamboo.warnWithUser("Setting US via Platform Provider")
                                getPlatformProvider()?.setUnknownSourcesPolicy(!settings.shouldDisableUnknownSources())
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * true only when the provider reports true and the stored basic settings are not locked.
     * Missing settings count as unlocked. An exception gives false, so null is never returned.
     */
    @SuppressLint("NewApi")
    fun canUpdateApplications(): Boolean? {
        return try {
            val basicSettings = SyncSettings.getBasicSettingsOnCallingThread()
            val locked = basicSettings?.isLocked() ?: false
            Bamboo.warnWithUser("Can Update applications %s, and Locked %s and allowed to apply core policies - %s",
                    getRegisteredProvider()?.canUpdateApplications(), locked, Utils.isSetupComplete())
            getRegisteredProvider()?.canUpdateApplications() == true && !locked
        } catch (ex: Exception) {
            false
        }
    }

    /** A Knox provider on a device that has Knox, still waiting for its licence. */
    fun isTrialProvider(): Boolean = shouldActivateLicense() && provider?.isKnoxAvailable() == true

    /**
     * true until is_license_activated is stored as true, and only while the provider is a
     * KnoxDevicePolicy.
     */
    fun shouldActivateLicense(): Boolean {
        return !SecurePrefs.getBooleanOrDefault("is_license_activated", false) && provider is KnoxDevicePolicy
    }

    /* Reset Manager to their default flags */
    fun resetManagersFlag(isPhase0: Boolean) {
        // The lock schedules are cleared before the lock state is reset.
        LockSchedule.clear()

        DeviceStateController.resetLockState(true, isPhase0)
    }

    /* Smart removing of Fake Launcher. Check also if default launcher.*/
    fun removeFakeLauncher(force: Boolean) {
        try {
            // Acts when the fake launcher is the default or when forced. Because
            // isFakeLauncherEnabled is false, removal goes through the provider when it is an
            // active device admin.
            if (LauncherUtils.isFakeLauncherDefault(Nuovo.INSTANCE.context()) || force) {
                if (isFakeLauncherEnabled()) {
                    Bamboo.warnWithUser("Removing FakeLauncher")
                    NuovoLauncherUtils.disableFakeLauncher(Nuovo.INSTANCE.context())
                } else if (isPlatformProviderActive()) {
                    if (provider?.isDeviceAdmin() == true) {
                        Bamboo.warnWithUser("Removing FakeLauncher using platform provider")
                        provider!!.removePreferredLauncher(ComponentName(Nuovo.INSTANCE.context(), FakeLauncher::class.java))
                    }
                }
            }
            // The Nuovo launcher is disabled in every non-throwing case, including when no
            // fake-launcher step ran.
            NuovoLauncherUtils.disableNuovoLauncher(Nuovo.INSTANCE.context())
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while remove FakeLauncher :")
        }
    }

    /**
     * Sets the fake launcher
     */
    fun setFakeLauncher(context: Context?) {
        try {

            // Always takes the provider branch, since isFakeLauncherEnabled is false. A null
            // context passes a null component to setPreferredLauncher.
            if (isFakeLauncherEnabled()) {
                Bamboo.warnWithUser("Setting Nuovo as FakeLauncher")
                NuovoLauncherUtils.setDefaultLauncher(Nuovo.INSTANCE.context())
            } else if (isPlatformProviderActive()) {
                if (provider?.isDeviceAdmin() == true) {
                    Bamboo.warnWithUser("Setting Nuovo as FakeLauncher using platform provider")
                    NuovoLauncherUtils.enableFakeLauncher(Nuovo.INSTANCE.context())

                    val fakeLaunchComponentName = if (context != null) ComponentName(context, FakeLauncher::class.java) else null
                    provider?.setPreferredLauncher(fakeLaunchComponentName)
                }
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while FakeLauncher :")
        }
    }

    fun setDefaultDialer(defaultDialer: String?) {
        try {
            provider?.setDefaultDialer(defaultDialer)
        } catch (ignored: Exception) {
        }

    }

    /**
     * The default message is substituted only when showDefault is true and the message is empty.
     * For example, (null, true) uses R.string.def_blocked_message, while (null, false) passes null
     * through.
     */
    fun setBlockedMessage(defaultMessage: String?, showDefault: Boolean) {
        var msg = defaultMessage
        try {
            if (showDefault && TextUtils.isEmpty(defaultMessage)) {
                msg = Nuovo.INSTANCE.context().resources.getString(R.string.def_blocked_message)
            }
            provider?.setBlockMessage(msg)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Forwards the value to the provider's onBatteryStateChanged. Failures are ignored.
     */
    fun setIntSetting(timeout: Int) {
        try {
            provider?.onBatteryStateChanged(timeout)
        } catch (ignored: Exception) {
        }

    }

    val webViewPackagesList: Array<String>
        get() = webViewPackages


    fun getListeners(): CopyOnWriteArrayList<PolicyListener?> {
        return listeners
    }

    fun getRuntimePermissionList(): Array<String> {
        return runtimePermissions
    }

    @Synchronized
    fun addListener(listener: PolicyListener?) {
        try {
            listeners.add(listener)
        } catch (e: Exception) {
            Bamboo.warnWithUser("Ex adding listener %s", e)
        }

    }

    @Synchronized
    fun removeListener(listener: PolicyListener?) {
        try {
            listeners.remove(listener)
        } catch (e: Exception) {
            Bamboo.warnWithUser("Ex removing listener %s", e)
        }

    }

    /**
     * Replaces the list outright. Listeners added earlier are not carried over, and later
     * addListener calls go to the new list.
     */
    fun setListeners(listeners: CopyOnWriteArrayList<PolicyListener?>) {
        this.listeners = listeners
    }

    /**
     * Clears the attempt counter so a reinstalled package gets three fresh platform attempts.
     */
    fun onPackageRemoved(pkgName: String?) {
        try {
            if (uninstallAttempts.containsKey(pkgName)) {
                Bamboo.warnWithUser("Removing key %s from map on package removed", pkgName)
                uninstallAttempts.remove(pkgName)
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * First the package's uninstall block is lifted and removal allowed through the registered
     * provider. The platform path is tried only while that package has fewer than three recorded
     * attempts: null becomes 1, 1 becomes 2, 2 becomes 3, and at 3 control falls through to the
     * primary provider. The result is true only when the provider returns 1000.
     */
    fun uninstallPackage(packageName: String?): Boolean {
        val list = ArrayList<String>()
        packageName?.let { list.add(it) }
        try {
            getRegisteredProvider()?.setPackagesUninstallBlocked(false, list)
            getRegisteredProvider()?.allowPackageRemoval(true)
        } catch (ignored: Exception) {
        }

        if (getPlatformProvider() != null && getPlatformProvider() !== getRegisteredProvider()) {
            if (getPlatformProvider()!!.canUpdateApplications()) {
                getPlatformProvider()!!.setPackagesUninstallBlocked(false, list)
                getPlatformProvider()!!.allowPackageRemoval(true)
                val attempts = uninstallAttempts[packageName]
                if (attempts == null || attempts < 3) {
                    val nextAttempt = (attempts ?: 0) + 1
                    uninstallAttempts[packageName!!] = nextAttempt
                    Bamboo.warnWithUser("Uninstalling via Platform Provider attempts - %s", nextAttempt)
                    return getPlatformProvider()!!.uninstallPackage(packageName) == 1000
                }
            }
        }

        Bamboo.warnWithUser("Uninstalling via primary Provider")
        return getRegisteredProvider()?.uninstallPackage(packageName) == 1000
    }

    /**
     * The phone and TV Settings packages are suspended instead of hidden when
     * shouldSuspendSettings is true; every other package is hidden. enabled is inverted for the
     * provider. Failures, including a null provider, are reported through Bamboo and never thrown.
     */
    fun setApplicationEnabled(pkgToSuspend: String, enabled: Boolean) {
        try {
            if (AndroidVersion.INSTANCE.shouldSuspendSettings() && ("com.android.settings".equals(pkgToSuspend, ignoreCase = true) || "com.android.tv.settings".equals(pkgToSuspend, ignoreCase = true))) {
                getRegisteredProvider()!!.setPackageSuspended(pkgToSuspend, !enabled)
            } else {
                getRegisteredProvider()!!.setApplicationHidden(pkgToSuspend, !enabled)
            }
        } catch (ex: Exception) {
            Bamboo.infoThrowableWithUser(ex, "Exception while setApplicationEnabled for package -$pkgToSuspend")
        }

    }

    /**
     * Suspension and hiding are always set together to the same value.
     */
    @SuppressLint("NewApi")
    fun setPackageSuspended(pkg: String?, disabled: Boolean) {
        try {
            if (disabled) {
                getRegisteredProvider()?.setPackageSuspended(pkg, true)
                getRegisteredProvider()?.setApplicationHidden(pkg, true)
            } else {
                getRegisteredProvider()?.setPackageSuspended(pkg, false)
                getRegisteredProvider()?.setApplicationHidden(pkg, false)
            }
        } catch (ex: Exception) {
            Bamboo.infoThrowableWithUser(ex, "Exception while suspend and hide package - ", pkg)
        }

    }


    /**
     * @param enabled true if we need to suspend else false
     * Suspend/Unsuspend the packages
     */
    @RequiresApi(24)
    fun setProhibitedAppsSuspended(enabled: Boolean) {
        // Each returned package is suspended and hidden, or both undone, through
        // setPackageSuspended. An empty list does nothing.
        val packageNames: ArrayList<String> = AutoStartManager.getBrandPackagesIfAvailable()
        if (packageNames.size > 0) {
            for (pkg in packageNames) {
                Bamboo.warnWithUser("setProhibitedAppsSuspendedAndDisable pkg - %s to %s", pkg, enabled)
                setPackageSuspended(pkg, enabled)
            }
        }
    }

    /**
     * Drops the install-attempt entry for this package, if any.
     */
    fun onPackageInstalled(pkgName: String?) {
        try {
            if (installAttempts.containsKey(pkgName)) {
                Bamboo.warnWithUser("Removing key %s from map on package install/update", pkgName)
                installAttempts.remove(pkgName)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Makes the package visible now and, when status is true, hides it again after the delay. For
     * example, delay 30 with status true shows it for 30 seconds. An empty package name does
     * nothing.
     */
    fun setApplicationEnabledForSomeDelay(pkgToSuspend: String, delayInSeconds: Long, status: Boolean = true) {
        try {

            // Return if the package name is empty
            if (!TextUtils.isEmpty(pkgToSuspend)) {
                setApplicationEnabled(pkgToSuspend, true)
                RxTaskRunner.runAfterDelay(delayInSeconds,
                        TimeUnit.SECONDS, DelayedSuspendTask(status, this, pkgToSuspend))
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Without a provider, this reports INCOMPATIBLE_SDK.
     */
    fun getEnrollmentMode(): EnrollmentMode? {
        val registered = provider
        return if (registered != null) registered.getEnrollmentMode() else EnrollmentMode.INCOMPATIBLE_SDK
    }

    /**
     * Runs at most once an hour unless debugLicense is true. For example, a last run at T followed
     * by a call at T+30 min is skipped, while T+61 min enqueues and stores the new time. The time
     * is stored before enqueuing, so a failed enqueue still waits an hour. With no provider, a
     * null device id is enqueued.
     */
    fun activateLicense(debugLicense: Boolean) {

        try {
            // Activate the license at most once every hour unless forced.
            val lastActivated = SecurePrefs.getLong("license_activation_time", -1L)
            if (debugLicense || lastActivated == -1L || System.currentTimeMillis() - lastActivated > 3600000L /* 1 Hour */) {
                SecurePrefs.putValue("license_activation_time", System.currentTimeMillis())

                ELMGetLicenseKey.enqueue(provider?.getDeviceId())
            } else {
                Bamboo.warnWithUser("License activation can be triggered once in a hour")
            }
        } catch (ex: Exception) {
            Bamboo.warnWithUser("Exception while scheduling NuovoEnterpriseLicenseActivationJob")
        }

    }

    /**
     * Returns the single provider as-is, whether or not it is active.
     */
    fun getRegisteredProvider(): RestrictionProvider? {
        return provider
    }

    /**
     * The same object as getRegisteredProvider, but null unless isPlatformProviderActive is true.
     */
    fun getPlatformProvider(): RestrictionProvider? {
        return if (isPlatformProviderActive()) {
            provider
        } else null
    }

    /**
     * Always KNOX, whatever provider is set.
     */
    fun getSdkType(): SDK_TYPE {
        return SDK_TYPE.KNOX
    }

    /**
     * Scheduled by setApplicationEnabledForSomeDelay. When it runs, it hides the package if the
     * flag is true and does nothing otherwise.
     */
    class DelayedSuspendTask(private val suspendExceptionPackage: Boolean,
                             private val manager: EnterpriseManager,
                             private val packageName: String) : SafeCompletableObserver() {

        override fun run() {
            if (suspendExceptionPackage) {
                manager.setApplicationEnabled(packageName, false)
            }
        }
    }
}
