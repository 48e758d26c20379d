/*
 * Collects stateless Android helpers that the SDK calls from many places: device and SIM
 * identifiers, manufacturer checks, package and launcher queries, network, location and keyguard
 * state, settings screens, dialogs, JSON conversion and date parsing. Most helpers take their
 * Context from Nuovo.INSTANCE or Nuovo.instance() instead of a parameter, and they read or write
 * shared state only through SecurePrefs keys, DevicePolicyManager and PackageManager component
 * settings. Failures are mostly caught and turned into a fallback value such as "", null, false or
 * an empty collection, so callers must treat those values as "unknown" rather than as a real
 * answer. A few helpers work in pairs that share state: setHostLauncherEnabled stores the launcher
 * component that it later restores, and hasDeviceInfoChanged compares against JSON that toJson2
 * produces.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.Process
import android.os.UserManager
import android.provider.Settings
import android.provider.Telephony
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.google.gson.Gson
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AutoStartManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceInfoRequest
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.onetime.DeleteAppJobWorker

import app.policy.EnterpriseManager

import dialog.Gravity
import dialog.MessageDialog

import me.pushy.sdk.Pushy
import me.pushy.sdk.util.PushyServiceManager

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.UUID

/**
 * A singleton object with no fields, so each call depends only on its arguments, the platform
 * state and SecurePrefs; the helpers that use no parameter Context take it from the SDK's Nuovo
 * entry point.
 */
object Utils {

