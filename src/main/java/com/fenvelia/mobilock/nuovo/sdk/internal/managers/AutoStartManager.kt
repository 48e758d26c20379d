/*
 * Opens a device maker's auto-start or background-launch settings screen by matching Build.BRAND,
 * lowercased in Locale.ENGLISH, against a fixed set of brand strings and launching explicit
 * components in that maker's manager package. openAutoStartSettings first checks the package with
 * isPackageAvailable, then tries one or more components in order through startComponent. Each
 * failure is logged with logException, and the method returns true on the first launch that does
 * not throw. When the device is in lock task mode, startComponent passes the brand's package list
 * from getBrandPackages to EnterpriseManager and launches with lock task enabled. Both
 * package-list methods return empty unless hasManagerInstalled finds one of managerPackages, and
 * the isPhonemaster helpers probe single components through isExportedActivity.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import java.util.Locale

/**
 * A stateless singleton whose only shared data is the read-only managerPackages list; methods
 * without a Context parameter read it from Nuovo.INSTANCE.context().
 */
object AutoStartManager {

    /**
     * Copied into a fresh ArrayList but exposed as a read-only List; hasManagerInstalled scans it
     * in order and stops at the first entry that is installed.
     */
    @JvmField
    val managerPackages: List<String> = ArrayList(arrayListOf(
        "com.transsion.phonemaster",
        "com.miui.securitycenter",
        "com.transsion.phonemaster"
    ))

    /**
     * Returns the manager package names for the current brand, which startComponent hands to
     * EnterpriseManager before a lock-task launch. Example: BRAND "Redmi" lowercases to "redmi"
     * and yields ["com.miui.securitycenter"]. The list is empty for an unmatched brand or when no
     * managerPackages entry is installed; the returned names themselves are not checked for
     * installation.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getBrandPackages(): ArrayList<String> {
        // Lowercasing with Locale.ENGLISH keeps the comparisons stable under any default locale;
        // under a Turkish locale, "INFINIX" would otherwise become "ınfınıx" with dotless i's and
        // match nothing.
        val hardware = android.os.Build.BRAND.lowercase(Locale.ENGLISH)
        val packages = ArrayList<String>()

        // Gate on managerPackages: if none is installed, no brand mapping is applied at all.
        if (!hasManagerInstalled(Nuovo.INSTANCE.context())) {
            return packages
        }

        if (hardware == "asus") {
            packages.add("com.asus.mobilemanager")
        } else if (hardware == "xiaomi" || hardware == "poco" || hardware == "redmi") {
            packages.add("com.miui.securitycenter")
        } else if (hardware == "tecno") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "infinix") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "itel") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "letv") {
            packages.add("com.letv.android.letvsafe")
        } else if (hardware == "honor") {
            packages.add("com.huawei.systemmanager")
        } else if (hardware == "huawei") {
            packages.add("com.huawei.systemmanager")
        } else if (hardware == "oppo") {
            // This brand maps to two packages, so the caller's loop processes both names.
            packages.add("com.coloros.safecenter")
            packages.add("com.oppo.safe")
        } else if (hardware == "vivo") {
            packages.add("com.iqoo.secure")
            packages.add("com.vivo.permissionmanager")
        } else if (hardware == "nokia") {
            packages.add("com.evenwell.powersaving.g3")
        } else if (hardware == "samsung") {
            packages.add("com.samsung.android.lool")
        } else if (hardware == "oneplus") {
            packages.add("com.oneplus.security")
        }

        return packages
    }

    @Throws(Exception::class)
    fun startComponent(
        context: Context,
        packageName: String,
        componentName: String,
    ) {
        try {
            val intent = Intent()
            val cn = ComponentName(packageName, componentName)
            intent.component = cn
            // Plain assignment replaces any earlier flags; NEW_TASK is needed because the context
            // passed in may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The lock-task path runs only when all three checks pass;
            // ActivityOptions.setLockTaskEnabled exists only from API 28, which the Pie check
            // covers.
            if (Utils.isPieOrAbove() && DeviceAdminHelper.isLockTaskPermitted() && Utils.isInLockTaskMode()) {
                try {
                    // getBrandPackages needs API 24, which the Pie check above already guarantees.
                    val packages = getBrandPackages()
                    if (packages.size > 0) {
                        for (pkg in packages) {
                            // Every brand package is reported before the launch, so
                            // EnterpriseManager has seen them by the time the activity starts.
                            EnterpriseManager.onPackageAdded(pkg)
                        }
                    }

                    // Starts the target in lock task mode. If anything in this block throws,
                    // including the brand package handling, the catch below retries as an ordinary
                    // launch.
                    val ao = ActivityOptions.makeBasic()
                    ao.setLockTaskEnabled(true)
                    context.startActivity(intent, ao.toBundle())
                } catch (e: Exception) {
                    // Plain retry without options; if it throws too, the exception reaches the
                    // outer catch and is rethrown.
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Printed here and rethrown, so the caller still decides whether to try another
            // component.
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Records a failure through Bamboo with the "exp->" prefix instead of rethrowing, which lets
     * the brand branches continue to their next fallback.
     */
    fun logException(e: Throwable) {
        Bamboo.infoThrowableWithUser(e, "exp->")
    }

