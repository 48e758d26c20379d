/*
 * Holds package and activity names of system, vendor and helper apps, and builds the list of
 * packages treated as allowed. getAllowedPackages combines fixed entries with packages resolved
 * from the device at call time: the SDK host package, the default SMS app, the default dialer, the
 * SIM toolkit packages from WebAppEngine and the default launcher. The result can therefore differ
 * between calls.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppEngine

object PackageNames {
    const val CHROME = "com.android.chrome"
    const val GOOGLE_WEBVIEW = "com.google.android.webview"
    const val ANDROID_WEBVIEW = "com.android.webview"
    const val APP_SIM_TOOLKIT: String = "myapp.SIM.Toolkit"
    const val MOTOROLA_PREFERRED_SIM_PROVIDER: String =
        "com.motorola.android.providers.userpreferredsim"
    const val ASUS_INCALL_UI = "com.asus.asusincallui"
    const val ACORE_PROCESS = "android.process.acore"
    const val TELECOM_SERVER = "com.android.server.telecom"
    const val INCALL_UI = "com.android.incallui"
    const val SYSTEM_UI = "com.android.systemui"
    const val SAMSUNG_INCALL_UI = "com.samsung.android.incallui"
    const val SAMSUNG_CONTACTS = "com.samsung.android.contacts"
    const val SIM_TOOLKIT = "com.android.stk"
    const val SIM_TOOLKIT_2 = "com.android.stk2"
    const val SAMSUNG_SIM_SETTINGS = "com.sec.android.app.simsettingmgr"
    const val GOOGLE_PLAY_SERVICES = "com.google.android.gms"
    const val TRACEUR = "com.android.traceur"
    const val SAMSUNG_ACCESSIBILITY = "com.samsung.accessibility"
    const val PACKAGE_INSTALLER = "com.android.packageinstaller"
    const val GOOGLE_PACKAGE_INSTALLER = "com.google.android.packageinstaller"
    const val TV_SETTINGS = "com.android.tv.settings"
    const val MIUI_PACKAGE_INSTALLER = "com.miui.packageinstaller"
    const val PLAY_STORE = "com.android.vending"
    const val GOOGLE_SEARCH_BOX = "com.google.android.googlequicksearchbox"
    const val TRANSSION_POWER_CENTER = "com.transsion.powercenter"
    const val TRANSSION_BATTERY_LAB = "com.transsion.batterylab"
    const val SAMSUNG_EASY_MOVER = "com.sec.android.easyMover"
    const val SAMSUNG_EASY_MOVER_AGENT = "com.sec.android.easyMover.Agent"
    const val TRANSSION_SMART_PANEL = "com.transsion.smartpanel"
    const val SAMSUNG_MEMORY_SAVER = "com.samsung.memorysaver"
    const val SAMSUNG_BROWSER = "com.sec.android.app.sbrowser"
    const val KNOX_CONTAINER_CORE = "com.samsung.android.knox.containercore"
    const val SETTINGS = "com.android.settings"
    const val SWIFTKEY = "com.touchtype.swiftkey"
    const val PHONE_PACKAGE = "com.android.phone"

    /**
     * Returns a new mutable list on each call, in insertion order. Entries are not deduplicated,
     * so on Samsung devices SAMSUNG_INCALL_UI appears twice, and a default dialer may repeat a
     * fixed entry. Nuovo.INSTANCE must already have a context.
     */
    fun getAllowedPackages(): ArrayList<String> {
        val list = ArrayList<String>()

        list.add(SYSTEM_UI)
        list.add(SWIFTKEY)
        list.add(ANDROID_WEBVIEW)
        list.add(GOOGLE_WEBVIEW)
        list.add(TRACEUR)
        list.add(SAMSUNG_ACCESSIBILITY)
        list.add("com.samsung.android.lool")
        list.add("com.samsung.android.app.watchmanagerstub")
        list.add(CHROME)
        // The SDK host app is always allowed, whatever its package name.
        list.add(Nuovo.INSTANCE.context().packageName)

        val defaultSms = Utils.getDefaultSmsPackage(Nuovo.INSTANCE.context())
        // Null or empty results from the default-app lookups are skipped, so the !! below never
        // sees null.
        if (!TextUtils.isEmpty(defaultSms)) {
            list.add(defaultSms!!)
        }

        val defaultDialer = Utils.getDefaultDialerPackage(Nuovo.INSTANCE.context())
        if (!TextUtils.isEmpty(defaultDialer)) {
            list.add(defaultDialer!!)
        }

        // Allow dialer packages and incall ui
        list.add(PHONE_PACKAGE)
        list.add(MOTOROLA_PREFERRED_SIM_PROVIDER)
        list.add(INCALL_UI)
        list.add(ASUS_INCALL_UI)
        list.add(ACORE_PROCESS)
        list.add(SAMSUNG_INCALL_UI)
        list.add(TELECOM_SERVER)
        // Samsung devices also get the Samsung contacts package.
        if (Utils.isSamsung()) {
            list.add(SAMSUNG_INCALL_UI)
            list.add(SAMSUNG_CONTACTS)
        }

        // Appends whatever SIM toolkit package names WebAppEngine holds at this moment.
        list.addAll(WebAppEngine.simToolkitPackages)

        val info = Utils.getDefaultLauncherInfo(Nuovo.INSTANCE.context())
        // The launcher's package is added only when a default launcher resolves.
        info?.let { list.add(it.activityInfo.packageName) }

        return list
    }

    /**
     * Fully qualified activity class names, which identify single screens rather than whole
     * packages.
     */
    object ActivityNames {
        const val SYSTEM_UPDATE_ACTIVITY = "com.google.android.gms.update.SystemUpdateActivity"
        const val POWER_CENTER_CONFIG_ACTIVITY =
            "com.transsion.powercenter.view.AdvancedConfigActivity"
        const val MIUI_ENTERPRISE_ACTIVATION_ACTIVITY =
            "com.miui.enterprise.settings.EntActivationSettingsActivity"
    }
}
