/*
 * Abstract base for restriction providers that apply device policy through Android's
 * DevicePolicyManager when this app is device owner or profile owner. Most setters first check
 * AndroidVersion capability gates and DeviceAdminHelper owner state, then call the manager with
 * DeviceAdminHelper.adminComponent, log through Bamboo, and catch exceptions, so a failed gate or
 * call returns false or does nothing instead of throwing. Boolean "allowed" flags mostly go
 * through setUserRestriction, where true clears a user restriction and false adds it. Factory
 * reset protection values are written as application restrictions for Google Play services,
 * followed by an FRP_CONFIG_CHANGED broadcast. Subclasses supply the abstract, vendor-specific
 * controls, and the wrappers near the end map further calls onto these same primitives.
 */
package app.policy

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.UserManager
import android.provider.Settings
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.SDK_TYPE
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.ApkInstaller
import com.fenvelia.mobilock.nuovo.sdk.internal.models.EnterpriseLicenseKey
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.scottyab.rootbeer.RootBeer
import java.io.IOException

/**
 * Subclasses must implement the abstract members. The open members give a
 * DevicePolicyManager-based default that a subclass may override.
 */
abstract class RestrictionProvider(context: Context?) {

    var enabled = true;

    var context: Context? = null;
    /**
     * Many methods read version and policy gates through this field, but several call
     * AndroidVersion.INSTANCE directly, so replacing this field changes only the former.
     */
    var deviceCapabilities: AndroidVersion = AndroidVersion.INSTANCE;
    /**
     * The DevicePolicyManager is fetched through this field in some methods and through Utils
     * directly in others, so the same split applies as for deviceCapabilities.
     */
    var devicePolicyHelper: Utils = Utils;

    var featureHelper: SecurePrefs = SecurePrefs;

    var ratio: Double = 0.0;

    /**
     * Key that setPersistentDeviceOwnerState adds to or removes from the Google Play services
     * application restrictions.
     */
    private val ownerStateKey: String = "persistentDeviceOwnerState";
    private val frpConfigChangedAction = "com.google.android.gms.auth.FRP_CONFIG_CHANGED";
    /**
     * Created once at construction from the Nuovo context. installPackage and uninstallPackage
     * assert it is non-null and catch only IOException, so a null installer makes them throw
     * NullPointerException to the caller.
     */
    private val packageOperator: ApkInstaller.Installer? = ApkInstaller.create(Nuovo.instance().context())

    /**
     * The context is always taken from the Nuovo singleton here, whatever value the constructor
     * receives.
     */
    init {
        this.context = Nuovo.instance().context();
    }

    /**
     * Subclasses override this to identify themselves; the base returns "unknown".
     */
    open fun getProviderName(): String {
        return "unknown";
    }

    abstract fun handleIntent(intent: Intent?)

    abstract fun isKnoxSupported(): Boolean

    /**
     * The base reports no device support, and isAvailable inherits that false unless a subclass
     * overrides either method.
     */
    open fun isSupportedOnDevice(): Boolean {
        return false
    }
    abstract fun onAppConfigUpdated(packageName: String, config: String)

    open fun onAppRestrictionsChanged(packageName: String?, bundle: Bundle?) {

    }

    open fun onBatteryStateChanged(batteryLevel: Int) {

    }

    open fun onAdminStateChanged(isEnabled: Boolean) {

    }

