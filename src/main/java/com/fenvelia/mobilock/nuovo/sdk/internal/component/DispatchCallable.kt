/*
 * Runs one of three jobs for a package name, chosen by the identifier passed in. With 0 it finds
 * the stored download record for the package, reports it as installed, starts a pending-download
 * check and applies the unknown-sources policy, then returns true. With 1 it returns
 * LockScheduleAnalytics.getLastItemById for the name, and any other value returns the
 * getLastItemByIdAsSingle lookup. The receiver's cleanup method builds it with 0.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoPackageUpdateReceiver.EmptyBooleanSubscriber
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AppUpdateManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadStatusReporter
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import app.policy.EnterpriseManager
import java.util.concurrent.Callable

class DispatchCallable(
    private val pkgName: String,
    private val identifier: Int) : Callable<Any> {
    override fun call(): Any? {
        return when(identifier) {
            0 -> { // Post upgrade cleanup for the given package
                val pkg = pkgName
                
                val download = NuovoDownload.findByPackage(pkg)
                
                // With no record for the package nothing is reported, and the result is still
                // true.
                if (download != null) {
                    Bamboo.warnWithUser("UPG: Deleting Post Upgrade %d", download.id)
                    
                    DownloadStatusReporter.sendDownloadStatusLog(download.packageName, download.versionName,
                        DownloadStatusReporter.DownloadState.DOWNLOAD_INSTALLED)
                    
                    // The !! throws if the record has no package name, and that exception leaves
                    // call(). In runPostUpgradeCleanup, onErrorReturn turns it into false.
                    // Whatever the check emits is dropped by EmptyBooleanSubscriber.
                    AppUpdateManager.checkDownloadPending(download.packageName!!)
                        .subscribe(EmptyBooleanSubscriber())
                    
                    // Try to run observers if any
                    EnterpriseManager.applyUnknownSourcesPolicy()
                }
                
                true
            }
            1 -> LockScheduleAnalytics.getLastItemById(pkgName)
            else -> LockScheduleAnalytics.getLastItemByIdAsSingle(pkgName)
        }
    }
}