    fun drawableToBitmap(drawable: Drawable): Bitmap {

        // A BitmapDrawable already holds a bitmap, so that bitmap is returned as it is instead of
        // being drawn into a new one; a caller that changes the result changes what the drawable
        // shows.
        if (drawable is BitmapDrawable) {
            val bitmapDrawable = drawable as BitmapDrawable?
            return bitmapDrawable!!.bitmap

        }

        // Shape and colour drawables report -1 for their intrinsic size, and createBitmap rejects
        // a width or height of zero or less; for example, a drawable reporting -1 by 48 becomes a
        // 1 by 48 bitmap.
        val width = if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth
        val height = if (drawable.intrinsicHeight <= 0) 1 else drawable.intrinsicHeight

        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        ) // Falls back to 1 pixel for a missing intrinsic size
        val canvas = Canvas(bitmap)
        // The bounds must match the canvas before draw, or the drawable paints at whatever bounds
        // it last had and may leave the bitmap empty or cropped.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun getLaunchIntentForPackage2(packageName: String?): Intent? {
        var intent: Intent? = null
        try {
            // Any failure here, including the NullPointerException from a null packageName, is
            // swallowed, so null means "no launch intent or lookup failed".
            val packageManager = Nuovo.instance().context().packageManager
            intent = packageManager.getLaunchIntentForPackage(packageName!!)
        } catch (ignored: Exception) {
        }
        return intent
    }

    fun saveDrawableAsPng(drawable: Drawable, outputFile: File?): File? {
        val bitmap = drawableToBitmap(drawable)
        try {
            val fos =
                FileOutputStream(outputFile!!)
            // use closes the stream even when compress throws, and PNG ignores the quality
            // argument because it is lossless.
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
            return outputFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on any failure, including a null outputFile, whose !! throws inside the try;
        // callers get null rather than an exception.
        return null
    }

    fun getManufacturerAndModel(): String? {
        // An empty field is replaced by "_" so the result always has two parts; an empty
        // manufacturer and model "M1" give "__M1".
        val model = if (TextUtils.isEmpty(Build.MODEL)) "_" else Build.MODEL
        val manufacturer = if (TextUtils.isEmpty(Build.MANUFACTURER)) "_" else Build.MANUFACTURER
        return manufacturer + "_" + model
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isQOrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun getLeanbackLauncherActivities(applicationPackageName: String): List<ResolveInfo>? {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        intent.setPackage(applicationPackageName)
        // Queries only activities in the given package that declare the leanback launcher
        // category; an empty list means the package has no TV entry point.
        return Nuovo.INSTANCE.context().packageManager.queryIntentActivities(intent, 0)
    }

    fun getKeyguardManager(): KeyguardManager? {
        return getSystemService<KeyguardManager>(Context.KEYGUARD_SERVICE)
    }

    @TargetApi(31)
    fun getScreenBounds(context: Context): Rect {
        // Uses WindowMetrics, so it runs only on the API level named in the annotation; the bounds
        // cover the whole current window area.
        val windowMetrics = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
        return windowMetrics.bounds
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getSystemService(name: String): T? {
        return Nuovo.instance().context().getSystemService(name) as T?
    }

    fun isLg(): Boolean {
        val manufacturer = Build.MANUFACTURER
        // An exact, case-insensitive match on the manufacturer, unlike isAggressiveOem, which
        // matches substrings of the brand.
        return manufacturer.equals("LGE", ignoreCase = true)
    }

    fun generateUuid(): String? {
        return UUID.randomUUID().toString()
    }

    fun getAppName(): String {
        // context.applicationInfo does not itself look anything up, so the catch is a guard only;
        // "(unknown)" is returned when the info is null.
        val context = Nuovo.INSTANCE.context()
        var applicationInfo: ApplicationInfo? = null
        val packageManager = context.packageManager
        try {
            applicationInfo = context.applicationInfo
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return (if (applicationInfo != null)
            packageManager.getApplicationLabel(applicationInfo)
        else
            "(unknown)").toString()
    }

    @TargetApi(21)
    fun getLauncherApps(): LauncherApps? {
        return getSystemService<LauncherApps>(Context.LAUNCHER_APPS_SERVICE)
    }

    fun getScreenSize(context: Context): Point {
        val point = Point()
        // getRealSize includes the areas taken by system bars, so the point can be larger than the
        // area an app can draw in.
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealSize(point)
        Bamboo.debugWithUser("Screen Coordinates %s", point.toString())
        return point
    }

    fun isAggressiveOem(): Boolean {
        val aggressiveOem = arrayOf(
            "xiaomi",
            "huawei",
            "oneplus",
            "oppo",
            "vivo",
            "asus",
            "sony",
            "honor",
            "redmi",
            "realme"
        )
        // A substring match on the lowercased brand, so a brand string that merely contains one of
        // the listed names, such as one with a suffix, also counts.
        return aggressiveOem.any {
            Build.BRAND.lowercase().contains(it)
        }
    }

    fun getGsmSerial(): String? {
        return try {
            // getSystemProperty falls back to the registered provider's name when the property is
            // empty or "unknown", so the result may not be a serial at all.
            var serial = getSystemProperty("gsm.serial")

            if (!serial.isNullOrEmpty()) {
                // Keeps only the first whitespace-separated token; a value such as "ABC123 XYZ"
                // becomes "ABC123".
                val split = serial.split("\\s+".toRegex()).toTypedArray()
                serial = split[0]
            }
            serial
        } catch (th: Throwable) {
            ""
        }
    }

    fun getDefaultDialerPackage(context: Context): String? {
        // Resolves every activity that can handle a dial intent with a tel: URI; the number itself
        // only makes the intent resolvable.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:1234567890"))

        var dialerArray: Array<String?> = arrayOf()

        val packageManager = context.packageManager

        try {
            val resolveInfoList = packageManager.queryIntentActivities(
                intent,
                0
            )

            for (resolveInfo in resolveInfoList) {
                val activityInfo = resolveInfo.activityInfo
                dialerArray = dialerArray.plus(activityInfo.packageName)
            }
            Bamboo.warnWithUser(" Dialer List: %d", dialerArray.size)
            // Returns on the first pass through the loop, so the result is the first package in
            // the order the query returns, and "" when nothing resolves or the query throws.
            for (item in dialerArray) {
                Bamboo.debugWithUser("Dialer Package: %s", item)
                return item
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(
                e,
                "Pfd  Intent check failed retrieving package name"
            )
        }
        return ""
    }

    fun dumpIntent(intent: Intent) {
        Bamboo.infoWithUser("------- Dumping Intent start -------")
        Bamboo.infoWithUser("Intent Action:: %s", intent.action)
        val bundle = intent.extras
        if (bundle != null) {
            val keys = bundle.keySet()
            for (key in keys) {
                // Each extra is logged through its string form, so nested bundles and arrays
                // appear as their toString output.
                Bamboo.infoWithUser("[" + key + "=" + bundle[key] + "]")
            }
        }
        Bamboo.infoWithUser("------- Dumping Intent end -------")
    }

    fun jsonToMap(json: JSONObject): Map<String, Any?> {
        var retMap: Map<String, Any?> =  HashMap()
        // On success the map is built by parseJsonObject; otherwise an empty HashMap is returned.
        if (json != JSONObject.NULL) {
            retMap = parseJsonObject(json)
        }
        return retMap
    }

    fun parseJsonObject(json: JSONObject): Map<String, Any?> {
        val responseMap: MutableMap<String, Any?> = HashMap()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Keys come from json.keys(), so the lookup cannot miss; the value may be a String,
            // Number, Boolean, JSONObject.NULL or a nested container.
            var value = json[key]
            // Nested containers are converted recursively, so {"a":[1,{"b":2}]} becomes a map
            // whose "a" is the list [1, {b=2}] and no org.json types remain except
            // JSONObject.NULL.
            if (value is JSONArray) {
                value = parseJsonArray(value)
            } else if (value is JSONObject) {
                value = parseJsonObject(value)
            }

            responseMap[key] = value
        }
        return responseMap
    }

    fun parseJsonArray(array: JSONArray): List<Any?> {
        val responseList: MutableList<Any?> = ArrayList()
        // Walks the array by index and keeps the order; each nested array or object is converted
        // by the matching parse method, so the two methods recurse into each other to any depth.
        for (i in 0 until array.length()) {
            var value: Any = array[i]

            if (value is JSONArray) {
                value = parseJsonArray(value)
            } else if (value is JSONObject) {
                value = parseJsonObject(value)
            }

            responseList.add(value)
        }
        return responseList
    }

    fun getConnectivityManager(): ConnectivityManager? {
        return getSystemService<ConnectivityManager>(Context.CONNECTIVITY_SERVICE)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSerialNumber(): String? {
        var serial: String? = ""

        // Returns "" both when READ_PHONE_STATE is missing and when reading the serial throws, so
        // callers cannot tell those cases apart.
        return try {
            if (PermissionChecker.isPermissionGranted(
                    PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName()
                )
            ) {
                serial =
                    if (AndroidVersion.INSTANCE.isOreoOrLater()) Build.getSerial() else Build.SERIAL
            }

            serial
        } catch (th: Throwable) {
            ""
        }
    }

    fun isRestrictedOemDevice(): Boolean {
        // Gives the same result as isRestrictedOem: true for any of the three manufacturers
        // checked below.
        val hasRestrictions = isTecno() || isInfinix() || isItel()
        return hasRestrictions
    }

    @SuppressLint("MissingPermission")
    fun getSimSerial(): String? {
        var serial: String? = null

        return try {
            // isSimReady is checked first, so a device without a ready SIM never reaches the
            // permission check or the telephony call and the result is null.
            if (isSimReady() && PermissionChecker.isPermissionGranted(
                    PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName()
                )
            ) {
                serial = getTelephonyManager()?.simSerialNumber
            }
            serial
        } catch (th: Throwable) {
            null
        }
    }

    fun getEnabledPackages(): ArrayList<String>? {
        return Nuovo.INSTANCE.context().run {
            // Delegates to getEnabledLaunchableAppPackages, so the list also holds disabled and
            // uninstalled-but-kept packages.
            getEnabledLaunchableAppPackages(this)
        }
    }

    fun getUserManager(): UserManager? {
        return getSystemService<UserManager>(Context.USER_SERVICE)
    }

    fun getTelephonyManager(): TelephonyManager? {
        return getSystemService<TelephonyManager>(Context.TELEPHONY_SERVICE)
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        // Returns the platform's per-app Android id string; it may be null, which
        // getSecureDeviceId handles by returning null.
        val androidId =
            Settings.Secure.getString(
                Nuovo.instance().context().contentResolver,
                Settings.Secure.ANDROID_ID
            )
        return androidId
    }

    @SuppressLint("MissingPermission")
    fun isNetworkConnected(context: Context?): Boolean {
        // The context is only null-checked; the ConnectivityManager comes from the SDK's own
        // context, not from this parameter.
        if (context == null) return false

        val connMgr = getConnectivityManager() ?: return false

        if (AndroidVersion.INSTANCE.isQOrLater()) {
            // No active network, or no capabilities for it, counts as offline.
            val networkCapabilities =
                connMgr.getNetworkCapabilities(connMgr.activeNetwork) ?: return false

            // Any one of cellular, Wi-Fi, Ethernet or Bluetooth transport counts as connected; an
            // active network with none of these yields false.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return true
            }
        } else {
            try {
                // Before Q the deprecated NetworkInfo is used, and "connecting" also counts as
                // connected, so this branch can return true before traffic can flow.
                val activeNetwork = connMgr.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                    return true
                }
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    fun getPackagesWithLaunchIntent(context: Context): List<String> {
        val pm = context.packageManager
        // Flags 0 lists installed, enabled and disabled apps but not uninstalled ones; each app is
        // kept when it has a launch or leanback intent.
        val packages = pm.getInstalledApplications(0)

        val packageList = ArrayList<String>()
        for (applicationInfo in packages) {

            val pkg = applicationInfo.packageName
            if (getLaunchOrLeanbackIntent(pkg) != null) {
                packageList.add(applicationInfo.packageName)
            }
        }
        return packageList
    }

    /**
     * Launch intent or launch Leanback intent
     */
    fun getLaunchOrLeanbackIntent(pkg: String): Intent? {
        val nuovo =  Nuovo.INSTANCE
        val intent = nuovo.context().packageManager.getLaunchIntentForPackage(pkg)
        // The leanback lookup is tried only when no normal launch intent exists and
        // AndroidVersion.canSetPolicy() is true; otherwise the normal intent, possibly null, is
        // returned.
        return if (intent == null && AndroidVersion.INSTANCE.canSetPolicy()) {
            nuovo.context().packageManager.getLeanbackLaunchIntentForPackage(pkg)
        } else intent
    }

    fun getLeanbackLaunchIntent(pkg: String): Intent? {
        // The same version gate as getLaunchOrLeanbackIntent; null is returned when canSetPolicy()
        // is false.
        return if (AndroidVersion.INSTANCE.canSetPolicy()) {
            Nuovo.INSTANCE.context().packageManager.getLeanbackLaunchIntentForPackage(pkg)
        } else null
    }

    fun isHuawei(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return manufacturer.equals("Huawei", ignoreCase = true)
    }

    fun stopPushy(context: Context?) {
        PushyServiceManager.stop(context)
    }

    fun canWriteSettings(): Boolean {
        // canUseKiosk() is checked first so that Settings.System.canWrite is only called when it
        // returns true.
        return AndroidVersion.INSTANCE.canUseKiosk() && Settings.System.canWrite(Nuovo.INSTANCE.context())
    }

    fun isSamsung(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return manufacturer.equals("samsung", ignoreCase = true)
    }

    fun getAudioManager(): AudioManager? {
        return getSystemService<AudioManager>(Context.AUDIO_SERVICE)
    }

    fun getDevicePolicyManager(): DevicePolicyManager? {
        return getSystemService<DevicePolicyManager>(Context.DEVICE_POLICY_SERVICE)
    }

    fun isSimReady(): Boolean {
        val tm = getTelephonyManager()
        return tm != null && tm.simState == TelephonyManager.SIM_STATE_READY
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getUserRestrictions(): Bundle? {

        // Starts as an empty Bundle, which is what callers get below Android N, when this app is
        // not device owner, or when the policy call throws, so callers never see null from this
        // method.
        var restrictions = Bundle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (DeviceAdminHelper.isDeviceOwner) {
                try {
                    val manager = getDevicePolicyManager()
                    if (manager != null) {
                        restrictions = manager.getUserRestrictions(DeviceAdminHelper.adminComponent)
                    }
                } catch (e: Exception) {
                    Bamboo.infoThrowableWithUser(
                        e, "Utils#getUserRestrictions" +
                                " Exp while getting user restrictions from DevicePolicyManager :"
                    )
                }
            }
        }
        return restrictions
    }

    fun isXiaomi(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return manufacturer.equals("Xiaomi", ignoreCase = true)
    }

    /**
     * True only when the lookup succeeds; a missing package makes getPackageInfo throw
     * NameNotFoundException, which maps to false.
     */
    fun isPackageAvailable(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 8320) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Always returns false.
     */
    fun isFeatureDisabled(): Boolean {
        return false
    }

    fun getPackageInfo(context: Context): PackageInfo {
        // On a failed lookup the caller gets a freshly constructed PackageInfo whose fields hold
        // their defaults, for example a null versionName, rather than an exception.
        var pInfo = PackageInfo()
        try {
            pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Bamboo.infoThrowableWithUser(
                e,
                "Trying to find unknown package"
            )
        }
        return pInfo
    }

    fun getAppLabel(packageName: String?): String? {
        // Returns "" for a null or empty package name and when the label lookup fails, so "" is
        // the only "unknown" value.
        var result: String? = ""
        if (!TextUtils.isEmpty(packageName)) {
            try {
                val context = Nuovo.INSTANCE.context()
                val pm = context.packageManager
                val applicationInfo = pm.getApplicationInfo(
                    packageName!!, PackageManager.GET_META_DATA
                )
                result = pm.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun isOwnPackage(packageName: String?): Boolean {
        val context = Nuovo.INSTANCE.context()
        // TextUtils.equals treats two nulls as equal, but the app's own package name is never
        // null, so a null argument gives false.
        return TextUtils.equals(context.packageName, packageName)
    }

    /** Installed packages (no extra flags) that have a launch or leanback entry point */
    fun getLaunchableAppPackages(context: Context): ArrayList<String>? {
        val pm = context.packageManager
        // Flags 0 excludes uninstalled packages; an app is kept when it has a launch intent, a
        // leanback launch intent, or any activity in the leanback launcher category.
        val packages = pm.getInstalledApplications(0)

        val packageList = ArrayList<String>()
        for (applicationInfo in packages) {

            val pkg = applicationInfo.packageName
            if (getLaunchOrLeanbackIntent(pkg) != null
                || hasLeanbackLauncher(pkg)
            ) {
                packageList.add(applicationInfo.packageName)

            }
        }
        return packageList
    }

    /** Installed packages with GET_META_DATA + UNINSTALLED flags */
    fun getEnabledLaunchableAppPackages(context: Context): ArrayList<String> {
        val pm = context.packageManager
        // The result of this version check is not used; the flags below are applied on every
        // version.
        AndroidVersion.INSTANCE.isNougatOrLater()
        // MATCH_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their
        // data, so the list can name apps that cannot be launched now.
        val packages = pm.getInstalledApplications(
            PackageManager.GET_META_DATA or PackageManager.MATCH_UNINSTALLED_PACKAGES
        )
        val packageList = ArrayList<String>()
        for (applicationInfo in packages) {

            val pkg = applicationInfo.packageName
            if (getLaunchOrLeanbackIntent(pkg) != null
                || hasLeanbackLauncher(pkg)
            /**
             * Included disabled packages in as it makes it easier to enable them later.
             */
                || !applicationInfo.enabled
            ) {
                packageList.add(applicationInfo.packageName)

            }
        }
        return packageList
    }

    fun isUnknownSourcesEnabled(context: Context): Boolean {

        // Without REQUEST_INSTALL_PACKAGES in the manifest check, the result is false before any
        // setting is read.
        if (!PermissionChecker
                .isPermissionRequested(PermissionChecker.Permission.REQUEST_INSTALL_PACKAGES.getPermissionName(), true)
        ) {
            return false
        }

        var isEnabled = true

        try {
            // The outcome comes from two sources: on Oreo and later, canRequestPackageInstalls()
            // combined with the device-owner restriction, and before Oreo, the
            // INSTALL_NON_MARKET_APPS setting.
            if (isAndroidOreoOrAbove()) {
                isEnabled = context.packageManager.canRequestPackageInstalls()

                // getUserRestrictions never returns null, so the elvis branch does not run in
                // practice; an empty Bundle means no restriction is set.
                val bundle = getUserRestrictions() ?: return isEnabled

                try {
                    // With the restriction absent, the canRequestPackageInstalls() result is
                    // returned; with it present, control falls through to the assignment of false
                    // below.
                    if (!bundle.getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, false)) {
                        return isEnabled
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return isEnabled
                }
            } else {

                try {
                    // Before Oreo, a setting value of 1 gives true; a missing setting also gives
                    // true because isEnabled is still true; any other value falls through to
                    // false.
                    if (Settings.Secure.getInt(
                            context.contentResolver,
                            Settings.Secure.INSTALL_NON_MARKET_APPS
                        ) == 1
                    ) {
                        return isEnabled
                    }
                } catch (ignored: Settings.SettingNotFoundException) {
                    Bamboo.infoWithUser("===settings not found===")
                    ignored.printStackTrace()
                    return isEnabled
                }
            }

            // Reached only when an Oreo restriction blocks unknown sources or the older setting is
            // not 1.
            isEnabled = false
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exp in isUnknownSourceEnabled")
        }
        return isEnabled
    }

    /**
     * The context argument is not used; any exception from scheduling the worker is swallowed.
     */
    fun runDeleteAppJob(context: Context) {
        try {
            DeleteAppJobWorker.scheduleAppDeletion()
        } catch (ignored: Exception) {
        }
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isLocationModeSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun isLocationEnabled(context: Context): Boolean {

        if (isLocationModeSupported()) {
            // A missing LOCATION_MODE setting is treated as LOCATION_MODE_OFF, so an unreadable
            // setting means location is off.
            val locationMode: Int = try {
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                Settings.Secure.LOCATION_MODE_OFF
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Before KitKat the location mode setting is not used; any non-empty list of allowed
            // providers counts as enabled.
            val locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    fun hasSystemFeature(context: Context, feature: String?): Boolean {
        val pm = context.packageManager
        // The feature name must not be null; the !! throws before the PackageManager is called.
        return pm.hasSystemFeature(feature!!)
    }

    fun setComponentEnabled(context: Context, enabled: Boolean, clss: Class<*>?) {
        val newState =
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // clss must be non-null: the !! throws before the try block, so that error reaches the
        // caller, while a failure to change the setting is only logged.
        val componentName = ComponentName(context, clss!!)
        try {
            // DONT_KILL_APP keeps the app's process running after the component state changes.
            context.packageManager.setComponentEnabledSetting(
                componentName, newState,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            val message =
                String.format(
                    "Exception while enable = %s for component %s ",
                    enabled, componentName.flattenToString()
                )
            Bamboo.infoThrowableWithUser(e, message)
        }
    }

    fun isComponentEnabled(clss: Class<*>): Boolean {
        var enabled = false
        try {
            val packageManager = Nuovo.instance().context().packageManager
            // Only an explicit ENABLED setting counts; a component left in its default manifest
            // state gives false even if the manifest enables it.
            if (packageManager.getComponentEnabledSetting(
                    ComponentName(Nuovo.instance().context(), clss)
                ) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            ) {
                enabled = true
            }
        } catch (ignored: Exception) {
        }
        return enabled
    }

    fun isPieOrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun isInLockTaskMode(): Boolean {
        val am =
            Nuovo.INSTANCE.context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On M and later only LOCK_TASK_MODE_PINNED gives true, so LOCK_TASK_MODE_LOCKED gives
        // false; on Lollipop to L MR1 the older boolean is used; below Lollipop the result is
        // false.
        if (isLockTaskModeApi()) {
            if (am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED) {
                return true
            }
        } else if (isLockTaskApiAvailable()) {
            return am.isInLockTaskMode
        }
        return false
    }

    fun setHostLauncherEnabled(context: Context, enable: Boolean) {
        try {
            // Once the launcher activity is disabled, the package no longer has a launch intent,
            // so this lookup returns null and the stored component in the else branch is the only
            // way to find it again.
            val launchIntentForPackage = getLaunchIntentForPackage2(context.packageName)
            if (launchIntentForPackage != null) {
                val newState =
                    if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                val componentName = launchIntentForPackage.component
                if (componentName != null) {
                    // remember the launcher component, then disable/enable it
                    try {
                        // The component is stored before its state changes, so a later call that
                        // cannot find a launch intent can still re-enable it; for example, disable
                        // stores and hides it, and a later enable reads the stored value.
                        SecurePrefs.putValue("key_launcher_component", componentName.flattenToString())
                        context.packageManager.setComponentEnabledSetting(
                            componentName, newState,
                            PackageManager.DONT_KILL_APP
                        )

                        // notify on success
                        Bamboo.debugWithUser(
                            "Host app launcher icon %s",
                            if (!enable) "DISABLED" else "ENABLED"
                        )
                    } catch (e: Exception) {
                        val message =
                            String.format(
                                "Exception while enable = %s for component %s ",
                                enable, componentName.flattenToString()
                            )
                        Bamboo.infoThrowableWithUser(e, message)
                    }
                }
            } else {
                // This path covers the state left by an earlier disable call: the launcher entry
                // is hidden, so only the value saved under key_launcher_component is left to work
                // with.
                if (!TextUtils.isEmpty(
                        SecurePrefs.getString(
                            "key_launcher_component",
                            null
                        )
                    )
                ) {
                    Bamboo.debugWithUser("found stored launcher component for host app")
                    // unflattenFromString returns null for a malformed stored string, which leads
                    // to the "not found comp" log instead of a crash.
                    val componentName = ComponentName.unflattenFromString(
                        SecurePrefs.getString(
                            "key_launcher_component",
                            null
                        )!!
                    )
                    val newState =
                        if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

                    // disable/enable launcher activity
                    if (componentName != null) {
                        try {
                            context.packageManager.setComponentEnabledSetting(
                                componentName, newState,
                                PackageManager.DONT_KILL_APP
                            )

                            // notify on success
                            Bamboo.debugWithUser(
                                "Host app launcher icon %s",
                                if (!enable) "DISABLED" else "ENABLED"
                            )
                        } catch (e: Exception) {
                            val message =
                                String.format(
                                    "Exception while enable = %s for component %s ",
                                    enable, componentName.flattenToString()
                                )
                            Bamboo.infoThrowableWithUser(e, message)
                        }
                    } else {
                        Bamboo.debugWithUser("not found comp in launcher intent for host app")
                    }
                } else {
                    Bamboo.debugWithUser("not found launch intent or component for host app")
                }
            }
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(
                e,
                "exception while handle launcher component"
            )
        }
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isLockTaskApiAvailable(): Boolean {
            // api available >= 21
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun openUnknownSourcesSettings(context: Activity) {
        try {
            if (isAndroidOreoOrAbove()) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                // The activity receives request code 1007 in onActivityResult, whichever screen
                // opens; if neither screen exists only a warning is logged.
                context.startActivityForResult(intent, 1007)
            } else {
                val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                context.startActivityForResult(intent, 1007)
            }
        } catch (e: ActivityNotFoundException) {
            Bamboo.warnWithUser("Could not start settings activity")
        }
    }

    fun requestIgnoreBatteryOptimizations(context: Context) {
        // Only when canUseKiosk() is true; otherwise this method does nothing.
        if (AndroidVersion.INSTANCE.canUseKiosk()) {
            try {
                // The settings package is passed to EnterpriseManager.onPackageAdded before the
                // system dialog is started, since the dialog belongs to that package.
                EnterpriseManager.onPackageAdded("com.android.settings")
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:" + Nuovo.instance().context().packageName)
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "EXP while asking battery optimisation")
            }
        }
    }

    fun getDefaultLauncherInfo(context: Context): ResolveInfo? {

        val pm = context.packageManager

        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)

        return try {
            // MATCH_DEFAULT_ONLY limits the result to home activities that accept the default
            // category; only the first entry is used.
            val result = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            if (result.size > 0) {
                // null is returned when the first home activity belongs to this app, when none is
                // found, or on a NullPointerException.
                if (!TextUtils.equals(result[0].activityInfo.packageName, context.packageName)) {
                    result[0]
                } else null
            } else null
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImeiForSlot(slotIndex: Int): String {

        // Returns "" for a missing TelephonyManager, a missing permission, or any Throwable,
        // including a SecurityException or a missing API on older versions.
        return try {
            val manager = getTelephonyManager()
            if (manager != null) {
                if (PermissionChecker.hasReadPhoneStatePermission()) {
                    manager.getImei(slotIndex)
                } else {
                    Bamboo.warnWithUser(
                        "read phone state permission not granted while fetching the imei for slot - %s",
                        slotIndex
                    )
                    ""
                }
            } else ""

        } catch (e: Throwable) {
            Bamboo.warnWithUser(
                "exp while getImeiNo for slot - %s - %s",
                slotIndex, e.localizedMessage
            )
            ""
        }
    }

    fun hasDeviceInfoChanged(deviceInfoRequest: DeviceInfoRequest?): Boolean {
        val storedDeviceInfo: String? = SecurePrefs.getString("key_device_info_data", null)
        // Nothing stored yet counts as changed, so the first report is always sent.
        if (TextUtils.isEmpty(storedDeviceInfo)) {
            return true
        }
        // The comparison is an exact string match of Gson output against the stored JSON, so any
        // difference in a serialized field counts as a change.
        val newDeviceInfo: String = toJson2(deviceInfoRequest)
        // An empty serialization, which toJson2 returns when Gson throws, also counts as changed
        // rather than unchanged.
        if (TextUtils.isEmpty(newDeviceInfo)) {
            return true
        }
        return !TextUtils.equals(storedDeviceInfo, newDeviceInfo)
    }

    fun hasTimeElapsed(since: Long, duration: Long): Boolean {
        var elapsed = false
        try {
            // Strictly greater than: with since 1000 and duration 500, a current time of 1500
            // gives false and 1501 gives true.
            if (System.currentTimeMillis() - since > duration) {
                elapsed = true
            }
        } catch (ignored: Exception) {
        }
        return elapsed
    }

    fun isDeviceLocked(): Boolean {
        // Starts as locked, so a missing KeyguardManager, whose !! throws inside the try, or any
        // other failure reports the device as locked.
        var isLocked = true
        try {
            val keyguardManager = getKeyguardManager()
            isLocked = keyguardManager!!.inKeyguardRestrictedInputMode()

            // The second check is made only when the first says unlocked and canUseDeviceOwner()
            // is true.
            if (!isLocked && AndroidVersion.INSTANCE.canUseDeviceOwner()) {
                isLocked = keyguardManager.isKeyguardLocked
            }
        } catch (e: Exception) {
        }
        return isLocked
    }

    fun openWifiSettings(): Boolean {
        try {
            /** Make sure the settings package is enabled in device state 1 */
            if (SecurePrefs.getInt("current_device_state", 0) == 1) {
                EnterpriseManager.onPackageAdded("com.android.settings")
                EnterpriseManager.setApplicationEnabled("com.android.settings", true)
            }

            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // On Pie and later, when device owner and already in lock task mode, the settings
            // screen is started with lock task enabled so it can open inside the locked task; if
            // that start throws, a plain start is tried.
            if (AndroidVersion.INSTANCE.isPieOrLater()
                && DeviceAdminHelper.isDeviceOwner
                && isInLockTaskMode()
            ) {
                try {
                    val options = ActivityOptions.makeBasic()
                    options.setLockTaskEnabled(true)
                    Nuovo.INSTANCE.context().startActivity(intent, options.toBundle())
                } catch (e: java.lang.Exception) {
                    Nuovo.INSTANCE.context().startActivity(intent)
                }
            } else {
                Nuovo.INSTANCE.context().startActivity(intent)
            }
            // true only means no exception was thrown while starting the screen.
            return true
        } catch (th: Throwable) {
            Bamboo.infoThrowableWithUser(th, "Exception while launching wifi settings")
        }
        return false
    }

    fun shouldRequestRuntimePermissions(): Boolean {
        // All five conditions must hold, and they are read in order, so the SecurePrefs flag
        // short-circuits the rest when it is false.
        return SecurePrefs.getBooleanOrDefault(
            "should_show_additional_permissions",
            true
        ) &&
                isSamsung() &&
                !DeviceAdminHelper.isDeviceOwner &&
                AndroidVersion.INSTANCE.isSOrLater() &&
                Nuovo.INSTANCE.shouldManageRuntimePermissions()
    }

    @RequiresApi(24)
    fun shouldShowAdditionalPermissions(): Boolean {
        // Needs the flag on, one of the three device conditions, and either the extra permissions
        // were not yet asked or the auto-start confirmation is still pending; for example, a
        // restricted manufacturer with asked_additional_permissions true still shows when
        // auto-start is unconfirmed.
        return SecurePrefs.getBooleanOrDefault(
            "should_show_additional_permissions",
            true
        ) && (isRestrictedOem() || isAggressiveOem() || shouldRequestRuntimePermissions()) && (!SecurePrefs.getBooleanOrDefault(
            "asked_additional_permissions",
            false
        ) || isAutoStartPermissionPending())
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isAndroidOreoOrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    fun isTecno(): Boolean {
        val manufacturer = Build.MANUFACTURER
        // Accepts both the full manufacturer string and the short name, ignoring case.
        return manufacturer.equals(
            "TECNO MOBILE LIMITED",
            ignoreCase = true
        ) || manufacturer.equals("TECNO", ignoreCase = true)
    }

    fun installApk(context: Context, path: String?) {
        try {
            // A null path makes File throw inside the try, so the failure is only logged.
            val file = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(FileUriHelper.getFileUri(file), "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The read grant lets the installer open the file URI that FileUriHelper supplies.
            FileUriHelper.grantUriPermissions(intent)
            context.startActivity(intent)
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception")
        }
    }

    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        return try {
            // A null ActivityManager makes !! throw, which the catch turns into false.
            val manager = getActivityManager()!!
            // Matches on the fully qualified class name; on newer Android versions
            // getRunningServices lists only the caller's own services.
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    fun getTelecomManager(): TelecomManager? {
        return getSystemService<TelecomManager>(Context.TELECOM_SERVICE)
    }

    @TargetApi(21)
    fun getSubscriptionManager(): SubscriptionManager? {
        return getSystemService<SubscriptionManager>(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isLockTaskModeApi(): Boolean {
            //api available >=23
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun subscribeToScheduleRetry() {
        // Runs the task on the IO scheduler and returns at once; the result is discarded and
        // nothing waits for it.
        rx.Single.fromCallable(ComponentTask.CHECK_LOCK_SCHEDULE)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe()
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String? {
        return try {
            val manager = getTelephonyManager()
            if (manager != null) {
                if (PermissionChecker.isPermissionGranted(
                        PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName()
                    )
                ) {
                    // TelephonyManager.imei is used from Oreo; before that deviceId is read.
                    if (AndroidVersion.INSTANCE.isOreoOrLater()) {
                        manager.imei
                    } else manager.deviceId
                } else {
                    Bamboo.warnWithUser("read phone state permission not granted while IMEI method ")
                    ""
                }
            } else ""
        } catch (e: Throwable) {
           return ""
        }
    }

    @SuppressLint("MissingPermission")
    fun getSubscriberId(): String? {
        var subscriberId: String? = null

        return try {
            val canUseDeviceOwner: Boolean = DeviceAdminHelper.isDeviceOwner
            // Device owner, a ready SIM and READ_PHONE_STATE are all required; otherwise the
            // result is null without touching TelephonyManager.
            if (canUseDeviceOwner
                && isSimReady()
                && PermissionChecker.isPermissionGranted(
                    PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName()
                )
            ) {
                val manager = getTelephonyManager()
                if (manager != null) {
                    subscriberId = manager.subscriberId
                }
            }
            subscriberId
        } catch (th: Exception) {
            null
        }
    }

    fun getSystemProperty(key: String?): String? {
        var value: String? = ""
        try {
            // Reads the hidden SystemProperties.get(key, default) by reflection with "" as the
            // default; if reflection fails, value stays "".
            value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
                .invoke(null, key, "") as String

        } catch (th: Exception) {
            th.printStackTrace()
        }

        // An empty or "unknown" value, ignoring case, is replaced by the registered provider's
        // name, or by "" when there is no provider or no name.
        if (TextUtils.isEmpty(value)
            || value.equals("unknown", ignoreCase = true)
        ) {
            val provider = EnterpriseManager.getRegisteredProvider() ?: return ""
            value = provider.getProviderName() ?: return ""
        }

        return value
    }

    @RequiresApi(21)
    fun getLauncherPackages(): ArrayList<String> {

        /** Installed packages with a launch or leanback entry point */
        val context = Nuovo.INSTANCE.context()
        val launcherPackageList = getLaunchableAppPackages(context)

        // The LauncherApps service must exist here; the !! throws if it is null.
        val launcherApps = getLauncherApps()!!

        val activityList = launcherApps.getActivityList(null, Process.myUserHandle())

        val packageList: ArrayList<String> = ArrayList(activityList.size)
        for (activityInfo in activityList) {
            // The list keeps the first occurrence of each package, in the order LauncherApps
            // returns them, since one package can have several launcher activities.
            if (!packageList.contains(activityInfo.componentName.packageName)) {
                packageList.add(activityInfo.componentName.packageName)
            }
        }

        /**
         * Add launchable packages missing from the launcher activity list
         */
        for (pkg in launcherPackageList!!) {
            if ((getLaunchOrLeanbackIntent(pkg) != null
                    || hasLeanbackLauncher(pkg))
                && !packageList.contains(pkg)
            ) {
                packageList.add(pkg)
            }
        }
        return packageList
    }

    @RequiresApi(24)
    fun isPackageInstalledWithFlags(context: Context, pkgName: String?, includeUninstalled: Boolean): Boolean {
        val baseFlags = PackageManager.GET_META_DATA
        // includeUninstalled adds MATCH_UNINSTALLED_PACKAGES, so packages that were uninstalled
        // but kept their data also count as installed.
        val flags = if (includeUninstalled) {
            baseFlags or PackageManager.MATCH_UNINSTALLED_PACKAGES
        } else {
            baseFlags
        }

        return try {
            context.packageManager.getPackageInfo(pkgName!!, flags)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getRequestedPermissions(packageName: String, securityOnly: Boolean): List<String>? {
        val permissions: MutableList<String> = mutableListOf()
        try {
            val packageInfo = Nuovo.instance().context().packageManager?.getPackageInfo(
                packageName, PackageManager.GET_PERMISSIONS
            )
            val requestedPermissions = packageInfo?.requestedPermissions
            if (requestedPermissions != null && requestedPermissions.isNotEmpty()) {
                // When securityOnly is true every requested permission is returned; when false
                // only those whose base protection level is dangerous are kept.
                if (securityOnly) {
                    permissions.addAll(requestedPermissions)
                } else {
                    // do check for dangerous permissions
                    for (permission in requestedPermissions) {
                        // An undefined permission name makes getPermissionInfo throw
                        // NameNotFoundException, which ends the loop through the outer catch and
                        // returns the permissions found so far.
                        val permissionInfo = Nuovo.instance().context().packageManager.getPermissionInfo(
                            permission, 0
                        )
                        // PROTECTION_MASK_BASE removes flag bits such as privileged or
                        // development, so only the base level is compared.
                        val protectionLevel = permissionInfo.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE
                        if (protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                            permissions.add(permission)
                        }
                    }
                }
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return permissions
    }

    fun getHomePackages(): List<String>? {
        val context =  Nuovo.INSTANCE.context()
        val pm: PackageManager = context.packageManager

        val packages: MutableList<String> = ArrayList()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

        try {
            val result = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            // Holds at most one package: the first default home activity, and nothing when that
            // activity belongs to this app.
            if (result.size > 0) {
                if (!TextUtils.equals(result[0].activityInfo.packageName, context.packageName)) {
                    packages.add(result[0].activityInfo.packageName)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return packages
    }

    /** Get current default SMS client package  */
    fun getDefaultSmsPackage(context: Context): String? {
        try {

            // Returns "" when canManageSettings() is false or the lookup throws; the platform call
            // can itself return null when there is no default SMS app.
            if (AndroidVersion.INSTANCE.canManageSettings()) {
                val defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
                Bamboo.warnWithUser("SMS Package: %s", defaultPackage )
                return  defaultPackage

            }
        } catch (e: java.lang.Exception) {
            Bamboo.infoThrowableWithUser(
                e, "SMS  Intent check failed retrieving package name"
            )
        }
        return ""
    }

    fun subscribeToPlayDefaultRingtone() {
        // Like subscribeToScheduleRetry, the task runs on the IO scheduler and this method returns
        // without waiting for it.
        rx.Single.fromCallable(ComponentTask.PLAY_DEFAULT_RINGTONE)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe()
    }

    fun isItel(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return manufacturer.equals("ITEL MOBILE LIMITED", ignoreCase = true)
                || manufacturer.equals("itel", ignoreCase = true)
    }

    fun isInfinix(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return (manufacturer.equals(
            "INFINIX MOBILITY LIMITED",
            ignoreCase = true
        )
                || manufacturer.equals("Infinix", ignoreCase = true))
    }

    fun isLargeScreen(context: Context): Boolean {
        // The masked size is compared by value, so both large and xlarge layouts give true.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isRestrictedOem(): Boolean {
        val hasRestrictions = isTecno() || isInfinix() || isItel()
        return hasRestrictions
    }

    @RequiresApi(24)
    fun isAutoStartPermissionPending(): Boolean {
        // Pending means an auto-start manager app is present and the user has not yet confirmed
        // the permission in SecurePrefs.
        return AutoStartManager.hasManagerInstalled(Nuovo.INSTANCE.context()) &&
                !SecurePrefs.getBooleanOrDefault("auto_start_permission_confirmed", false)
    }

    fun listenForPushNotifications(context: Context?) {
        Pushy.listen(context)
    }

    fun extractUrlParam(urlString: String?): String? {
        return try {
            if (TextUtils.isEmpty(urlString)) return null

            val query = URL(urlString).query

            if (!TextUtils.isEmpty(query)) {
                // Splits the query on "c=" and keeps the second piece, so "a=1&c=xyz" gives "xyz"
                // while "c=x&d=y" gives "x&d=y" with the later parameters attached.
                val array =
                    query.split(("c=")).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (array.size > 1) array[1] else null
            } else null

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun parseUtcDate(date: String?): Long {
        // The pattern needs a numeric zone suffix such as +0000 right after the seconds; a string
        // that does not match gives -1.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            format.parse(date)!!.time
        } catch (e: ParseException) {
            Bamboo.debugThrowableWithUser(e, "exp")
            -1L
        }
    }

    fun showDialog(context: Context, title: String, msg: String, positive: String?,
                   dialogCallback: MessageDialog.Callback?, showNegative: Boolean, negativeText: String,
                   isCancelable: Boolean, dismissOnMessageExit: Boolean): MessageDialog? {
        // The message is passed through Html.fromHtml and then toString, so markup is removed and
        // only plain text is shown.
        val builder = MessageDialog.Builder(context, title, positive.toString())
        if(showNegative) {
            builder.negativeText(negativeText)
        }
        // autoDismiss(false) is set on the builder.
        val dialog = builder.autoDismiss(false)
            .message(Html.fromHtml(msg).toString())
            .messageTextSize(15)
            .titleGravity(Gravity.Position.CENTER)
            .messageGravity(Gravity.Position.CENTER)
            .buttonsGravity(Gravity.Position.CENTER)
            .titleColor(R.color.dark_blue)
            .positiveColor(R.color.green)
            .negativeColor(R.color.mobilock_red)
            .build()
        // isCancelable controls both the back button and touches outside the dialog.
        dialog.setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(isCancelable)
        dialogCallback?.let {
            dialog.setCallback(it)
        }

        dialog.show()

        return dialog
    }

    fun getAndroidIdFromContext(context: Context): String? {

        return Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
    }

    fun toJson2(deviceInfoRequest: DeviceInfoRequest?): String {
        var json = ""
        try {
            // Any Throwable from Gson leaves the result as "", which hasDeviceInfoChanged treats
            // as changed.
            json = Gson().toJson(deviceInfoRequest)
        } catch (ex: Throwable) {
            //do nothing
        }
        return json
    }

    fun hasLeanbackLauncher(
        pkg: String
    ): Boolean {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        intent.setPackage(pkg)
        val pm: PackageManager =
            Nuovo.INSTANCE.context().getPackageManager()
        // Flags 0 and an explicit package limit the match to leanback launcher activities of that
        // package only.
        val resolveInfos = pm.queryIntentActivities(intent, 0)
        return resolveInfos.isNotEmpty()
    }

    fun isLenovo(): Boolean {
        val manufacturer = Build.MANUFACTURER
        return manufacturer.equals("LENOVO", ignoreCase = true)
    }

    @TargetApi(23)
    fun isIgnoringBatteryOptimizations(
        context: Context,
        packageName: String?
    ): Boolean {
        // false when canUseKiosk() is false, without asking PowerManager.
        if (!AndroidVersion.INSTANCE.canUseKiosk()) {
            return false
        }
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }

    fun getActivityManager(): ActivityManager? {
        return getSystemService<ActivityManager>(Context.ACTIVITY_SERVICE)
    }

    fun startActivityWithLockTask(context: Context, launchIntent: Intent): Boolean {
        // Returns true when a start succeeds; if the plain start throws, the exception reaches the
        // caller, which openMobileDataSettings relies on to try another screen.
        return if (AndroidVersion.INSTANCE.isPieOrLater()
            && DeviceAdminHelper.isDeviceOwner
            && isInLockTaskMode()
        ) {
            try {
                // setLockTaskEnabled asks for the new activity to open in lock task mode; if that
                // start throws, a plain start is tried.
                val options = ActivityOptions.makeBasic()
                options.setLockTaskEnabled(true)
                context.startActivity(launchIntent, options.toBundle())
                true
            } catch (ignored: java.lang.Exception) {
                context.startActivity(launchIntent)
                true
            }
        } else {
            context.startActivity(launchIntent)
            true
        }
    }

    fun openMobileDataSettings(context: Context) {
        try {
            // The first screen that starts wins; an ActivityNotFoundException on the Xiaomi path
            // or any exception on the Samsung path falls through to the generic data usage screen,
            // and a failure on the Huawei or generic path shows the toast.
            if (isHuawei()) {
                val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityWithLockTask(context, intent)
                return
            }
            if (isXiaomi()) {
                try {
                    val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                    intent.setClassName(
                        "com.android.phone",
                        "com.android.phone.settings.MobileNetworkSettings"
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityWithLockTask(context, intent)
                    return
                } catch (e: ActivityNotFoundException) {
                    Bamboo.warnWithUser("For Xiaomi ANF found for Mobile data screen")
                }
            } else if (isSamsung()) {
                try {
                    val intent = Intent(Settings.ACTION_DATA_USAGE_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityWithLockTask(context, intent)
                    return
                } catch (e: Exception) {
                    Bamboo.infoThrowableWithUser(e, "for Samsung device")
                }
            }
            val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
            intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings\$DataUsageSummaryActivity"
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivityWithLockTask(context, intent)

        } catch (e: Exception) {
            Toast.makeText(
                context,
                R.string.cannot_launch_mobile_data_screen,
                Toast.LENGTH_LONG
            ).show()
            Bamboo.warnWithUser(
                "Got exception while launch mobile data screen - %s",
                e.localizedMessage
            )
        }
    }

    fun hasActiveSession(): Boolean {
        return try {
            // Any Throwable from the provider, including a missing class or method, counts as no
            // active session.
            EnterpriseManager.getPlatformProvider() != null && EnterpriseManager.getPlatformProvider()!!.isAdminActivated()
        } catch (th: Throwable) {
            false
        }
    }

    fun withImmutableFlag(flags: Int): Int {
        var flags = flags
        // FLAG_IMMUTABLE is added from Android S; for example FLAG_UPDATE_CURRENT becomes
        // FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE there and is unchanged below.
        if (AndroidVersion.INSTANCE.isSOrLater()) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        return flags
    }

    fun hasOverlayPermission(): Boolean {
        // Overlay permission is checked only when canUseKiosk() is true; otherwise false.
        return AndroidVersion.INSTANCE.canUseKiosk() && Settings.canDrawOverlays(Nuovo.INSTANCE.context())

    }


    /** The device's setup wizard has finished. */
    fun isSetupComplete(): Boolean =
        Settings.Secure.getInt(Nuovo.INSTANCE.context().contentResolver, "user_setup_complete", 1) == 1

    /** The status bar can be pulled down only when enabled; needs device owner. */
    fun setStatusBarState(context: Context, enabled: Boolean) {
        try {
            // Without device owner nothing changes; the policy call takes the opposite of enabled
            // because it sets the disabled state.
            if (DeviceAdminHelper.isDeviceOwner) {
                getDevicePolicyManager()?.setStatusBarDisabled(DeviceAdminHelper.adminComponent, !enabled)
            }
        } catch (e: Exception) {
            Bamboo.i("EMM : Getting exception while setStatusBarState %s", e)
        }
    }

    /** The SDK's policy provider runs on every supported Android version. */
    fun isPlatformSupported(): Boolean = AndroidVersion.INSTANCE.isSupportedVersion()

    /** The id sent as X-Device-Secure-ID: the SHA-256 of the Android id, in hex. */
    fun getSecureDeviceId(): String? {
        // toByteArray uses UTF-8; the hex string has two characters per digest byte, so 64
        // lowercase characters, and negative bytes still format as two digits.
        val androidId = getAndroidIdFromContext(Nuovo.INSTANCE.context()) ?: return null
        return java.security.MessageDigest.getInstance("SHA-256").digest(androidId.toByteArray())
            .joinToString("") { String.format("%02x", it) }
    }

    /** Asks the user to let this app ignore battery optimizations. */
    @SuppressLint("BatteryLife")
    fun requestBatteryOptimizationExemption(context: Context) {
        try {
            // Unlike requestIgnoreBatteryOptimizations, there is no version gate and the package
            // comes from the given context.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Bamboo.i("Exception while requesting battery optimization exemption %s", e)
        }
    }

    /** A PendingIntent the system fills in (installer results) must be mutable from Android 12. */
    fun modifyFlagsIfNeeded(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags or PendingIntent.FLAG_MUTABLE else flags

    fun isPhoneLollipopOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    fun isPhoneMarshmallowOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Shares isInLockTaskMode's rule that only the pinned state counts on M and later.
     */
    fun isLockTaskActive(): Boolean = isInLockTaskMode()

    /**
     * Reads a boolean resource, so the answer comes from whichever resource qualifier matches the
     * device configuration.
     */
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

    /** True once more than duration ms have passed since time. */
    fun isTimeExpired(time: Long, duration: Long): Boolean = System.currentTimeMillis() - time > duration

    /** Parses a "yyyy-MM-dd HH:mm:ss" UTC date; 0 when it can't be read. */
    fun parseDateToMillis(date: String): Long {
        return try {
            // Locale.US keeps digit parsing independent of the device locale; unlike parseUtcDate
            // this pattern has no zone suffix, and failure gives 0 instead of -1.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.parse(date)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * Unlike toJson2, Gson exceptions reach the caller here.
     */
    fun toJson(value: Any?): String = Gson().toJson(value)

    /** Ends an enrollment attempt that failed or was cancelled, so that a new one can start. */
    fun subscribeToComponentR() {
        // Only resets the flag on Nuovo.INSTANCE, which lets a new enrollment start.
        Nuovo.INSTANCE.enrollmentInProgress = false
    }

    /** Called on Xiaomi after a broadcast notification is shown; it only logs the manufacturer. */
    fun subscribeToComponentS() {
        Bamboo.d("Broadcast notification posted on %s", Build.MANUFACTURER)
    }
}
