/*
 * Handles package and install broadcasts. Updates to this app itself only schedule a properties
 * refresh. Install-session broadcasts that carry an embedded intent either show the platform
 * installer or fall back to installing the stored download file. After that, only devices with an
 * auth token go on. There, a failed session status starts a prompt-based reinstall, and added,
 * removed or replaced packages reach EnterpriseManager hooks. Adds and replacements also run
 * DispatchCallable cleanup on an IO thread. createFilter and extractPackageName give the
 * registration filter and the package name that onReceive keys on.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import java.util.concurrent.Callable
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Parcelable
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.ApkInstaller
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DevicePropertiesWorker
import app.policy.EnterpriseManager
import rx.Subscriber
import rx.Observable
import rx.schedulers.Schedulers

class NuovoPackageUpdateReceiver : BroadcastReceiver() {

    /**
     * The callable runs on an IO thread, not on the broadcast thread. Errors become false, so
     * SyncStatusSubscriber gets a value either way.
     */
    fun runPostUpgradeCleanup(mPackageName: String) {
        Observable.fromCallable(DispatchCallable(mPackageName, 0) as Callable<Boolean?>)
                .onErrorReturn(FalseOnErrorFunction)
                .subscribeOn(Schedulers.io())
                .subscribe(SyncStatusSubscriber())

    }

    override fun onReceive(context: Context, intent: Intent) {
        val pkgName = extractPackageName(intent)

        // Our own package has been updated
        if (TextUtils.equals(pkgName, context.getPackageName())) {
            // This return comes before the token check, so it runs even when the device is
            // unauthenticated. An intent without data yields an empty name, which never matches.
            Bamboo.warnWithUser("Update received for our own Package, passing to AppUpgrade")
            DevicePropertiesWorker.schedule() // A device properties update should get triggered
            EnterpriseManager.refreshProviders()
            return
        }
        Utils.dumpIntent(intent)

        //Check if we need to show package installed prompt
        if (intent.hasExtra(Intent.EXTRA_INTENT)) {
            // PackageInstaller status broadcasts carry an embedded intent when the user must
            // confirm. This branch always returns, so neither the token check nor the action
            // branches run for such intents.
            val installIntentObject = intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_INTENT)
            val appInstallIntent = installIntentObject as Intent
            var shouldShowPrompt = true
            try {
                // If resolveActivity returns null, .packageName throws, and the catch below turns
                // that into no prompt. Only the two platform installer packages are launched.
                val packageName =
                    appInstallIntent.resolveActivity(context.getPackageManager())
                        .packageName
                if (!(TextUtils.equals(packageName, "com.android.packageinstaller") ||
                            TextUtils.equals(
                                packageName,
                                "com.google.android.packageinstaller"
                            ))
                ) {
                    // Wont show the intent
                    shouldShowPrompt = false
                }
            } catch (e: Exception) {
                Bamboo.warnWithUser("PUPR: Resolving intent exception %s", e)
                shouldShowPrompt = false
            }

            // The method ends in this try whether or not the prompt is shown. Only an
            // ActivityNotFoundException from startActivity reaches the fallback. The fallback
            // installs the stored file for the embedded intent's package, and a missing record or
            // empty path does nothing.
            try {
                if (shouldShowPrompt) {
                    appInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(appInstallIntent)
                }
                return
            } catch (e: ActivityNotFoundException) {
                Bamboo.infoThrowableWithUser(e, "Unable to show package installer activity")

                val packageName =
                    appInstallIntent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME)
                val download = NuovoDownload.findByPackage(packageName)
                val filePath = download?.filePath

                if (!TextUtils.isEmpty(filePath)) {
                    Utils.installApk(context, filePath!!)
                }
            }
            return
        }

        // Don't process if we have yet not authenticated fully
        if (!DeviceAuth.hasToken()) {
            return
        }

        // An empty action marks an install-session status broadcast. Only when canSetPolicy is
        // true is a failed status handled here.
        val intentAction = intent.action
        if (TextUtils.isEmpty(intentAction)) {
            //extract the status message of the install procedure
            //If it failed, try a legacy fallback now
            if (AndroidVersion.INSTANCE.canSetPolicy()) {
                val packageName =
                    intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME)
                val status = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                val legacyStatus = intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", 0)
                // The comparison ignores case, and a null status counts as failure, so a broadcast
                // with no status message also triggers the fallback.
                if (!"INSTALL_SUCCEEDED".equals(status, ignoreCase = true)) {
                    Bamboo.warnWithUser(
                        "Install failed status , package name - %s , error - %s , legacy status code - %s",
                        packageName,
                        status,
                        legacyStatus
                    )
                    val download = NuovoDownload.findByPackage(packageName)
                    if (download != null) {
                        // Unknown sources are enabled before the prompt. If ApkInstaller.create
                        // returns null, the prompt is skipped silently.
                        EnterpriseManager.enableUnknownSources()
                        val apkInstaller = ApkInstaller.create(Nuovo.INSTANCE.context())
                        apkInstaller?.promptInstall(download, download.filePath)
                    } else {
                        Bamboo.warnWithUser(
                            "Found no download for Nuovo package to try legacy fallback!!"
                        )
                    }
                }
            }
        } else if (intentAction == Intent.ACTION_PACKAGE_ADDED) {
            // During an update the platform sends ADDED with EXTRA_REPLACING and then
            // ACTION_PACKAGE_REPLACED. Skipping here stops the cleanup and install hook from
            // running twice for one update.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // Ignore in case of replace
                return
            }
            Bamboo.warnWithUser(
                "onPackageAdded pkg = %s",pkgName
            )
            // Run cleanup for post upgrade packages
            runPostUpgradeCleanup(pkgName)
            // Give EnterpriseManager a chance to handle this event
            EnterpriseManager.onPackageInstalled(pkgName)
        } else if (intentAction == Intent.ACTION_PACKAGE_REMOVED) {
                // A removal flagged EXTRA_REPLACING is the first half of an update, so it is not
                // passed on as a removal.
                if (TextUtils.isEmpty(pkgName) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
                Bamboo.warnWithUser(
                    "onPackageRemoved pkg = %s",pkgName
                )
                // Give the enterprise manager a chance to handle this event
                EnterpriseManager.onPackageRemoved(pkgName)
        } else if (intentAction == Intent.ACTION_PACKAGE_REPLACED) {
                if (TextUtils.isEmpty(pkgName)) return
                Bamboo.warnWithUser(
                    "onPackageReplaced pkg = %s", pkgName
                )

                // A replacement gets the same cleanup and install hook as a fresh add.
                runPostUpgradeCleanup(pkgName)

                // Give the enterprise manager a chance to handle this event
                EnterpriseManager.onPackageInstalled(pkgName)
        }
    }

    /**
     * Drops every event, errors included, so a failing pending-download check is never raised as
     * an unhandled RxJava error.
     */
    class EmptyBooleanSubscriber : Subscriber<Boolean>() {
        override fun onCompleted() {}

        override fun onError(e: Throwable?) {
            // Ignore
        }

        override fun onNext(aBoolean: Boolean?) {
            //Ignore
        }
    }

    /**
     * Receives the cleanup result. Because FalseOnErrorFunction turns failures into false, onNext
     * sees both outcomes and onError is normally not reached. The logged text is the same for true
     * and false.
     */
    class SyncStatusSubscriber : Subscriber<Boolean?>() {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
        }

        override fun onNext(aBoolean: Boolean?) {
            Bamboo.warnWithUser(
                "syncStatusToServerAndDeleteDownloadRecord onError calling checkPendingInstallUpdates"
            )
        }
    }

    // Maps any error of the cleanup to a false result
    private object FalseOnErrorFunction : (Throwable?) -> Boolean {
        /**
         * Returning false makes onErrorReturn emit an ordinary value and complete, so the
         * subscriber gets onNext(false) rather than onError.
         */
        override fun invoke(e: Throwable?): Boolean {
            return false
        }
    }

    companion object {
        /**
         * The package data scheme is needed because package broadcasts carry a package: URI, and a
         * filter without a data scheme would not match them.
         */
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_PACKAGE_ADDED)
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
            filter.addDataScheme("package")
            return filter
        }

        /**
         * For the URI package:com.example.app this returns com.example.app. An intent with no
         * data, such as an install-session status broadcast, gives an empty string.
         */
        fun extractPackageName(intent: Intent): String {
            val data = intent.data
            val schemeSpecificPart: String = if (data != null) data.schemeSpecificPart else ""
            return schemeSpecificPart
        }

    }
}
