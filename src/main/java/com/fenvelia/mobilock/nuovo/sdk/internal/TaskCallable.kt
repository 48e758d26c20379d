/*
 * Runs one background job, chosen by taskId, as a Callable. Ids 0 to 12 each cast target and
 * argument to the types that job expects, so a caller must pair the id with matching objects or
 * the cast throws. Jobs cover SDK initialisation, push commands, device unlock, call blocking, app
 * download housekeeping, runtime permission forwarding, Knox license activation, web app loading
 * and file checksums. The return value differs by job: Boolean, SyncSettings, a download id, a
 * String, Unit or null. Any other id falls through to the Computable call at the end.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.Intent
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.NuovoConfiguration
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree.LogcatTree
import com.fenvelia.mobilock.nuovo.sdk.internal.component.PushyPushReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AppUpdateManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AuthCheckTask
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.CallBlocker
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.DownloadManagerHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InstallManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.UpgradeManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.EnterpriseLicenseKey
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoAppUpdateModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.ELMSyncActivationStatus
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import app.policy.EnterpriseManager
import app.policy.KnoxDevicePolicy
import events.KnoxErrorEvent
import org.apache.commons.lang3.concurrent.Computable
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Runs one of several background tasks, picked by [taskId], on [target] with [argument].
 */
