/*
 * Tries to restore an unlocked device by re-enabling hidden apps, or launcher packages as a
 * fallback, and then the status bar. A timestamp in SecurePrefs limits this to one attempt per
 * five minutes unless freeCode is set. After that, if forced and the device is connected, it
 * disables the log uploader and schedules a one-time settings sync at most once an hour, tracked
 * by a second timestamp. Every exception is logged, and the result is always false.
 */
package app.policy

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import crypto.LogUploader
import java.util.concurrent.Callable

internal class RecoveryTask(
  private val forced: Boolean,
  private val owner: EnterpriseManager,
  private val freeCode: Boolean
) : Callable<Any?> {

  override fun call(): Any? {
    // forceSync starts from forced but drops to false when there is no connectivity; if the check
    // throws, it keeps forced.
    var forceSync = forced
    if (forced) {
      try {
        if (!ConnectivityState.isConnected) {
          forceSync = false
        }
      } catch (ignored: Exception) {
      }
    }
    try {
      // The default of -1 makes the elapsed time huge on a first call, so recovery proceeds.
      val timeSinceLastRecoveryAttempt = SecurePrefs.getLong(
        "time_since_last_recovery_attempt",
        -1
      )
      val recoveryAllowedInterval: Long = 5 * 60 * 1000 // 5 minutes

      // For example, an attempt 3 minutes ago leaves 180000 ms, which is not above 300000, so
      // recovery is skipped unless freeCode is set. The timestamp is written before the work, so a
      // failed attempt still counts.
      if (freeCode || (System.currentTimeMillis() - timeSinceLastRecoveryAttempt) > recoveryAllowedInterval) {
        SecurePrefs.putValue(
          "time_since_last_recovery_attempt",
          System.currentTimeMillis()
        )
        Bamboo.warnWithUser("Trying to perform recovery")
        // A state of 0, or a missing key, counts as unlocked.
        val isUnlocked = SecurePrefs.getInt(
          "current_device_state",
          0
        ) == 0

        Bamboo.warnWithUser(
          "RM: Device Is Unlocked %s and " + "forced is %s and canUseDO %s",
          isUnlocked, forced, owner.canUseDeviceOwner()
        )
        if (isUnlocked) {
          // Unsuspend any apps suspended by the kiosk mode

          if (owner.getRegisteredProvider() != null && owner.getRegisteredProvider()!!.isSupportedOnDevice()) {
            var applications: List<HiddenApps>? = null
            // App enabling is only tried when a provider is registered and supported on the
            // device.
            applications = HiddenApps.getAllHiddenAppsByType(1)
            if (applications != null && applications.size > 0) {
              Bamboo.warnWithUser(
                "RM: Hidden apps found  %s",
                applications.size
              )
              for (app in applications) {
                Bamboo.warnWithUser(
                  "RM: UnSuspending Package %s",
                  app?.packageName
                )
                // Each entry is re-enabled and then removed from HiddenApps.
                owner.setApplicationEnabled(app?.packageName!!, true)
                HiddenApps.remove(app?.packageName)
              }
            } else {
              Bamboo.warnWithUser(
                "RM: No Hidden apps found, trying fallback"
              )
              // Fall back to the launcher packages
              var installedLauncherPackages: ArrayList<String>? = null
              // The fallback starts from the launcher packages, and when forced it also adds
              // enabled packages not already in that list. A null launcher list gets nothing
              // added.
              installedLauncherPackages = Utils.getLauncherPackages()
              if (forced) {
                val enabledPackages = Utils.getEnabledPackages()
                if (enabledPackages != null && enabledPackages.isNotEmpty()) {
                  for (enabledPackage in enabledPackages) {
                    if (installedLauncherPackages != null && !installedLauncherPackages.contains(
                        enabledPackage
                      )
                    ) {
                      installedLauncherPackages.add(enabledPackage)
                    }
                  }
                }
              }

              if (installedLauncherPackages != null && installedLauncherPackages.size > 0) {
                for (`package` in installedLauncherPackages) {
                  Bamboo.warnWithUser(
                    "RM: UnSuspending Package %s", `package`
                  )
                  // Each fallback package is enabled and removed from HiddenApps, even if it was
                  // never stored there.
                  owner.setApplicationEnabled(`package`, true)
                  HiddenApps.remove(`package`)
                }
              } else {
                Bamboo.warnWithUser("List of installed apps is null")
              }
            }
          }
          try {
            // This runs for any unlocked device, even when the provider check above failed; with
            // no provider it is skipped without an exception.
            Bamboo.warnWithUser("Enabling Status bar in recovery")
            val provider = owner.getRegisteredProvider()
            provider?.setStatusBarEnabled(true)
          } catch (e: Exception) {
            Bamboo.warnThrowable(
              e, "RM: Exception while enabling status bar in recovery"
            )
          }
        } else {
          Bamboo.warnWithUser(
            "Ignoring Recovery request as device is unlocked %s and forced %s",
            isUnlocked, forced
          )
        }
      } else {
        Bamboo.warnWithUser(
          "Ignoring Recovery request as it" + " is being tried too frequently"
        )
      }
      // Force a settings sync at most once an hour
      val timeSinceLastForceSync = SecurePrefs.getLong(
        "time_since_last_force_sync",
        -1
      )
      // 3600000 ms is one hour. Like the recovery gate, the timestamp is saved before the work is
      // scheduled.
      if (forceSync && (System.currentTimeMillis() - timeSinceLastForceSync) > 3600000L) {
        SecurePrefs.putValue(
          "time_since_last_force_sync",
          System.currentTimeMillis()
        )
        val tree = LogUploader.getInstance()
        tree?.setEnabled(false)
        SyncSettingsWorker.scheduleOneTime()
      }
    } catch (e: Exception) {
      Bamboo.warnThrowable(
        e, "RM: Exception while performing recovery"
      )
    }
    // The result carries no success information.
    return false
  }
}
