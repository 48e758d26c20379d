/*
 * Runs one of several background jobs on a captured object when called, with kind choosing the
 * job: a periodic device admin housekeeping check, a download acknowledgement upload, a wallpaper
 * download or reset, a Knox allow-list refresh, or a wrapped failable callable. Each branch casts
 * target to the type it needs, so a kind paired with the wrong target throws ClassCastException
 * from call. The housekeeping and wallpaper jobs read SecurePrefs, and the wallpaper job replaces
 * any stored WALLPAPER download record when it saves a new one.
 */
package androidx.work.impl.utils

import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.component.DeviceAdminService
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.WallpaperController
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DownloadingAcknowledgementMainModel
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.FileUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PackageNames
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import auth.DeviceAuth
import io.reactivex.rxjava3.schedulers.Schedulers
import app.policy.EnterpriseManager
import knox.KnoxAppManager
import okhttp3.ResponseBody
import org.apache.commons.lang3.Functions
import retrofit2.Call
import java.util.concurrent.Callable

// kind selects which background task runs on the captured target
class BackgroundTaskCallable(
    val target: Any?,
    val kind: Int
) : Callable<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        // Kinds 2 to 4 catch their own exceptions and return Unit; kind 5 and the fallback let
        // failures reach the caller.
        return when (kind) {

            2 -> {
                val service = target as DeviceAdminService
                try {
                    val prefs = SecurePrefs
                    // A stored value of 0 means no check has run yet, so the current time becomes
                    // the baseline and the first check waits a full interval from this call.
                    var lastCheck = prefs.getLong(DeviceAdminService.housekeepTimeKey, 0L)
                    if (lastCheck == 0L) {
                        lastCheck = System.currentTimeMillis()
                        prefs.putValue(DeviceAdminService.housekeepTimeKey, lastCheck)
                    }
                    // The comparison is strict, so with an interval of 3600000 ms a last check
                    // exactly 3600000 ms ago does not run yet; without a token nothing runs.
                    if (DeviceAuth.hasToken() && System.currentTimeMillis() - lastCheck > service.housekeepIntervalMillis) {
                        Bamboo.log("DASERVICE: Service connected, and time for periodic check")
                        // The timestamp is saved before the work, so an exception later in this
                        // block still counts as a completed check until the next interval.
                        prefs.putValue(DeviceAdminService.housekeepTimeKey, System.currentTimeMillis())
                        DeviceStateController.subscribeSettings()
                        NuovoController.evaluateEnrollment(false)
                        InactivityManager.emitUpdate()
                        // A missing permission is only logged here; the permissions request below
                        // runs either way.
                        if (!PermissionChecker.isPermissionGranted(PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())) {
                            Bamboo.log("DASERVICE : Found that READ_PHONE_STATE permission not granted in DeviceAdminService, granting all permissions")
                        }
                        // The subscription runs on the io scheduler, so call returns without
                        // waiting for the permission work.
                        EnterpriseManager.permissionsObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .subscribe(DeviceAdminService.IgnoringObserver())
                    }
                } catch (e: Exception) {
                    Bamboo.log("DASERVICE Exception %s", e)
                }
                Unit
            }

            3 -> {
                val model = target as DownloadingAcknowledgementMainModel
                try {
                    val internal = Nuovo.instance() as NuovoInternal
                    val call: Call<ResponseBody>? = internal.api().sendDownloadAckStatus(model)
                    // execute runs the request synchronously on this thread and the response is
                    // not inspected; only exceptions, including a null call hitting !!, are
                    // logged.
                    call!!.execute()
                } catch (e: Exception) {
                    Bamboo.log("Exception Download status sync failed $e")
                }
                Unit
            }

            4 -> {
                val controller = target as WallpaperController
                try {
                    val prefs = SecurePrefs
                    // A missing URL reads as the empty default and takes the reset branch below.
                    if (!TextUtils.isEmpty(prefs.getString("wallpaper_url", ""))) {
                        Bamboo.logInfo("Downloading Wallpaper Image: %s", prefs.getString("wallpaper_url", ""))
                        val files = FileUtils
                        files.prepareDirectory()
                        // Any earlier image is deleted so the new download starts from an absent
                        // file.
                        val file = files.getExternalFile(files.wallpaperName + ".png")!!
                        if (file.exists()) {
                            file.delete()
                        }
                        val downloadId = controller.enqueueDownload(prefs.getString("wallpaper_url", ""), file)
                        // A record is saved only for a positive download id; otherwise any earlier
                        // WALLPAPER record stays.
                        if (downloadId > 0L) {
                            if (NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER) != null) {
                                NuovoDownload.deleteByType(NuovoDownload.Type.WALLPAPER)
                            }
                            NuovoDownload.save(
                                NuovoDownload.Builder().setDownloadId(downloadId)
                                    .setDownloadType(NuovoDownload.Type.WALLPAPER)
                                    .setDownloadPath(file.absolutePath).build()
                            )
                        }
                    } else {
                        // The reset path clears the WALLPAPER record before restoring the
                        // wallpaper.
                        FileUtils.prepareDirectory()
                        if (NuovoDownload.findByType(NuovoDownload.Type.WALLPAPER) != null) {
                            NuovoDownload.deleteByType(NuovoDownload.Type.WALLPAPER)
                        }
                        controller.resetWallpaper()
                    }
                } catch (e: Exception) {
                    Bamboo.logError(e, "Exception in downloadWallpaper()")
                }
                Unit
            }

            5 -> {
                // Kind 5 has no try block, so failures, such as a null mContext on the !! below,
                // reach the caller.
                val appManager = target as KnoxAppManager
                val packageName = appManager.mContext!!.getPackageName()
                // The app's own package is added to the allow list before the package update, so
                // it is part of the allowed set.
                appManager.addToAllowList(packageName)
                appManager.updatePackages(false, PackageNames.getAllowedPackages().toList())
                null
            }

            else -> Functions.call(target as Functions.FailableCallable<Any?, Throwable>)
        }
    }

}
