package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.content.Context
import com.pelsatix.utils.LambdaCallbackAdapter
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.TaskCallable
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import rx.g_2
import rx.schedulers.c_2

object InstallManager {
    /**
     * The context is read once, when this object is first used, so Nuovo must already be
     * initialised by then.
     */
    val context: Context = Nuovo.instance().context()
    /**
     * The getter has no backing field, so a new chain starting from
     * ComponentTask.FETCH_DEVICE_STATE is built on every read.
     */
    val installerReady: g_2<Boolean>?
        get() = g_2.A2(ComponentTask.FETCH_DEVICE_STATE).W3(LambdaCallbackAdapter({ false }, 3)).v5(c_2.e())

    fun observePackageName(id: Long): g_2<String>? {
        return g_2.A2(
            PushAcknowledgeTask(
                id,
                0
            )
        )
            .W3(LambdaCallbackAdapter({ null }, 6))
            .v5(c_2.e())
    }

    fun observePackageExists(packageName: String?): g_2<Boolean>? {
        return g_2.A2(TaskCallable(this, packageName, 7))
            .v5(c_2.e())
    }

    fun startInstall(download: NuovoDownload) {
        val observable: g_2<Boolean>? = installerReady
        if (observable != null) {
            // DownloadResultAction receives the device-state result and the download. Nothing is
            // started if installerReady is null.
            observable.s5(DownloadResultAction(this, download))
        } // start installation when Device is ready
    }

    fun uninstallPackage(packageName: String?, deletePending: Boolean) {
        // delete pending app update (if any)
        if (deletePending) {
            // When deletePending is true, packageName must be non-null and checkDownloadPending
            // must return a value, or !! throws.
            val clearPending: g_2<Boolean> = AppUpdateManager.checkDownloadPending(
                packageName!!
            )!!
            clearPending.s5(LambdaCallbackAdapter({ deleted -> deleted }, 4))
        }

        // check if package to be actually uninstalled?
        val observable = observePackageExists(packageName)!!
        observable.s5(LambdaCallbackAdapter(
            {
                // The SDK's own package is never uninstalled. Nothing is removed unless the
                // package exists and EnterpriseManager allows updating applications. Uninstall
                // errors are logged and not rethrown.
                packageExist ->
                if (packageExist == true && !Utils.isOwnPackage(
                        packageName
                    )
                ) {
                    if (EnterpriseManager.canUpdateApplications()!!) {
                        try {
                            EnterpriseManager.uninstallPackage(packageName!!)
                        } catch (e: Exception) {
                            Bamboo.error(e, "Exception while Uninstalling application")
                        }
                    }
                }//end if
            },
            5
        )
        )
    } //end uninstallPackage
}
