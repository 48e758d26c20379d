/*
 * Installs and uninstalls APKs through one of two Installer implementations, chosen by the
 * companion factory. When AndroidVersion.INSTANCE.canSetPolicy() holds, LollipopInstaller streams
 * the APK file into a PackageInstaller session and commits it, with results broadcast to
 * NuovoPackageUpdateReceiver. Otherwise LegacyInstaller hands the file path to Utils.installApk.
 * LollipopInstaller's promptInstall reports PROMPTED_FOR_INSTALL and then takes the legacy path,
 * so a prompted install never uses a session. Both installers read their Context from
 * Nuovo.INSTANCE.context() when they are constructed.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoPackageUpdateReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class ApkInstaller {

    companion object InstallerFactory {
        /**
         * Only the API check decides the type, and each call returns a new installer object.
         */
        fun create(context: Context?): Installer? {
            return if (AndroidVersion.INSTANCE.canSetPolicy()) {
                LollipopInstaller()
            } else {
                LegacyInstaller()
            }
        }
    }

    interface Installer {
        @Throws(SecurityException::class, IOException::class)
        fun installPackage(download: NuovoDownload?, apkPath: String?)

        @Throws(SecurityException::class, IOException::class)
        fun uninstallPackage(packageName: String?)

        fun promptInstall(download: NuovoDownload?, apkPath: String?)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class LollipopInstaller : Installer {
        private var context: Context? = Nuovo.INSTANCE.context()

        override fun promptInstall(download: NuovoDownload?, apkPath: String?) {
            // download!! throws NullPointerException for a null download before anything is
            // reported or installed.
            DownloadStatusReporter.sendDownloadStatusLog(
                download!!.packageName,
                download!!.versionName,
                DownloadStatusReporter.DownloadState.PROMPTED_FOR_INSTALL
            )
            // Delegates to LegacyInstaller.installPackage, which passes apkPath to
            // Utils.installApk instead of opening a session.
            legacyInstaller!!.installPackage(download, apkPath)
        }

        var legacyInstaller: LegacyInstaller

        init {
            legacyInstaller = LegacyInstaller()
        }

        override fun installPackage(download: NuovoDownload?, apkPath: String?) {
            // A null download is skipped silently, with no session created and nothing reported.
            if (download == null) {
                return
            }

            Bamboo.debug("LollipopApkInstall installPackage Lollipop %s ", true)

            val packageManager = context!!.packageManager
            val packageInstaller = packageManager!!.packageInstaller

            var session: PackageInstaller.Session? = null
            var inputStream: FileInputStream? = null
            var outputStream: OutputStream? = null

            try {
                // A positive session ID stored on the download is reopened, so the write goes into
                // that session. A value of 0 or below creates a new session from
                // createSessionParams.
                val sessionId = if (download.getSessionId() > 0) {
                    download.getSessionId()
                } else {
                    packageInstaller!!.createSession(createSessionParams(download))
                }
                session = packageInstaller!!.openSession(sessionId)
                val apkFile = File(apkPath)
                inputStream = FileInputStream(apkFile)
                // The session entry is named after the package and sized from the file, starting
                // at offset 0. A null packageName throws here.
                outputStream =
                    session!!.openWrite(download.packageName!!, 0, apkFile.length())!!

                FileUtils.copyStream(inputStream, outputStream)
                // fsync flushes the written bytes to the session before the streams are closed.
                session.fsync(outputStream)
            } catch (e: IOException) {
                // An IOException is printed and rethrown, so the commit below does not run.
                e.printStackTrace()
                throw e
            } finally {
                // Runs on success and on any exception. A SecurityException is not caught above,
                // so it propagates after the streams and session are closed.
                closeAll(inputStream, outputStream, session)
            }

            // Trigger install flow
            session?.commit(commitIntentSender)
        }

        override fun uninstallPackage(packageName: String?) {
            if (context == null) {
                context = Nuovo.INSTANCE.context()
            }
            if (packageName != null) {
                // The uninstall result is delivered later through commitIntentSender and is not
                // returned.
                context!!.packageManager
                    .packageInstaller.uninstall(packageName, commitIntentSender)
            }
        }

        fun createSessionParams(download: NuovoDownload): PackageInstaller.SessionParams {
            val sessionParams = PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL
            )

            sessionParams.setAppPackageName(download.packageName)

            sessionParams.setOriginatingUri(Uri.parse(download.downloadUrl))

            // Declares the expected size from the downloaded file. File.length() gives 0 if the
            // file does not exist.
            sessionParams.setSize(download.downloadedFile.length())

            // a self-update is installed to internal storage only
            if (download.packageName.equals(context?.packageName)) {
                sessionParams.setInstallLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY)
            }

            return sessionParams
        }

        fun closeAll(vararg closeables: Closeable?) {
            for (closeable in closeables) {
                try {
                    // Null entries are skipped. An IOException from one close is logged, so the
                    // remaining closeables are still closed; for example, a failing output stream
                    // does not leave the session open.
                    closeable?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        val commitIntentSender: IntentSender
            get() {
                val intent = Intent(context, NuovoPackageUpdateReceiver::class.java)

                // The request code is 0 and the explicit intent is the same on every access, so
                // each read matches the same broadcast PendingIntent. All install and uninstall
                // results therefore reach NuovoPackageUpdateReceiver.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    Utils.modifyFlagsIfNeeded(0)
                )

                return pendingIntent.intentSender
            }
    }

    class LegacyInstaller : Installer {
        val context: Context

        init {
            context = Nuovo.INSTANCE.context()
        }

        /**
         * Empty, so the legacy path reports no prompt state and installs nothing here.
         */
        override fun promptInstall(download: NuovoDownload?, apkPath: String?) {
        }

        override fun installPackage(download: NuovoDownload?, apkPath: String?) {
            Utils.installApk(context, apkPath)
        }

        /**
         * Empty, so uninstall requests do nothing on the legacy path.
         */
        override fun uninstallPackage(packageName: String?) {
        }
    }
}
