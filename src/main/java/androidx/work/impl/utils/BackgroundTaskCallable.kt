package androidx.work.impl.utils

import android.text.TextUtils
import com.google.firebase.installations.f_2
import com.google.firebase.installations.h_2
import com.google.firebase.installations.local.d_2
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
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionHelper
import auth.DeviceAuth
import io.reactivex.rxjava3.schedulers.b_2
import app.policy.EnterpriseManager
import knox.KnoxAppManager
import kotlin.collections.l_2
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
    @Throws(h_2::class)
    override fun call(): Any? {
        // Kinds 2 to 4 catch their own exceptions and return Unit; kinds 0, 1 and 5 and the
        // fallback let failures reach the caller.
        return when (kind) {
            0 -> IdGenerator.b(target as IdGenerator)

            1 -> {
                val installations = target as f_2
                installations.q(null)
                val entry: d_2 = installations.j()
                if (entry.k()) {
                    installations.b.b(installations.f(), entry.d(), installations.k(), entry.f())
                }
                installations.l(entry.r())
                null
            }

            2 -> {
                val service = target as DeviceAdminService
                try {
                    val prefs = SecurePrefs
                    // Zero means no check was recorded yet; storing now makes the first periodic
                    // check wait a full interval instead of running at once.
                    var lastCheck = prefs.getLong(DeviceAdminService.PERIODIC_CHECK_TIME_KEY, 0L)
                    if (lastCheck == 0L) {
                        lastCheck = System.currentTimeMillis()
                        prefs.putLong(DeviceAdminService.PERIODIC_CHECK_TIME_KEY, lastCheck)
                    }
                    // The comparison is strictly greater, so exactly one interval after the last
                    // check is still skipped.
                    if (DeviceAuth.isEnabled() && System.currentTimeMillis() - lastCheck > service.periodicCheckInterval) {
                        Bamboo.log("DASERVICE: Service connected, and time for periodic check")
                        // The timestamp is saved before the refresh steps, so if one of them
                        // throws, the next connect does not retry at once.
                        prefs.putLong(DeviceAdminService.PERIODIC_CHECK_TIME_KEY, System.currentTimeMillis())
                        DeviceStateController.refresh()
                        NuovoController.update(false)
                        InactivityManager.start()
                        // This only logs; the permissions observable below runs whether or not the
                        // permission is missing.
                        if (!PermissionHelper.isGranted(PermissionHelper.Permission.READ_PHONE_STATE.permission)) {
                            Bamboo.log("DASERVICE : Found that READ_PHONE_STATE permission not granted in DeviceAdminService, granting all permissions")
                        }
                        EnterpriseManager.permissionsObservable().O1(b_2.e()).i1(b_2.e())
                            .d(DeviceAdminService.PermissionObserver())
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
                    // execute() is synchronous, so the calling thread blocks until the
                    // acknowledgement request finishes.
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
                    // A missing or empty wallpaper_url resets the wallpaper and drops any recorded
                    // wallpaper download.
                    if (!TextUtils.isEmpty(prefs.getString("wallpaper_url", ""))) {
                        Bamboo.logInfo("Downloading Wallpaper Image: %s", prefs.getString("wallpaper_url", ""))
                        val files = FileUtils
                        files.prepareDirectory()
                        val file = files.getFile(files.wallpaperFileName() + ".png")!!
                        // An existing file is removed so the download starts from an empty target.
                        if (file.exists()) {
                            file.delete()
                        }
                        val downloadId = controller.enqueueDownload(prefs.getString("wallpaper_url", ""), file)
                        // With a non-positive id the previous wallpaper record is left untouched
                        // and nothing new is saved.
                        if (downloadId > 0L) {
                            // At most one WALLPAPER record is kept: the old one is deleted before
                            // the new id is saved.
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
                val appManager = target as KnoxAppManager
                // A null mContext throws here, and the exception is not caught in this branch.
                val packageName = appManager.mContext!!.packageName
                appManager.addToAllowList(packageName)
                appManager.updatePackages(false, l_2.Ho(EnterpriseManager.getDefaultPackages()))
                null
            }

            else -> Functions.call(target as Functions.FailableCallable<Any?, Throwable>)
        }
    }

}