    /**
     * An empty or null account type is skipped. With disabled true, the user cannot add or remove
     * accounts of that type. Any exception, including the NullPointerException from a null
     * manager, is caught and only logged.
     */
    fun setAccountManagementDisabled(accountType: String, disabled: Boolean) {
        try {
            if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy() && !TextUtils.isEmpty(accountType)) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                Bamboo.i("RestrictionProvider -> Is account management for account type: $accountType disabled? $disabled");
                dpm!!.setAccountManagementDisabled(DeviceAdminHelper.adminComponent, accountType, disabled);
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while calling dpm.setAccountManagementDisabled API %s", e);
        }
    }

    @Throws(UnsupportedOperationException::class)
    abstract fun setAirplaneModeAllowed(p0: Boolean): Boolean?

    open fun setAppInstallAllowed(p0: Boolean): Boolean {
        // Returns true once the gates pass, even if setUserRestriction then fails, because its
        // result is ignored here. For example, p0 false adds DISALLOW_INSTALL_APPS.
        if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
            Bamboo.i("EMM : RestrictionProvider -> is app installs allowed? $p0");
            setUserRestriction(UserManager.DISALLOW_INSTALL_APPS, p0);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as setAppInstallAllowed, but for DISALLOW_UNINSTALL_APPS.
     */
    open fun setAppUninstallAllowed(p0: Boolean): Boolean {
        if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
            Bamboo.i("EMM : RestrictionProvider -> is app uninstalls allowed? $p0");
            setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, p0);
            return true;
        }
        return false;
    }

    open fun setAppUninstallAndClearData(p0: Boolean): Boolean {
        // Requires full device owner; profile owner is not enough. p0 false adds both
        // DISALLOW_APPS_CONTROL, which stops clearing app data or force stopping, and
        // DISALLOW_UNINSTALL_APPS. p0 true clears both.
        if (AndroidVersion.INSTANCE.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
            Bamboo.i("EMM : RestrictionProvider -> App uninstalling and clear data is set to? $p0");

            setUserRestriction(UserManager.DISALLOW_APPS_CONTROL, p0);
            setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, p0);
            return true;
        }
        return false;
    }

    abstract fun setBluetoothAllowed(p0: Boolean): Boolean

    /**
     * Here p0 true means the camera is disabled, the inverse of the "allowed" flags elsewhere. A
     * null manager skips the call silently, but the log line still reports the change.
     */
    open fun setCameraDisabled(p0: Boolean) {
        try {
            if (AndroidVersion.INSTANCE.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
                val dpm: DevicePolicyManager? = Utils.getDevicePolicyManager()
                dpm?.setCameraDisabled(DeviceAdminHelper.adminComponent, p0)
                Bamboo.i("RestrictionProvider -> Camera is " + (if (p0) "disabled" else "enabled"));
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while calling dpm.setCameraDisabled API %s", e);
        }
    }

    abstract fun setDeviceNameLabel(p0: String?)

    open fun setDeviceOwnerName(p0: String) {
        // No version gate and no logging. It does nothing when the app is neither owner nor
        // profile owner, or when the manager is null.
        if (isOwnerOrProfileOwnerPolicy()) Utils.getDevicePolicyManager()?.setOrganizationName(DeviceAdminHelper.adminComponent, p0)
    }

    open fun setUnknownSourcesEnabled(enabled: Boolean) {
        try {
            if (isOwnerOrProfileOwnerPolicy()) {
                val dpm: DevicePolicyManager? = Utils.getDevicePolicyManager()
                Bamboo.i("EMM : RestrictionProvider -> is unknown sources enabled? $enabled");
                val capabilities = AndroidVersion.INSTANCE
                // From Oreo, unknown sources is a user restriction. Before Oreo, the legacy secure
                // setting INSTALL_NON_MARKET_APPS is written instead, as "1" or "0".
                if (capabilities.isOreoOrLater) {
                    if (enabled) {
                        dpm?.clearUserRestriction(DeviceAdminHelper.adminComponent, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES)
                    } else {
                        dpm?.addUserRestriction(DeviceAdminHelper.adminComponent, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES)
                    }
                } else if (capabilities.canSetPolicy()) {
                    // setSecureSetting repeats the owner and capability checks and returns false
                    // without throwing if they fail; its result is ignored here.
                    setSecureSetting(Settings.Secure.INSTALL_NON_MARKET_APPS, if (enabled) "1" else "0")
                }
            }
        } catch (e: Exception) {
            Bamboo.i("EMM : Getting exception while setUnknownSourcesEnabled %s", e);
        }
    }

    abstract fun setNextProvider(p0: RestrictionProvider?)

    @Throws(UnsupportedOperationException::class)
    abstract fun setNfcAllowed(p0: Boolean): Boolean

    /**
     * Returns true only when the write was attempted and did not throw. Every other path logs
     * "cannot be set" and returns false.
     */
    fun setSecureSetting(p0: String?, p1: String?): Boolean {

        try {
            if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                dpm!!.setSecureSetting(DeviceAdminHelper.adminComponent, p0, p1);
                Bamboo.i("EMM : RestrictionProvider -> secure setting %s: is set to %s", p0, p1);
                return true;
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while calling dpm.setSecureSetting API %s", e);
        }

        Bamboo.i("EMM : RestrictionProvider -> secure setting %s: cannot be set", p0);
        return false;
    }

    abstract fun setTetheringAllowed(p0: Boolean): Boolean

    @TargetApi(24)
    open fun setWallpaperAllowed(p0: Boolean) {
        // Runs only from Nougat on. Below that, the call does nothing.
        if (AndroidVersion.INSTANCE.isNougatOrLater && isOwnerOrProfileOwnerPolicy()) {
            Bamboo.i("RestrictionProvider -> allow set wallpaper? $p0");
            setUserRestriction(UserManager.DISALLOW_SET_WALLPAPER, p0);
        }
    }

    @TargetApi(21)
    open fun setSystemAppEnabled(p0: String, p1: Boolean) {

        try {
            if (deviceCapabilities.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                val pm: PackageManager = Nuovo.INSTANCE.context().packageManager
                if (p1) {
                    try {
                        dpm!!.enableSystemApp(DeviceAdminHelper.adminComponent, p0);
                    } catch(e: Exception) {

                    }
                }
                // This line runs even when enableSystemApp failed, so unhiding is still attempted.
                dpm!!.setApplicationHidden(DeviceAdminHelper.adminComponent, p0, !p1);
            }
        } catch(e: Exception) {
            Bamboo.i("EMM : RestrictionProvider -> setSystemAppEnabled for package %s failed", p0);
        }
    }

    /**
     * Adds a device-owner-only gate in front of setUnknownSourcesEnabled, which on its own also
     * accepts a profile owner.
     */
    open fun setUnknownSourcesPolicy(enable: Boolean) {
        if (DeviceAdminHelper.isDeviceOwner) {
            setUnknownSourcesEnabled(enable)
        }
    }

    @Throws(UnsupportedOperationException::class)
    open fun setVpnAllowed(p0: Boolean): Boolean = setUserRestriction(UserManager.DISALLOW_CONFIG_VPN, p0)

    open fun isDeviceAdmin(): Boolean {

        // Despite the name, this reports device owner status, not whether the admin is merely
        // active; compare isAdminActivated.
        return if (DeviceAdminHelper.isDeviceOwner) true else false;
    }

    open fun isDeviceOwnerMode(): Boolean {

        return DeviceAdminHelper.isDeviceOwner;
    }

    fun isOwnerOrProfileOwnerPolicy(): Boolean {
        return DeviceAdminHelper.isOwnerOrProfileOwner;
    }

    fun isEnforcing2(): Boolean {
        Bamboo.i("isEnforcing() %s, %s", DeviceAdminHelper.isAdminActive, isAdminActivated());
        // Both checks read DeviceAdminHelper.isAdminActive unless a subclass overrides
        // isAdminActivated, so the result normally equals that flag.
        return if (DeviceAdminHelper.isAdminActive && isAdminActivated()) true else false;
    }

    open fun isAdminActivated(): Boolean = DeviceAdminHelper.isAdminActive

    abstract fun isDeviceLocked(): Boolean

    open fun getEnrollmentMode(): EnrollmentMode? {
        val capabilities = AndroidVersion.INSTANCE
        // Worked cases: Nougat or later with a Knox SDK type gives INCOMPATIBLE_SDK; Nougat or
        // later with any other type gives FR_SUPPORTED; anything older gives NOT_SUPPORTED. Order
        // matters, because the Knox test must come before the plain Nougat test.
        return if (capabilities.isNougatOrLater && EnterpriseManager.getSdkType() == SDK_TYPE.KNOX) EnrollmentMode.INCOMPATIBLE_SDK
        else if (capabilities.isNougatOrLater) EnrollmentMode.FR_SUPPORTED
        else EnrollmentMode.NOT_SUPPORTED
    }

    /**
     * RootBeer's isRooted combines heuristic checks, so the result is a best guess, not proof.
     */
    open fun isRootDetected(): Boolean = RootBeer(context).isRooted

    @Throws(UnsupportedOperationException::class)
    open fun setFWUpdateAllowed(p0: Boolean): Boolean = false

    @Throws(UnsupportedOperationException::class)
    open fun setVoiceCallAllowed(p0: Boolean): Boolean = setUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS, p0)

    open fun setSmsAllowed(p0: Boolean) {
        // SMS needs full device owner, whereas outgoing calls below also accept a profile owner.
        if (deviceCapabilities.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
            Bamboo.i("RestrictionProvider -> allow send/ receive SMS? $p0");
            setUserRestriction(UserManager.DISALLOW_SMS, p0);
        }
    }

    open fun setOutgoingCallsAllowed(p0: Boolean) {
        if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
            Bamboo.i("RestrictionProvider -> allow outgoing phone calls? $p0");
            setUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS, p0);
        }
    }

    abstract fun setLocationEnabled(p0: Boolean)
    /**
     * Device owner only. For each package, the method first tries to make it usable again and then
     * sets whether its uninstall is blocked. Both enableAdminToggle and disableAdminToggle call
     * this with this app's own package.
     */
    open fun setPackagesUninstallBlocked(p0: Boolean, p1: List<String>) {

        if (deviceCapabilities.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
            val devicePolicyManager: DevicePolicyManager? = Utils.getDevicePolicyManager()
            try {
                for (packageName: String in p1) {
                    try {
                        // A package that is not installed throws NameNotFoundException here. That
                        // is caught by the inner handler, so setUninstallBlocked below is still
                        // called for it.
                        val pm: PackageManager = Nuovo.INSTANCE.context().packageManager;
                        val appinfo: ApplicationInfo = pm.getApplicationInfo(packageName, 0);
                        // On Pie and later, a disabled package is reinstalled for this user with
                        // installExistingPackage before its suspension and hidden state are
                        // cleared.
                        if (!appinfo.enabled && deviceCapabilities.isPieOrLater) {
                            devicePolicyManager?.installExistingPackage(DeviceAdminHelper.adminComponent, packageName);
                        }
                        if (deviceCapabilities.isNougatOrLater) {
                            devicePolicyManager?.setPackagesSuspended(DeviceAdminHelper.adminComponent, arrayOf(packageName), false);
                        }
                        devicePolicyManager?.setApplicationHidden(DeviceAdminHelper.adminComponent, packageName, false);
                    } catch (e: Exception) {
                        // ignore
                    }
                    // Outside the inner try, so an exception here reaches the outer Throwable
                    // handler and stops processing of the remaining packages in the list.
                    devicePolicyManager?.setUninstallBlocked(DeviceAdminHelper.adminComponent, packageName, p0);
                    Bamboo.i("blockPackageUninstall package - %s value - %s", packageName, p0);
                }
            } catch (e: Throwable) {
                Bamboo.i("Exception in Preventing Uninstall");
            }
        }
    }

    abstract fun setDebuggingAllowed(p0: Boolean): Boolean

    /**
     * Runs only on Nougat or later and only for device owner. A non-empty message is used as both
     * the short and the long support message, which the system shows where a policy blocks an
     * action.
     */
    open fun setBlockMessage(message: String?) {
        if (deviceCapabilities.isNougatOrLater) {

            if (DeviceAdminHelper.isDeviceOwner) {
                try {
                    val dpm: DevicePolicyManager? = Utils.getDevicePolicyManager();

                    if (!TextUtils.isEmpty(message)) {
                        dpm?.setShortSupportMessage(DeviceAdminHelper.adminComponent, message)
                        dpm?.setLongSupportMessage(DeviceAdminHelper.adminComponent, message)
                    } else {
                        // For an empty or null message, each support message is cleared only if
                        // one is currently set, which avoids redundant writes.
                        if (dpm?.getShortSupportMessage(DeviceAdminHelper.adminComponent) != null) {
                            Bamboo.i("Clearing block message - %s", dpm.getShortSupportMessage(DeviceAdminHelper.adminComponent))
                            dpm.setShortSupportMessage(DeviceAdminHelper.adminComponent, null)
                        }
                        if (dpm?.getLongSupportMessage(DeviceAdminHelper.adminComponent) != null) {
                            dpm.setLongSupportMessage(DeviceAdminHelper.adminComponent, null)
                        }
                    }

                } catch (e: Exception) {
                    Bamboo.e(e, "Exception while setting block message");
                }
            }
        }
    }

    abstract fun clearDeviceRestrictions()

    /**
     * Shared primitive for the "allowed" setters. value true clears the restriction and value
     * false adds it; for example, (DISALLOW_SMS, false) blocks SMS. Returns false when the gates
     * fail or the manager call throws, including a NullPointerException from a null manager.
     */
    fun setUserRestriction(restriction: String?, value: Boolean) : Boolean {
        if (deviceCapabilities.canSetPolicy() &&  isOwnerOrProfileOwnerPolicy()) {
            val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
            if (value) {
                try {
                    dpm!!.clearUserRestriction(DeviceAdminHelper.adminComponent, restriction);
                } catch (se: Exception) {
                    Bamboo.i("EMM : Getting exception while clear user restriction %s", restriction);
                    return false;
                }
            } else {
                try {
                    dpm!!.addUserRestriction(DeviceAdminHelper.adminComponent, restriction);
                } catch (se: Exception) {
                    Bamboo.i("EMM : Getting exception while add user restriction %s", restriction);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Throws(UnsupportedOperationException::class)
    abstract fun setUsbDataAllowed(p0: Boolean): Boolean

    abstract fun setMockLocationAllowed(p0: Boolean): Boolean

    abstract fun setLicenseKey(p0: EnterpriseLicenseKey?)

    /**
     * Device owner only. Writes a fresh Bundle, which replaces every application restriction
     * currently held for com.google.android.gms. That includes the FRP admin list and the
     * persistent owner state key set by other methods here.
     */
    fun setFactoryResetProtectionDisabled(p0: Boolean) {

        try {
            if (AndroidVersion.INSTANCE.canSetPolicy()) {
                if (DeviceAdminHelper.isDeviceOwner) {
                    Bamboo.i("FRP : RestrictionProvider -> disable factory reset protection set to: $p0");
                    val devicePolicyManager: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                    val appRestrictions: Bundle = Bundle()
                    appRestrictions.putBoolean("disableFactoryResetProtectionAdmin", p0);
                    devicePolicyManager!!.setApplicationRestrictions(DeviceAdminHelper.adminComponent, "com.google.android.gms", appRestrictions);
                    // The broadcast tells Play services to reread its FRP configuration. Unlike
                    // setPersistentDeviceOwnerState, it is not limited to a package.
                    Nuovo.instance().context().sendBroadcast(Intent("com.google.android.gms.auth.FRP_CONFIG_CHANGED"));
                }
            }
        } catch (e : Exception) {
            Bamboo.i("FRP : Getting exception while disableFactoryResetProtection %s", e);
        }
    }

    @SuppressLint("NewApi")
    open fun setPreferredLauncher(currentClass: ComponentName?) : Boolean {

        try {
            if (DeviceAdminHelper.isDeviceOwner && currentClass != null) {
                Bamboo.i("Setting Preferred Launcher");
                devicePolicyHelper.setComponentEnabled(context!!, true, Class.forName(currentClass.className));

                val devicePolicyManager: DevicePolicyManager? = Utils.getDevicePolicyManager();
                val filter = IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_HOME);
                filter.addCategory(Intent.CATEGORY_DEFAULT);

                // A persistent preferred activity for MAIN with HOME and DEFAULT makes this
                // component the launcher with no chooser. removePreferredLauncher undoes it.
                devicePolicyManager!!.addPersistentPreferredActivity(DeviceAdminHelper.adminComponent, filter, currentClass);
                return true;
            }
            return false;
        } catch (e : Exception) {
            return false
        }
    }

    abstract fun getDeviceId(): String

    @TargetApi(24)
    open fun isWallpaperChangeAllowed(): Boolean {

        // Reads the current user restriction instead of a stored flag. Below Nougat, or without
        // owner rights, it reports true.
        if (AndroidVersion.INSTANCE.isNougatOrLater && isOwnerOrProfileOwnerPolicy()) {
            val um: UserManager? = Utils.getUserManager();
            return !um!!.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
        }
        return true;
    }

    /**
     * The default has no managed configuration and returns an empty Bundle, not null.
     */
    open fun getAppConfig(packageName: String?): Bundle? {
        return Bundle();
    }

    abstract fun getPackageVersion(packageName: String?): Int

    /**
     * A null package name clears the always-on VPN, as the manager API defines. block is the
     * lockdown flag, which cuts network traffic while the VPN is down.
     */
    fun setAlwaysOnVpnPackage(packageName: String?, block: Boolean) {

        if (deviceCapabilities.isNougatOrLater && isOwnerOrProfileOwnerPolicy()) {
            try {
                val devicePolicyManager: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                devicePolicyManager!!.setAlwaysOnVpnPackage(DeviceAdminHelper.adminComponent, packageName, block);
            } catch (e : UnsupportedOperationException) {
                Bamboo.i("vpn : We can't set package %s  as alwaysOnVpnPackage because this app not handle/support VPN", packageName);
            } catch (e: Exception) {
                Bamboo.i("vpn : Exception while calling dpm.setAlwaysOnVpnPackage API %s", e);
            }
        }
    }

    /**
     * Device owner only. Unlike the other FRP methods, this reads the existing Play services
     * restrictions and edits one key, so other keys survive. A later call to any method that
     * writes a fresh Bundle still drops this key.
     */
    fun setPersistentDeviceOwnerState(preventFrp: Boolean) {

        if (DeviceAdminHelper.isDeviceOwner) {

            try {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                // If the manager is null, restrictions stays null and the edits below are skipped
                // through safe calls. Every exception in this method is swallowed without a log.
                var restrictions: Bundle? = dpm?.getApplicationRestrictions(DeviceAdminHelper.adminComponent, "com.google.android.gms");

                if (!preventFrp) {
                    restrictions?.remove(ownerStateKey);
                    Bamboo.i("Remove PERSISTENT_DEVICE_OWNER_STATE");
                } else {
                    restrictions?.putString(ownerStateKey, "PERSISTENT DEVICE OWNER STATE");
                    Bamboo.i("Set PERSISTENT_DEVICE_OWNER_STATE");
                }
                dpm?.setApplicationRestrictions(DeviceAdminHelper.adminComponent, "com.google.android.gms", restrictions)
                val intent = Intent(frpConfigChangedAction)
                // This broadcast is addressed only to the Play services package, so no other app
                // receives it.
                intent.setPackage("com.google.android.gms");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Nuovo.INSTANCE.context().sendBroadcast(intent);
            } catch (e : Exception) {
            }
        }
    }

    /**
     * Device owner only, with the same true or false contract as setSecureSetting.
     */
    fun setGlobalSetting(name: String?,value: String?) : Boolean {

        try {
            if (deviceCapabilities.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                dpm!!.setGlobalSetting(DeviceAdminHelper.adminComponent, name, value);
                Bamboo.i("EMM : RestrictionProvider -> global setting %s: is set to %s", name, value);
                return true;
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while calling dpm.setGlobalSetting API %s", e);
        }

        Bamboo.i("EMM : RestrictionProvider -> global setting %s: cannot be set", name);
        return false;
    }

    abstract fun setScreenBrightness(p0: Float)

    /**
     * Despite the name, this only controls DISALLOW_CONFIG_WIFI, whether the user may change Wi-Fi
     * settings; the radio itself is not switched.
     */
    open fun setWifiEnabled(p0: Boolean): Boolean? = setUserRestriction(UserManager.DISALLOW_CONFIG_WIFI, p0)

    @SuppressLint("NewApi")
    @TargetApi(21)
    open fun setApplicationHidden(name: String?, type: Boolean) {

        // type true hides the package for this user, and false unhides it. Errors are logged, not
        // returned.
        if (deviceCapabilities.canSetPolicy() && isOwnerOrProfileOwnerPolicy()) {
            val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();

            try {
                dpm!!.setApplicationHidden(DeviceAdminHelper.adminComponent, name, type);
            } catch (e: Exception) {
                Bamboo.i("Exception while calling dpm.setApplicationHidden API %s", e);
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(24)
    open fun setPackageSuspended(packageName: String?, suspended: Boolean) {

        // Nougat or later, owner or profile owner. A suspended package stays installed but cannot
        // be launched.
        if (deviceCapabilities.isNougatOrLater) {
            if (DeviceAdminHelper.isOwnerOrProfileOwner) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();

                try {
                    dpm!!.setPackagesSuspended(DeviceAdminHelper.adminComponent, arrayOf(packageName), suspended);
                } catch (e: Exception) {
                    Bamboo.i("Exception while calling dpm.setPackagesSuspended API %s", e);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(21)
    open fun removePreferredLauncher(componentName: ComponentName?) : Boolean {

        // There is no owner check here; without owner rights the manager call throws and false is
        // returned. A null component also ends in the catch. All persistent preferred activities
        // of the component's package are cleared, not only the HOME one.
        return try {
            Bamboo.i("Removing Preferred Launcher");
            val devicePolicyManager: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
            val adminName = DeviceAdminHelper.adminComponent;
            devicePolicyManager!!.clearPackagePersistentPreferredActivities(adminName, componentName!!.packageName);
            true;
        }catch (exp: Exception) {
            false;
        }
    }

    open fun uninstallPackage(packageName: String?): Int {

        // Kiosk capability and device owner are both required. The result is 1000 once this branch
        // runs, even if the installer threw IOException, and -1 when the gates fail.
        if (deviceCapabilities.canUseKiosk() && DeviceAdminHelper.isDeviceOwner) {
                try {
                    Bamboo.i("Package %s uninstalling with DO API", packageName);
                    packageOperator!!.uninstallPackage(packageName)
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            return 1000
        }
        return -1;
    }

    open fun installPackage(packagePath: String?): Int {
        // The download record is looked up before the owner check, so the lookup runs even when
        // the method then returns -1.
        val download = NuovoDownload.findByDownloadPath(packagePath);
        if (DeviceAdminHelper.isDeviceOwner) {

            try {
                packageOperator!!.installPackage(download, packagePath)
            } catch (e: IOException) {
                e.printStackTrace()
                return -1
            }
        } else {
                return -1
        }
        // 1000 means the installer call returned without IOException; failure or missing device
        // owner gives -1.
        return 1000;
    }


    abstract fun startDownload(packageName: String?, nuovoDownload: NuovoDownload?): Int

    open fun clearAppData(packageName: String?) {
        if (packageName != null && AndroidVersion.INSTANCE.isPieOrLater() && isOwnerOrProfileOwnerPolicy()) {
            // Pie or later, with a non-null name. The executor runs the callback on the calling
            // thread and the listener ignores the result, so callers get no success signal.
            Utils.getDevicePolicyManager()?.clearApplicationUserData(DeviceAdminHelper.adminComponent, packageName, { it.run() }, { _, _ -> })
        }
    }

    abstract fun getAvailableStorage(): Double

    abstract fun getVersionName(): String

    /**
     * Device owner only. setAutoTimeRequired makes network time mandatory and is the pre-Pie path
     * used by setAutoTimeAndTimeZoneAndDisableEditing.
     */
    open fun setAutoTimeRequired(p0: Boolean) {

        if (deviceCapabilities.canSetPolicy()) {
            if (DeviceAdminHelper.isDeviceOwner) {
                Bamboo.i("EMM : RestrictionProvider -> use network time set to: $p0");
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                try {
                    dpm!!.setAutoTimeRequired(DeviceAdminHelper.adminComponent, p0);
                } catch (e : Exception) {
                    Bamboo.i("EMM : Getting exception while setting auto time zone");
                }
            }
        }
    }

    open fun setAutoTimeAndTimeZone(p0: Boolean) {

        if (deviceCapabilities.canSetPolicy()) {
            if (DeviceAdminHelper.isDeviceOwner) {
                Bamboo.i("EMM : RestrictionProvider -> use network time and timezone set to: $p0");
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                try {
                    // Writes the AUTO_TIME global setting as "1" or "0"; no time zone setting is
                    // written here.
                    dpm!!.setGlobalSetting(DeviceAdminHelper.adminComponent, Settings.Global.AUTO_TIME, if (p0) "1" else "0");
                } catch (e : Exception) {
                    Bamboo.i("EMM : Getting exception while setting setAutoTimeAndTimeZone");
                }
            }
        }
    }

    /**
     * Worked cases: with p0 true, automatic time is turned on; then on Pie or later,
     * DISALLOW_CONFIG_DATE_TIME is added (value !p0 is false), and older versions call
     * setAutoTimeRequired(true). With p0 false, automatic time is left as is and only the editing
     * lock is lifted.
     */
    open fun setAutoTimeAndTimeZoneAndDisableEditing(p0: Boolean) {

        if (deviceCapabilities.canSetPolicy() && DeviceAdminHelper.isDeviceOwner) {
            Bamboo.i("EMM : RestrictionProvider -> setAutoTimeAndTimeZoneAndDisableEditing : $p0");
            if (p0) {
                setAutoTimeAndTimeZone(p0)
            }
            if (deviceCapabilities.isPieOrLater) {
                setUserRestriction(UserManager.DISALLOW_CONFIG_DATE_TIME, !p0)
            } else {
                setAutoTimeRequired(p0)
            }
        }
    }

    /**
     * Kiosk capability and device owner are required. The returned value comes from the manager
     * call, which reports whether the change took effect. p0 true means expansion is allowed, so
     * the disabled flag passed is !p0.
     */
    open fun setStatusBarExpansion(p0: Boolean) : Boolean {

        return try {
            if (deviceCapabilities.canUseKiosk() && DeviceAdminHelper.isDeviceOwner) {
                val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                Bamboo.i("EMM : RestrictionProvider -> Set statusBar expansion to: $p0");
                dpm!!.setStatusBarDisabled(DeviceAdminHelper.adminComponent, !p0)
            } else {
                false
            }
        } catch (e : Exception) {
            Bamboo.i("EMM : Getting exception while setStatusBarExpansion %s", e);
            false
        }
    }

    /**
     * A null or empty array is ignored instead of clearing the list; clearLockTaskPackages is the
     * way to empty it. A non-empty array replaces the whole allowed list.
     */
    fun setLockTaskPackages(packages: Array<out String>?) {

        try {
            if (deviceCapabilities.canSetPolicy()) {
                if (DeviceAdminHelper.isDeviceOwner) {
                    val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                    if (packages != null && packages.isNotEmpty()) {
                        dpm!!.setLockTaskPackages(DeviceAdminHelper.adminComponent, packages);
                        Bamboo.i("LOCK TASK: added the packages to enter in lock task mode");
                    }
                }
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while setting lock task packages %s", e);
        }
    }

    fun clearLockTaskPackages() {
        try {
            if (deviceCapabilities.canSetPolicy()) {
                if (DeviceAdminHelper.isDeviceOwner) {
                    val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager()
                    // An empty array removes every package from the lock task list.
                    dpm!!.setLockTaskPackages(DeviceAdminHelper.adminComponent, arrayOf<String>())
                    Bamboo.i("LOCK TASK: cleared the lock task pkg list")
                }
            }
        } catch (e: Exception) {
            Bamboo.i("Exception while clearing lock task packages %s", e);
        }
    }
	
    /**
     * Nougat or later and device owner. Non-empty text is shown on the lock screen. An empty or
     * null message clears existing text by writing an empty string, and only when some text is
     * currently set.
     */
    open fun setLockScreenMessage(message: String?) {
        if (deviceCapabilities.isNougatOrLater) {

            if (DeviceAdminHelper.isDeviceOwner) {
                try {
                    val dpm: DevicePolicyManager? = Utils.getDevicePolicyManager();

                    if (!TextUtils.isEmpty(message)) {
                        dpm?.setDeviceOwnerLockScreenInfo(DeviceAdminHelper.adminComponent, message)
                    } else {
                        if (!TextUtils.isEmpty(dpm?.deviceOwnerLockScreenInfo)) {
                            Bamboo.i("Clearing lock screen message - %s", dpm?.deviceOwnerLockScreenInfo)
                            dpm?.setDeviceOwnerLockScreenInfo(DeviceAdminHelper.adminComponent, "")
                        }
                    }

                } catch (e: Exception) {
                    Bamboo.e(e, "Exception while setting lock screen message");
                }
            }
        }
    }

    /**
     * Needs Android R or later and an active admin. It reads the current disabled-keyguard bitmask
     * and sets or clears one flag, leaving the other bits unchanged.
     */
    fun disableKeyguardFeatures(flag: Int, toggle: Boolean) : Boolean {
        try {
            if (deviceCapabilities.isROrLater) {
                if (DeviceAdminHelper.isAdminActive) {
                    val dpm: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                    val disabledFeatures = dpm!!.getKeyguardDisabledFeatures(DeviceAdminHelper.adminComponent)
                    // Example: current 0b0100 with flag 0b0010 gives 0b0110 when toggle is true.
                    // With toggle false, 0b0100 AND NOT 0b0010 stays 0b0100.
                    val newFeature = if (toggle) disabledFeatures or flag else disabledFeatures and flag.inv()
                    dpm.setKeyguardDisabledFeatures(DeviceAdminHelper.adminComponent, newFeature)
                    // Success means the read-back mask equals the one just written, so a mask the
                    // system silently refuses reports false.
                    return newFeature == dpm.getKeyguardDisabledFeatures(DeviceAdminHelper.adminComponent)
                }
            }
        } catch (e: Exception) {
            Bamboo.i("EMM : Getting exception while disableKeyguardFeatures %s", e);
        }
        return false
    }

    /**
     * Device owner only; a null or empty list is ignored. The accounts listed may set up the
     * device again after a reset. The fresh Bundle replaces all Play services restrictions,
     * including disableFactoryResetProtectionAdmin and the persistent owner state key.
     */
    fun addFactoryResetProtectionAdmin(p0: Array<out String>?) {
        try {
            if (deviceCapabilities.canSetPolicy()) {
                if (DeviceAdminHelper.isDeviceOwner) {
                    if (p0 != null && p0.isNotEmpty()) {
                        Bamboo.i("FRP : RestrictionProvider -> adding factory reset protection admin who can provision a device post reset!");
                        val devicePolicyManager: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                        val appRestrictions: Bundle = Bundle()
                        appRestrictions.putStringArray("factoryResetProtectionAdmin", p0);
                        devicePolicyManager!!.setApplicationRestrictions(DeviceAdminHelper.adminComponent, "com.google.android.gms", appRestrictions);
                        val intent = Intent("com.google.android.gms.auth.FRP_CONFIG_CHANGED");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Uses the context field set in init, while the other FRP methods send
                        // through Nuovo's context directly.
                        context!!.sendBroadcast(intent);
                    }
                }
            }
        } catch (e: Exception) {
            Bamboo.i("FRP : Getting exception while addFactoryResetProtectionAdmin %s", e);
        }
    }

    fun removeFactoryResetProtectionAdmin() {
        try {
            if (deviceCapabilities.canSetPolicy()) {
                if (DeviceAdminHelper.isDeviceOwner) {
                    Bamboo.i("FRP : RestrictionProvider -> removing factory reset protection admin!");
                    val devicePolicyManager: DevicePolicyManager? = devicePolicyHelper.getDevicePolicyManager();
                    val appRestrictions: Bundle = Bundle()
                    // An empty admin list is written rather than removing the key, again replacing
                    // the whole Play services restriction set.
                    appRestrictions.putStringArray("factoryResetProtectionAdmin", arrayOf<String>());
                    devicePolicyManager!!.setApplicationRestrictions(DeviceAdminHelper.adminComponent, "com.google.android.gms", appRestrictions);
                    context!!.sendBroadcast(Intent("com.google.android.gms.auth.FRP_CONFIG_CHANGED"))
                }
            }
        } catch (e: Exception) {
            Bamboo.i("FRP : Getting exception while removeFactoryResetProtectionAdmin %s", e);
        }
    }

    abstract fun isRegistered(): Boolean

    open fun isAvailable(): Boolean = isSupportedOnDevice()

    /*
     * The members below are what EnterpriseManager, ControlTask and RecoveryTask ask of every
     * provider, done here through the DevicePolicyManager; the Knox provider overrides some.
     */
    open fun initialize() {}

    /**
     * Only delegates to initialize, which does nothing in this base class.
     */
    fun startProvider() = initialize()

    /**
     * Same source as isAdminActivated; owner status is not required.
     */
    open fun isActive(): Boolean = DeviceAdminHelper.isAdminActive

    /**
     * Enterprise and managed status both mean device owner or profile owner in this base.
     */
    open fun isEnterpriseActive(): Boolean = isOwnerOrProfileOwnerPolicy()

    open fun isManaged(): Boolean = isOwnerOrProfileOwnerPolicy()

    open fun isKnoxAvailable(): Boolean = false

    open fun onLicenseStatusReceived(status: String?) {}

    /**
     * Only full device owner counts, matching the checks in installPackage and uninstallPackage.
     */
    open fun canUpdateApplications(): Boolean = DeviceAdminHelper.isDeviceOwner

    /**
     * true clears DISALLOW_UNINSTALL_APPS for the user as a whole; blocking chosen packages uses
     * setPackagesUninstallBlocked.
     */
    open fun allowPackageRemoval(allow: Boolean) = setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, allow)

    open fun grantRuntimePermission(packageName: String, permission: String): Boolean {
        // Returns false without trying when the permission-grant capability or owner rights are
        // missing, and also when the manager is null.
        if (!AndroidVersion.INSTANCE.canGrantPermissions() || !isOwnerOrProfileOwnerPolicy()) return false
        // PERMISSION_GRANT_STATE_GRANTED also stops the user from revoking the permission in
        // Settings.
        return Utils.getDevicePolicyManager()?.setPermissionGrantState(DeviceAdminHelper.adminComponent, packageName,
            permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED) ?: false
    }

    /** Grants this app every dangerous permission it asks for. */
    open fun grantRuntimePermissions() {
        val packageName = Nuovo.instance().context().packageName
        // A null list from PermissionChecker means no grants. Each grant result is ignored, so one
        // failure does not stop the rest.
        for (permission in PermissionChecker.getDangerousPermissions(packageName) ?: emptyList()) {
            grantRuntimePermission(packageName, permission.name)
        }
    }

    /** The toggle that would let the user deactivate this admin: blocked by blocking the app's removal. */
    open fun enableAdminToggle() = setPackagesUninstallBlocked(false, listOf(Nuovo.instance().context().packageName))

    /**
     * Blocks uninstall of this app's own package, and first tries to re-enable, unsuspend and
     * unhide it.
     */
    open fun disableAdminToggle() = setPackagesUninstallBlocked(true, listOf(Nuovo.instance().context().packageName))

    open fun setFactoryResetAllowed(allow: Boolean) = setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, allow)

    /**
     * allow is passed through unchanged, so true writes disableFactoryResetProtectionAdmin=true to
     * Play services.
     */
    open fun setFactoryResetRestriction(allow: Boolean) = setFactoryResetProtectionDisabled(allow)

    open fun setSafeBootAllowed(allow: Boolean): Boolean = setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, allow)

    /**
     * The flag is inverted because the callee takes a "disabled" value: allow false disables
     * account management for that type.
     */
    open fun setAccountCreationAllowed(accountType: String, allow: Boolean) = setAccountManagementDisabled(accountType, !allow)

    open fun setAddUserAllowed(allow: Boolean) = setUserRestriction(UserManager.DISALLOW_ADD_USER, allow)

    open fun setOverlaysAllowed(allow: Boolean) = setUserRestriction(UserManager.DISALLOW_CREATE_WINDOWS, allow)

    /**
     * true clears DISALLOW_DEBUGGING_FEATURES, which lets the user open developer options.
     */
    open fun setDeveloperOptions(enabled: Boolean) = setUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES, enabled)

    open fun setStatusBarEnabled(enabled: Boolean) = setStatusBarExpansion(enabled)

    open fun resetRestrictions(clear: Boolean) {
        // Only true does anything; false leaves every restriction in place.
        if (clear) clearDeviceRestrictions()
    }

    open fun setAllowNonMarketApps(enabled: Boolean) = setUnknownSourcesEnabled(enabled)

    open fun setScreenCaptureAllowed(allow: Boolean): Boolean {
        // Returns true once the owner check passes, even if the manager is null and nothing was
        // changed.
        if (!isOwnerOrProfileOwnerPolicy()) return false
        Utils.getDevicePolicyManager()?.setScreenCaptureDisabled(DeviceAdminHelper.adminComponent, !allow)
        return true
    }

    /**
     * Neither this nor setUnsupportedRestriction is implemented in the base; both return false.
     */
    open fun setFirmwareRecoveryAllowed(allow: Boolean): Boolean = false

    open fun setUnsupportedRestriction(allow: Boolean): Boolean = false

    /** The recents (overview) key while in lock task mode. */
    open fun setRecentKeyAllowed(allow: Boolean) {
        // Pie or later and device owner only. It changes the lock task feature bitmask, which
        // applies while lock task mode is active.
        if (!AndroidVersion.INSTANCE.isPieOrLater() || !DeviceAdminHelper.isDeviceOwner) return
        val dpm = Utils.getDevicePolicyManager() ?: return
        val features = dpm.getLockTaskFeatures(DeviceAdminHelper.adminComponent)
        val overview = DevicePolicyManager.LOCK_TASK_FEATURE_OVERVIEW or DevicePolicyManager.LOCK_TASK_FEATURE_HOME
        // Allowing adds both the OVERVIEW and HOME bits. Disallowing clears only OVERVIEW, so HOME
        // stays set. For example, features 0 and allow true gives OVERVIEW|HOME; turning it off
        // again leaves HOME.
        dpm.setLockTaskFeatures(DeviceAdminHelper.adminComponent, if (allow) features or overview else features and DevicePolicyManager.LOCK_TASK_FEATURE_OVERVIEW.inv())
    }

    /** Makes the given package the dialer that answers DIAL; an empty name clears it. */
    open fun setDefaultDialer(packageName: String?) {
        // Device owner only, and a null manager returns without doing anything.
        if (!DeviceAdminHelper.isDeviceOwner) return
        val dpm = Utils.getDevicePolicyManager() ?: return
        val admin = DeviceAdminHelper.adminComponent
        // An empty or null name returns here without touching any existing preference.
        if (TextUtils.isEmpty(packageName)) return
        // The package's launcher activity is used as the DIAL target. A package with no launch
        // intent returns without change.
        val launch = Nuovo.instance().context().packageManager.getLaunchIntentForPackage(packageName!!)?.component ?: return
        val filter = IntentFilter(Intent.ACTION_DIAL)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        // A persistent preferred activity for DIAL with DEFAULT routes dial intents to that
        // component with no chooser.
        dpm.addPersistentPreferredActivity(admin, filter, launch)
    }

    companion object {

        const val UNKNOWN_VALUE: String = "UNKNOWN";
        /**
         * Shared by all provider instances through the companion and starts as UNKNOWN_VALUE.
         */
        var state: String = UNKNOWN_VALUE
    }
}
