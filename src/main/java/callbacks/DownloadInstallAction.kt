package callbacks

import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.ApkInstaller
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import rx.functions.Action1

/**
 * Installs a verified download once it is known whether its package is already there (an update)
 * or not (a new install). An installer refusal falls back to asking the user.
 */
class DownloadInstallAction(private val download: NuovoDownload, private val apkPath: String, private val kind: Int) :
    Action1<Any?> {
    override fun call(packageExists: Any?) {
        Bamboo.log("Installing %s, update - %s, kind - %s", download.packageName, packageExists, kind)
        val installer = ApkInstaller.create(null) ?: return
        try {
            installer.installPackage(download, apkPath)
        } catch (e: Exception) {
            Bamboo.logException(e, "Install failed, prompting the user")
            installer.promptInstall(download, apkPath)
        }
    }
}
