/*
 * Compares a wanted version code with the installed package's version and returns an UpdateAction
 * for AppUpdateManager.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.content.pm.PackageManager
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.util.concurrent.Callable

internal class VersionCheckCallable(private val manager: AppUpdateManager, private val packageName:String
                                   ,private val versionCode:Int) : Callable<AppUpdateManager.UpdateAction> {

    override fun call(): AppUpdateManager.UpdateAction {

        // Stays INSTALL when the package is not installed. For example, a wanted 12 against an
        // installed 10 gives UPGRADE, 10 gives EQUAL and 8 gives DOWNGRADE.
        var updateAction = AppUpdateManager.UpdateAction.INSTALL
        try {
            val packageInfo = manager.context?.getPackageManager()?.getPackageInfo(packageName, 0)
            val packageVersion = packageInfo!!.versionCode
            updateAction = if (versionCode > packageVersion) {
                AppUpdateManager.UpdateAction.UPGRADE
            } else if (versionCode < packageVersion) {
                AppUpdateManager.UpdateAction.DOWNGRADE
            } else {
                AppUpdateManager.UpdateAction.EQUAL
            }

        } catch (nameNotFoundExp: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException is caught here; the package name is logged and INSTALL is
            // returned.
            Bamboo.warnWithUser("nameNotFoundExp for package : %s", packageName)
        }

        return updateAction
    }
}
