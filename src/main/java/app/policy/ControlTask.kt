/*
 * Runs one of three jobs against an EnterpriseManager, picked by the mode given at construction. A
 * sync reads the stored sync settings and, while they report a locked state, applies the
 * outgoing-call setting. A reset undoes lock state, launcher, dialer, suspended and hidden
 * packages, lock task packages and every registered policy, then clears the device owner. Any
 * other mode grants runtime permissions. The result is Unit for a sync, and a Boolean otherwise.
 */
package app.policy

import android.os.Build
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.WallpaperController
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.PolicyRegistry.PolicyType
import java.util.concurrent.Callable

/**
 * Only MODE_DO_SYNC (0) and MODE_DO_RESET (1) are named, and any other int falls to the permission
 * branch.
 */
internal class ControlTask(
  private val owner: EnterpriseManager,
  private val mode: Int
) : Callable<Any?> {

  @Throws(Exception::class)
  override fun call(): Any? {
    when (mode) {
      MODE_DO_SYNC -> {
        if (owner.canUseDeviceOwner()) {
          // Read the stored settings synchronously from the database
          try {
            // A failed cast, a null database from the !! or a failing DAO call is swallowed by the
            // catch below, so the sync just does nothing.
            val database = Nuovo.instance() as NuovoInternal
            val settings = database.database()!!.getSyncSettingsDao().getSettings()
            if (settings != null && settings.isLocked()) {
              owner.setOutgoingCallsAllowed(settings.allowOutgoingCalls())
            }
          } catch (ignored: Exception) {
          }
        }
        // Unit is returned whether or not the setting was applied.
        return Unit
      }

      MODE_DO_RESET -> {
        // Steps outside their own inner try/catch, such as this block and prepareLock, abort the
        // rest of the reset on an exception. That includes clearDeviceOwner, and false is
        // returned.
        try {
          owner.suspendWebViews()
          owner.removePreferredLauncher(owner.context)
          owner.notifyLockState(
            false,
            EnterpriseManager.DeviceState.RESET
          )
          owner.applyLockStateFlag(false, null)
          owner.setDefaultDialer("")
          owner.setBlockedMessage("", false)
          owner.applyCommonPolicies(null, false)

          // Unsuspend the power and memory saver apps
          owner.setPackageSuspended("com.transsion.powercenter", false)
          owner.setPackageSuspended("com.transsion.batterylab", false)
          owner.setPackageSuspended("com.samsung.memorysaver", false)

          // Reset Wallpaper
          WallpaperController.resetWallpaper()

          // Unsuspend Prohibited apps
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setProhibitedAppsSuspended is only called on API 24 (N) and above.
            owner.setProhibitedAppsSuspended(false)
          }

          // Remove Lock Task packages
          try {
            if (AndroidVersion.INSTANCE.canSetPolicy()) {
              val policy = DeviceAdminHelper
              // The list is cleared only when this app is device owner and isNuovoApp holds, and
              // an empty array leaves no lock task packages.
              if (policy.isDeviceOwner && NuovoUtils.isNuovoApp) {
                Utils.getDevicePolicyManager()!!.setLockTaskPackages(
                  policy.adminComponent, arrayOf()
                )
                Bamboo.warnWithUser("LOCK TASK: cleared the lock task pkg list")
              }
            }
          } catch (ignored: Exception) {
          }


          // Reset policies
          for (policy in PolicyRegistry.policyMap.values) {
          // ENABLE_FRP gets an empty Bundle, which setBundle copies, while its enabled flag is
          // left as it was.
          if (policy.type == PolicyType.ENABLE_FRP) {
            policy.setBundle(Bundle())
          }

            when (policy.type) {
              // ENABLE_FRP keeps its enabled state
              PolicyType.ENABLE_FRP -> Unit
              // After the loop these four types are disabled, ENABLE_FRP is unchanged and every
              // other type is enabled. Each one is then applied with the RESET state.
              PolicyType.BLOCK_PACKAGE_UNINSTALLATION, PolicyType.ENABLE_ADVANCE_FRP, PolicyType.UNKNOWN_SOURCES_POLICY, PolicyType.ENABLE_ACCOUNT_CREATION -> policy.enabled = false
              else -> policy.enabled = true
            }
            owner.applyPolicy(
              policy,
              EnterpriseManager.DeviceState.RESET
            )
          }

          try {
            val provider = owner.getRegisteredProvider()
            provider?.resetRestrictions(true)
          } catch (e: Exception) {
          }
          // Remove the blocked values
          try {
            // The first call unhides only the WebView packages.
            owner.setPackagesHidden(owner.webViewPackages.toList(), false)
          } catch (e: Exception) {
          }
          // Unblock the webview packages.
          try {
            // The second call also unhides this app's own package, put first in the list. A null
            // context throws from the !! and that call is skipped.
            val webViewPackages = ArrayList<String>()
            webViewPackages.add(
              owner.context!!.packageName
            )
            webViewPackages.addAll(owner.webViewPackages)
            owner.setPackagesHidden(webViewPackages, false)
          } catch (e: Exception) {
          }
          try {
            // Explicitly enable settings app
            owner.setPackageSuspended("com.android.settings", false)
          } catch (e: Exception) {
          }
          owner.prepareLock()
          try {
            owner.setDeveloperOptions(false)
          } catch (ignored: Exception) {
          }
          try {
            owner.applyInBackground(true, true)
          } catch (ignored: Exception) {
          }

          // Cancel Ping
          PingManager.INSTANCE.cancelPing()

          // Finally clear Device Owner
          owner.clearDeviceOwner()
        } catch (e: Exception) {
          // On failure the device owner is not cleared.
          Bamboo.warnWithUser("Exception while resetting %s", e)
          return false
        }
        return true
      }

      else -> {
        // The default branch for any mode other than 0 or 1, and it always reports true.
        Bamboo.warnWithUser(
          "grantSelfPermissionOnSameThread called"
        )
        owner.grantRuntimePermissions()
        return true
      }

    }
  }

  companion object {
    internal const val MODE_DO_SYNC = 0
    internal const val MODE_DO_RESET = 1
  }
}
