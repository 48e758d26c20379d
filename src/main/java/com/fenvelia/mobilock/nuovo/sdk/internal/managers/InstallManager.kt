/*
 * Exposes install and uninstall steps as RxJava observables that do their work on the io
 * scheduler. startInstall waits on a device-state check before handing the download to
 * DownloadResultAction. uninstallPackage can first clear a pending update, then removes the
 * package through EnterpriseManager only if the package exists and is not this app. The singleton
 * captures its Context once, when the object is first used.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import java.util.concurrent.Callable
import android.content.Context
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import rx.Observable
import rx.schedulers.Schedulers

object InstallManager {
    val context: Context = Nuovo.instance().context()
    val installerReady: Observable<Boolean>?
        get() = Observable.fromCallable(ComponentTask.FETCH_DEVICE_STATE as Callable<Boolean>).onErrorReturn { false }.subscribeOn(Schedulers.io())

    fun observePackageName(id: Long): Observable<String>? {
        return Observable.fromCallable(
            PushAcknowledgeTask(
                id,
                0
            ) as Callable<String>
        )
            .onErrorReturn { null }
            .subscribeOn(Schedulers.io())
    }

    fun observePackageExists(packageName: String?): Observable<Boolean>? {
        return Observable.fromCallable(TaskCallable(this, packageName, 7) as Callable<Boolean>)
            .subscribeOn(Schedulers.io())
    }

    fun startInstall(download: NuovoDownload) {
        val observable: Observable<Boolean>? = installerReady
        if (observable != null) {
            observable.subscribe(DownloadResultAction(this, download))
        } // start installation when Device is ready
    }

    fun uninstallPackage(packageName: String?, deletePending: Boolean) {
        // delete pending app update (if any)
        if (deletePending) {
            val clearPending: Observable<Boolean> = AppUpdateManager.checkDownloadPending(
                packageName!!
            )!!
            // Subscribing starts the clear, and the emitted value is discarded. The existence
            // check below does not wait for it.
            clearPending.subscribe { deleted -> deleted }
        }

        // check if package to be actually uninstalled?
        val observable = observePackageExists(packageName)!!
        observable.subscribe(
            {
                packageExist ->
                if (packageExist == true && !Utils.isOwnPackage(
                        packageName
                    )
                ) {
                    // canUpdateApplications()!! throws if it returns null. When it returns false,
                    // the uninstall is skipped without logging.
                    if (EnterpriseManager.canUpdateApplications()!!) {
                        try {
                            EnterpriseManager.uninstallPackage(packageName!!)
                        } catch (e: Exception) {
                            Bamboo.error(e, "Exception while Uninstalling application")
                        }
                    }
                }//end if
            }
        )
    } //end uninstallPackage
}