class TaskCallable(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val taskId:Int) : Callable<Any?> {
    override fun call(): Any? {
        // Each branch returns from inside itself, so only ids outside 0 to 12 reach the Computable
        // fallback below.
        when(taskId){
            0 ->{
                val nuovo = target as NuovoInternal
                val configuration = argument as NuovoConfiguration

                // Show additional setup screen if needed
                if (NuovoUtils.isEnabled() && Utils.shouldShowAdditionalPermissions()) {
                    nuovo.showAdditionalSetupScreen()
                }
                // Core components are brought up here if needed, before the database read further
                // down.
                if (!nuovo.coreInitialised) {
                    nuovo.initCoreComponents(false)
                }

                // Each preference write has its own try, so failing to store one value neither
                // skips the other nor aborts initialisation.
                try {
                    // Store additional permissions config.
                    SecurePrefs.putValue("should_show_additional_permissions", configuration.shouldShowAdditionSetupScreen())
                } catch (e: Throwable) {
                    // ignore
                }

                try {
                    // Store enforce lock task option
                    SecurePrefs.putValue("config_enforce_lock_task_mode", configuration.shouldEnforceLockTaskMode())
                } catch (e: Throwable) {
                    // ignore
                }

                var initialised: Boolean
                try {
                    if (configuration.logToConsole())
                        Bamboo.plant(LogcatTree())

                    Bamboo.debugWithUser("Initialising Core Components")
                    // The configuration is set on nuovo before updateAppConfig and the listener
                    // notification that follow.
                    nuovo.configuration = configuration
                    EnrollmentManager.setEventListener(configuration.eventListener())

                    // blockingGet waits on the current thread. The !! turn a missing database or
                    // config into an exception that the catch below maps to false.
                    val appConfig = nuovo.database!!.getAppConfigDao().getConfig().blockingGet()!!
                    nuovo.updateAppConfig(appConfig, configuration)
                    // The flag is set before listeners are notified and upgrades are handled.
                    nuovo.sdkInitialised = true
                    EnrollmentManager.notifyInitialised()
                    UpgradeManager.INSTANCE.handleUpgrades()
                    
                    // Print for debugging purpose, Alarms and  & battery optimization
                    try {
                        // Diagnostics sit in their own try so a failure here cannot turn a
                        // successful start into false.
                        Bamboo.warnWithUser("Can schedule exact alarms - %s, is battery optimization granted - %s",
                                PermissionChecker.canScheduleExactAlarms(),
                                Utils.isIgnoringBatteryOptimizations(Nuovo.INSTANCE.context(), Nuovo.INSTANCE.context().packageName))
                    } catch (e: Throwable) {
                        // ignore
                    }
                    // The result is whatever the flag holds after all the steps above, not a fixed
                    // true.
                    initialised = nuovo.sdkInitialised
                } catch (e: Exception) {
                    // Only Exceptions are caught here; other Throwables leave call() uncaught.
                    initialised = false
                }

                return initialised
            }
            1 ->{
                // Hands the push intent to the receiver's command handler and reports true once
                // handleIntent returns.
                val receiver = target as PushyPushReceiver
                val intent = argument as Intent
                receiver.commandHandler.handleIntent(intent)
                return true
            }
            2 ->{
                val reason = target as String?
                val deviceStateController = argument as DeviceStateController
                val nuovo = Nuovo.instance() as NuovoInternal
                // When no settings are stored, the apply block is skipped and the !! on return
                // makes the task throw instead of returning.
                val syncSettings = nuovo.database()!!.getSyncSettingsDao().getSettings()
                syncSettings?.apply {
                    // A null or empty reason leaves the stored reason unchanged.
                    if (!TextUtils.isEmpty(reason)) {
                        setReason(reason!!)
                    }
                    // The new state is saved before unlockDevice and applyDeviceState run, and a
                    // ping follows last.
                    setState(0)
                    (Nuovo.instance() as NuovoInternal).database()!!.getSyncSettingsDao().insertSettings(this)
                    EnterpriseManager.unlockDevice(this)
                    deviceStateController.applyDeviceState(this)
                    PingManager.INSTANCE.pingNow(true, false)
                }
                return syncSettings!!
            }
            3 ->{
                val callBlockManager = target as CallBlocker
                val disConnectedPhoneNumber = argument as String?
                try {
                    val isEverythingBlocked = SecurePrefs.getBooleanOrDefault("block_all_calls", false)
                    // This is necessary to check if we have whitelisted any numbers or not
                    val callBlockings = PhoneNumber.getAll()
                    // A listed number is let through only when this does not hold: everything is
                    // blocked and the number list is empty. Example: block_all_calls true with no
                    // PhoneNumber entries makes the first clause false, so the call is
                    // disconnected even if isNumberListed returns true. With block_all_calls
                    // false, a listed number only clears disconnectPending and an unlisted one is
                    // disconnected.
                    if (!(isEverythingBlocked && (callBlockings == null || callBlockings.isEmpty()))
                            && callBlockManager.isNumberListed(disConnectedPhoneNumber)) {
                        // The number is listed, so the call is not disconnected
                        callBlockManager.disconnectPending = false
                    } else if (AndroidVersion.INSTANCE.isPieOrLater()) {
                        // On Pie and later the call is first ended through telecom. If that
                        // returns false, AuthCheckTask is scheduled to run 2 seconds later; older
                        // versions use telephony directly.
                        if (!callBlockManager.endCallWithTelecom()) {
                            // Adding a slight delay before disconnecting here.
                            RxTaskRunner.runAfterDelay(2L, TimeUnit.SECONDS, AuthCheckTask(callBlockManager))
                        }
                    } else {
                        callBlockManager.disconnectViaTelephony()
                    }
                } catch (t: Throwable) {
                    // Any failure is only logged, and the job still returns Unit.
                    Bamboo.infoThrowableWithUser(t, "CallBlock : Phone Number Exception")
                }
                return Unit
            }
            4 ->{
                val updateManager = target as AppUpdateManager
                val packageName = argument as String
                // Returns whatever deleteDownloadForPackage returns for that package.
                return updateManager.deleteDownloadForPackage(packageName)
            }
            5->{
                val forceDownload = target as NuovoDownload
                val updateManager = argument as AppUpdateManager
                // The source download must have a non-null URL. A null result from enqueueDownload
                // skips the save, and the job then returns null.
                val downloadInfo = DownloadManagerHelper.enqueueDownload(forceDownload.downloadUrl!!, updateManager.updateDirectory)
                downloadInfo?.also {
                    // The new record copies the source fields but takes the new id and local path,
                    // type 1 and one more attempt, so attempt 2 is stored as 3.
                    val download = NuovoDownload.Builder()
                            .setDownloadId(it.downloadId)
                            .setDownloadChecksum(forceDownload.checksum)
                            .setDownloadType(1)
                            .setDownloadPath(it.localUri!!.path)
                            .setDownloadUrl(forceDownload.downloadUrl)
                            .setPackageName(forceDownload.packageName)
                            .setVersionName(forceDownload.versionName)
                            .setVersionCode(forceDownload.versionCode)
                            .setDownloadLabel(forceDownload.labelName)
                            .setDownloadIconUrl(forceDownload.iconUrl)
                            .setDownloadUpdateAt(forceDownload.updatedAt)
                            .setDownloadDownloadAttempt(forceDownload.downloadAttempt.plus(1))
                            .build()

                    NuovoDownload.save(download)
                }

                // The id of the newly queued download, or null when nothing was queued.
                return downloadInfo?.downloadId
            }
            6 ->{
                val updates = target as List<NuovoAppUpdateModel>?
                val updateManager = argument as AppUpdateManager
                val packageNames = ArrayList<String>()

                // Package names of the pending updates form the list of app-store downloads to
                // keep.
                if (updates != null && updates.size > 0) {
                    for (nuovoAppUpdate in updates) {
                        packageNames.add(nuovoAppUpdate.packageName)
                    }
                }

                // Retrieve all app store downloads where their package name are not contained in above updatable apps list
                val appStoreActiveDownloads = NuovoDownload.getAllAppStoreExcluding(packageNames) as List<NuovoDownload>
                // Every app-store download returned outside that list is deleted through the
                // update manager; the job always returns false.
                if (appStoreActiveDownloads.size > 0) {
                    for (download in appStoreActiveDownloads) {
                        updateManager.deleteDownload(download)
                    }
                }
                return false
            }
            7 ->{
                // A null package name throws at the !! below instead of being checked.
                val manager = target as InstallManager
                val packageName = argument as String?
                return Utils.isPackageAvailable(manager.context, packageName!!)
            }
            8 ->{
                val packageName = target as String
                val enterpriseManager = argument as EnterpriseManager
                try {
                    // For a non-empty package name, the registered provider is told about each
                    // runtime permission in turn; any exception ends the loop silently and the job
                    // still returns Unit.
                    if (!TextUtils.isEmpty(packageName)) {
                        for (runtimePermission in enterpriseManager.getRuntimePermissionList()) {
                            // The provider is fetched again on each pass and skipped when it is
                            // null or not registered.
                            val runtimePermissionGrantProvider = enterpriseManager.getRegisteredProvider()
                            if (runtimePermissionGrantProvider != null) {
                                if (runtimePermissionGrantProvider.isRegistered()) {
                                    enterpriseManager.getRegisteredProvider()!!.onAppConfigUpdated(packageName, runtimePermission)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
                return Unit
            }
            9 ->{
                val activationIntent = target as Intent?
                val knoxManager = argument as KnoxDevicePolicy
                // A missing intent or action returns early, so neither the activation flag nor the
                // status sync is touched.
                if (activationIntent == null) {
                    Bamboo.warnWithUser("License activation intent is not available")
                    return null
                } else if (activationIntent.action == null) {
                    Bamboo.warnWithUser("License activation intent action is not available")
                    return null
                }
                val status = KnoxDevicePolicy.LicenseStatus.parse(activationIntent)
                // On success the flag is set, and the device name label becomes the app's package
                // name only while the Knox manager is registered.
                if (status.isSuccess) {
                    SecurePrefs.putValue("is_license_activated", true)
                    if (knoxManager.isRegistered()) {
                        knoxManager.setDeviceNameLabel(knoxManager.context!!.packageName)
                    }
                } else {
                    // On failure the pending key is cleared and the flag set to false.
                    // The activation status sync is enqueued after both outcomes.
                    knoxManager.pendingLicenseKey = ""
                    SecurePrefs.putValue("is_license_activated", false)
                }
                ELMSyncActivationStatus.enqueue()
                // This job always returns null; its results are the stored flag and the queued
                // sync.
                return null
            }
            10 ->{
                val enterpriseLicenseKey = argument as EnterpriseLicenseKey?
                val knoxManager = target as KnoxDevicePolicy
                // The backward-compatible key is stored as pending before the main key is checked,
                // so it is kept even when activation is skipped.
                knoxManager.pendingLicenseKey = if(enterpriseLicenseKey != null) enterpriseLicenseKey.knoxBackwardCompatibleLicenseKey else null
                val licenseKey = if(enterpriseLicenseKey != null) enterpriseLicenseKey.knoxLicenseKey else null
                // A null or empty main key posts a KnoxErrorEvent instead of calling
                // activateLicense, and the job returns null either way.
                if (TextUtils.isEmpty(licenseKey)) {
                    Bamboo.warnWithUser("Found empty knox key, Firing knox activation error event")
                    (Nuovo.instance() as NuovoInternal).bus().post(KnoxErrorEvent())
                    return null
                }
                Bamboo.warnWithUser("knox : Going to activate knox license key")
                KnoxEnterpriseLicenseManager.getInstance(knoxManager.context).activateLicense(licenseKey)
                return null
            }
            11 ->{
                val webAppManager = target as WebAppManager
                val settings = argument as SyncSettings
                // loadSettings loads the settings' home page. The task returns the settings, and
                // Unit when loadSettings throws.
                var result: Any = settings
                try {
                    webAppManager.loadSettings(settings)
                } catch (e: Exception) {
                    result = Unit
                }
                return result
            }
            12 ->{
                val utils = target as FileUtils
                val file = argument as File
                try {
                    // SHA-256 is used to hash the file's contents, and computeDigest's result is
                    // returned as the checksum.
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    val checksum = utils.computeDigest(messageDigest, file)
                    return checksum
                } catch (e: Exception) {
                    Bamboo.infoThrowableWithUser(e, "Exception")
                    e.printStackTrace()
                }
                // After a failure, Unit.toString() is returned instead of a checksum, so the
                // caller always receives a String.
                return Unit.toString()
            }
        }

        // Any other taskId needs target to be a Computable, and argument is passed to it unchanged.
        val task = target as Computable<Any?, Any?>
        val `object` = argument

        // Exceptions from compute are not caught here and reach whoever runs this Callable.
        return task.compute(`object`)

    }
}
