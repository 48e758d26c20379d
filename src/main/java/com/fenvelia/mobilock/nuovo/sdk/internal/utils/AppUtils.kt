/*
 * Collects the installed packages that can be launched, either as AppModel objects with loaded
 * labels or as plain lists of package names. Each path asks the package manager for installed
 * applications and keeps those for which LauncherUtils returns a launch intent or, in the first
 * two paths, reports leanback settings. The launchable-name property merges two sources: package
 * names from the launcher activity list for the current user first, then the filtered installed
 * apps, skipping duplicates.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.os.Build
import android.os.Process
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppModel

class AppUtils {
    companion object {

        /**
         * Flags of 0 request the plain application list; each kept entry has its label loaded
         * before it is added, and the returned list is never null, though it may be empty.
         */
        fun getInstalledAppModels(context: Context): List<AppModel>? {
            val apps = mutableListOf<AppModel>()

            for (info in context.packageManager.getInstalledApplications(0)) {
                val packageName = info.packageName
                if (LauncherUtils.getLaunchIntent(packageName) != null || LauncherUtils.hasLeanbackSettings(packageName)) {
                    val model = AppModel(context, info)
                    model.loadLabel(context)
                    apps.add(model)
                }
            }

            return apps
        }

        val launchablePackageNames: List<String>?
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            get() {
                val context = Nuovo.INSTANCE.context()
                val pm = context.packageManager

                val installedAppModels = getInstalledAppModels(context)

                val launcherApps = Utils.getLauncherApps()
                val launcherActivityInfo: List<LauncherActivityInfo>? = launcherApps?.getActivityList(null, Process.myUserHandle())

                // Stays null unless the launcher activity list is available; when it is null, the
                // installed-app pass below adds nothing and the getter returns null.
                var launchablePackageNames: MutableList<String>? = null

                launcherActivityInfo?.let {
                    launchablePackageNames = ArrayList(it.size)
                }


                // Launcher entries come first and so lead the result; the contains() check keeps
                // each package name once even when a package exposes several launcher activities.
                launcherActivityInfo?.let { _ ->
                    launchablePackageNames?.let { _ ->
                        launcherActivityInfo.forEach {
                            if (!launchablePackageNames?.contains(it.componentName?.packageName)!!) {
                                launchablePackageNames?.add(it.componentName.packageName)
                            }
                        }
                    }
                }
                installedAppModels?.forEach { it ->
                    val packageName = it.applicationPackageName
                    launchablePackageNames?.let {
                        // The negated condition reduces to "has a launch intent or leanback
                        // settings", the same filter getInstalledAppModels already applied, so
                        // only the duplicate check decides here.
                        if (!(LauncherUtils.getLaunchIntent(packageName!!) == null
                                        && !LauncherUtils.hasLeanbackSettings(packageName)) && !it.contains(packageName)) {
                            launchablePackageNames?.add(packageName)
                        }
                    }
                }

                return launchablePackageNames
            }

        fun getInstalledPackageNames(context: Context): List<String>? {
            val pm = context.packageManager
            val packages = mutableListOf<String>()

            for (info in pm.getInstalledApplications(0)) {
                // Unlike the other paths, leanback settings alone do not qualify a package here.
                if (LauncherUtils.getLaunchIntent(info.packageName) != null) {
                    packages.add(info.packageName)
                }
            }

            return packages
        }
    }
}
