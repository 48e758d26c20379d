/*
 * Checks a downloaded APK's computed hash against its download's checksum and picks the next step
 * from the result. On a match it subscribes a DownloadInstallAction to the install manager's
 * package-existence observable. On a mismatch it subscribes a DownloadResultHandler to the
 * pending-download check instead.
 */
package app.download.verify

import android.text.TextUtils
import callbacks.DownloadInstallAction
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AppUpdateManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadResultHandler
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InstallManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import rx.functions.Action1

/**
 * Compares the hash generated for a downloaded APK with the checksum of the download.
 */
class DownloadHashCheck(
    private val fInstance: Any,
    private val sInstance: Any,
    private val tInstance: Any,
) : Action1<Any?> {
    /**
     * The three constructor values are cast on every call, so a value of the wrong type throws
     * ClassCastException here.
     */
    override fun call(apkHash: Any?) {
        var observable: rx.Observable<*>?
        val download = fInstance as NuovoDownload
        val installManager = sInstance as InstallManager
        val forApkAbsolutePath = tInstance as String

        // The comparison is case-sensitive, so "ABC" against "abc" fails. An empty or null
        // checksum always takes the failure branch.
        if (!TextUtils.isEmpty(download.checksum) && download.checksum.equals(apkHash as String?, ignoreCase = false)) {
            Bamboo.log("Hash Compare: %s  for %s", "Hash EQUAL", download.packageName)
            observable = installManager.observePackageExists(download.packageName)
            observable?.subscribe(DownloadInstallAction(download, forApkAbsolutePath, 4))
        } else {
            Bamboo.log("hash match failed for  %s generated hash : %s apk hash : %s", download.packageName, apkHash, download.checksum)
            // Throws NullPointerException here if the download has no package name.
            observable = AppUpdateManager.checkDownloadPending(download.packageName!!)
            observable?.subscribe(DownloadResultHandler(download, 0))
        }
    }
}