    /**
     * Returns true as soon as one startComponent call returns without throwing. It returns false
     * when the brand is unmatched, its package is not installed, or every attempt fails. Example:
     * BRAND "Infinix" takes the "infinix" branch; if AutoStartActivity throws, MainActivity is
     * tried, and if that throws too the method returns false. A true result means only that
     * startActivity returned, not that the expected screen is showing.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun openAutoStartSettings(context: Context): Boolean {
        // Get the manufacturer name
        val manufacturer = android.os.Build.BRAND.lowercase(Locale.ENGLISH)

        // Logged before matching, so brands without a branch still show up in the logs.
        Bamboo.warnWithUser("Brand- %s", manufacturer)

        // Try to open Auto-start management activity for specific device manufacturers
        if (manufacturer == "asus") {
            // Each branch checks that its package is installed first; a missing package skips all
            // attempts and leads to the final false.
            if (isPackageAvailable(context, "com.asus.mobilemanager")) {
                try {
                    startComponent(
                        context,
                        "com.asus.mobilemanager",
                        "com.asus.mobilemanager.powersaver.PowerSaverSettings"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                    try {
                        startComponent(
                            context,
                            "com.asus.mobilemanager",
                            "com.asus.mobilemanager.autostart.AutoStartActivity"
                        )
                        return true
                    } catch (e1: Exception) {
                        logException(e1)
                    }
                }
            }
        } else if (manufacturer == "xiaomi" || manufacturer == "poco" || manufacturer == "redmi") {
            // This branch has a single component and no fallback, so one failure ends in false.
            if (isPackageAvailable(context, "com.miui.securitycenter")) {
                try {
                    startComponent(
                        context, "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                }
            }
        } else if (manufacturer == "tecno") {
            // Same two-step order as the next two brands: the auto-start activity first, then the
            // manager's main activity.
            if (isPackageAvailable(context, "com.transsion.phonemaster")) {
                try {
                    startComponent(
                        context,
                        "com.transsion.phonemaster",
                        "com.cyin.himgr.autostart.AutoStartActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)

                    /**
                     * May through exception - [android.content.ActivityNotFoundException]
                     * handled
                     */
                    try {
                        Bamboo.warnWithUser("Starting fallback component for tecno")
                        startComponent(context,
                            "com.transsion.phonemaster",
                            "com.cyin.himgr.widget.activity.MainActivity")

                        return true
                    } catch (e1: Exception) {
                        logException(e)
                    }
                }
            }
        } else if (manufacturer == "infinix") {
            if (isPackageAvailable(context, "com.transsion.phonemaster")) {
                try {
                    startComponent(
                        context,
                        "com.transsion.phonemaster",
                        "com.cyin.himgr.autostart.AutoStartActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)

                    try {
                        Bamboo.warnWithUser("Starting fallback component for infinix")
                        startComponent(context,
                            "com.transsion.phonemaster",
                            "com.cyin.himgr.widget.activity.MainActivity")
                        return true
                    } catch (e1: Exception) {
                        logException(e)
                    }
                }
            }
        } else if (manufacturer == "itel") {
            if (isPackageAvailable(context, "com.transsion.phonemaster")) {
                try {
                    startComponent(
                        context,
                        "com.transsion.phonemaster",
                        "com.cyin.himgr.autostart.AutoStartActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                    try {
                        Bamboo.warnWithUser("Starting fallback component for ITEL")
                        startComponent(context,
                            "com.transsion.phonemaster",
                            "com.cyin.himgr.widget.activity.MainActivity")
                        return true
                    } catch (e1: Exception) {
                        logException(e)
                    }
                }
            }
        } else if (manufacturer == "letv") {
            // Single attempt; a failure is logged and the method returns false.
            if (isPackageAvailable(context, "com.letv.android.letvsafe")) {
                try {
                    startComponent(
                        context,
                        "com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                }
            }
        } else if (manufacturer == "honor") {
            // Unlike the "huawei" branch below, this brand has no StartupNormalAppListActivity
            // fallback.
            if (isPackageAvailable(context, "com.huawei.systemmanager")) {
                try {
                    startComponent(
                        context,
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                }
            }
        } else if (manufacturer == "huawei") {
            if (isPackageAvailable(context, "com.huawei.systemmanager")) {
                try {
                    startComponent(
                        context,
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)

                    // Second attempt, reached only after ProtectActivity throws.
                    try {
                        startComponent(
                            context,
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                        )
                        return true
                    } catch (e: Exception) {
                        logException(e)
                    }
                }
            }
        } else if (manufacturer == "oppo") {
            // The branch runs when either package is installed, so an early attempt can target the
            // package that is absent and simply fall through to the next one.
            if (isPackageAvailable(context, "com.coloros.safecenter") ||
                isPackageAvailable(context, "com.oppo.safe")
            ) {
                try {
                    // Three component attempts follow in order, alternating between the two
                    // packages, before the settings fallback.
                    startComponent(
                        context, "com.coloros.safecenter",
                        ".startupapp.StartupAppListActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)

                    try {
                        startComponent(
                            context,
                            "com.oppo.safe",
                            "com.oppo.safe.permission.startup.StartupAppListActivity"
                        )
                        return true
                    } catch (e: Exception) {
                        logException(e)

                        try {
                            startComponent(
                                context, "com.coloros.safecenter",
                                "com.coloros.safecenter.startupapp.StartupAppListActivity"
                            )
                            return true
                        } catch (e: Exception) {
                            logException(e)

                            // Fallback to app details settings if startup app list activity not found
                            try {
                                // Last resort: opens this app's own details page through a
                                // "package:" URI built from context.packageName. This path has no
                                // return true, so the method still ends at return false even when
                                // that screen opens.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", context.packageName, null)
                                intent.data = uri
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                logException(e)
                            }
                        }
                    }
                }
            }
        } else if (manufacturer == "vivo") {
            // As above, either package is enough to enter; the attempts switch between the two
            // packages.
            if (isPackageAvailable(context, "com.iqoo.secure") ||
                isPackageAvailable(context, "com.vivo.permissionmanager")
            ) {
                try {
                    startComponent(
                        context, "com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                    try {
                        startComponent(
                            context, "com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                        )
                        return true
                    } catch (e1: Exception) {
                        logException(e)
                        try {
                            startComponent(
                                context, "com.iqoo.secure",
                                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
                            )
                            return true
                        } catch (e2: Exception) {
                            // The third failure is only printed, not passed to logException.
                            e2.printStackTrace()
                        }
                    }
                }
            }
        } else if (manufacturer == "nokia") {
            if (isPackageAvailable(context, "com.evenwell.powersaving.g3")) {
                try {
                    startComponent(
                        context,
                        "com.evenwell.powersaving.g3",
                        "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                }
            }
        } else if (manufacturer == "samsung") {
            // A single package with two class-name variants of the battery screen.
            if (isPackageAvailable(context, "com.samsung.android.lool")) {
                try {
                    startComponent(context,
                        "com.samsung.android.lool",
                        "com.samsung.android.sm.ui.battery.BatteryActivity")

                    return true
                }catch (ex: ActivityNotFoundException) {
                    try {
                        startComponent(context,
                            "com.samsung.android.lool",
                            "com.samsung.android.sm.battery.ui.BatteryActivity")

                        return true
                    } catch (e: Exception) {
                        logException(e)
                    }
                }
                catch (e: Exception) {
                    logException(e)
                }
            }
        } else if (manufacturer == "oneplus") {
            if (isPackageAvailable(context, "com.oneplus.security")) {
                try {
                    startComponent(
                        context,
                        "com.oneplus.security",
                        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
                    )
                    return true
                } catch (e: Exception) {
                    logException(e)
                }
            }
        }

        // Reached by every path that did not return true inside a branch.
        return false
    }

    /**
     * Delegates to Utils.isPackageInstalledWithFlags with its flag set to true; used for every
     * installation check in this object.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun isPackageAvailable(context: Context, packageName: String): Boolean {
        return Utils.isPackageInstalledWithFlags(context, packageName, true)
    }

    /**
     * Reports whether the intent resolves to an activity marked exported. It returns false for a
     * null intent, for no match, for a non-exported match, and when resolution throws. Each
     * outcome writes its own Bamboo warning, apart from the exception, which is only printed.
     */
    fun isExportedActivity(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }

        try {
            // MATCH_UNINSTALLED_PACKAGES widens the lookup beyond packages installed for the
            // current user; resolveActivityInfo returns null when nothing matches.
            val resolveInfo = intent.resolveActivityInfo(
                Nuovo.INSTANCE.context().packageManager,
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_UNINSTALLED_PACKAGES
            )

            if (resolveInfo != null && resolveInfo.exported) {
                Bamboo.warnWithUser(
                    "found exported activity for package - %s , activity - %s",
                    resolveInfo.packageName,
                    resolveInfo.name
                )
                return true
            } else if (resolveInfo != null && !resolveInfo.exported) {
                Bamboo.warnWithUser("found activity but not exported")
            } else {
                Bamboo.warnWithUser("not found activity info")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Uses the same brand mapping and managerPackages gate as getBrandPackages, except that the
     * "xiaomi", "poco" and "redmi" branch adds nothing. On those brands the result is always
     * empty.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getBrandPackagesIfAvailable(): ArrayList<String> {
        val hardware = android.os.Build.BRAND.lowercase(Locale.ENGLISH)
        val packages = ArrayList<String>()

        if (!hasManagerInstalled(Nuovo.INSTANCE.context())) {
            return packages
        }

        if (hardware == "asus") {
            packages.add("com.asus.mobilemanager")
        } else if (hardware == "xiaomi" || hardware == "poco" || hardware == "redmi") {
            // No package is listed for Xiaomi devices here
        } else if (hardware == "tecno") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "infinix") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "itel") {
            packages.add("com.transsion.phonemaster")
        } else if (hardware == "letv") {
            packages.add("com.letv.android.letvsafe")
        } else if (hardware == "honor") {
            packages.add("com.huawei.systemmanager")
        } else if (hardware == "huawei") {
            packages.add("com.huawei.systemmanager")
        } else if (hardware == "oppo") {
            packages.add("com.coloros.safecenter")
            packages.add("com.oppo.safe")
        } else if (hardware == "vivo") {
            packages.add("com.iqoo.secure")
            packages.add("com.vivo.permissionmanager")
        } else if (hardware == "nokia") {
            packages.add("com.evenwell.powersaving.g3")
        } else if (hardware == "samsung") {
            packages.add("com.samsung.android.lool")
        } else if (hardware == "oneplus") {
            packages.add("com.oneplus.security")
        }

        return packages
    }

    /**
     * Returns true on the first installed entry in managerPackages; false only after every entry
     * has been checked and none is installed.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun hasManagerInstalled(context: Context): Boolean {
        for (pkg in managerPackages) {
            if (isPackageAvailable(context, pkg)) {
                return true
            }
        }

        return false
    }

    /**
     * Checks whether the auto-start component tried first in the Transsion-package branches
     * resolves as exported; Nuovo.INSTANCE.context() must be available.
     */
    fun isPhonemasterAutoStartAvailable(): Boolean {
        val intent = Intent().apply {
            component = ComponentName(
                "com.transsion.phonemaster",
                "com.cyin.himgr.autostart.AutoStartActivity"
            )
        }
        return isExportedActivity(intent)
    }

    /**
     * Same probe for the main activity that those branches use as their fallback.
     */
    fun isPhonemasterMainAvailable(): Boolean {
        val intent = Intent().apply {
            component = ComponentName(
                "com.transsion.phonemaster",
                "com.cyin.himgr.widget.activity.MainActivity"
            )
        }

        return isExportedActivity(intent)
    }
}
