package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.EULAActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoAdditionalSetupActivity
import app.policy.EnterpriseManager
import auth.DeviceAuth

class NuovoUtils {
	companion object {
		/**
		 * Method to stop lock task as per lock setup state if applicable
		 *
		 * @param activity is the instance of activity from which this method is called
		 */
		fun checkAndStopLockTask(activity: Activity) {
			try {
				// Exceptions, for example from stopLockTask, are swallowed.
				if (!Utils.isLockTaskApiAvailable()) return
				//If setup screens are shown do not stop the lock task
				if (SecurePrefs.getBooleanOrDefault("key_lock_setup_screens", false)) {
					return
				}

				activity.stopLockTask()
				Bamboo.info("NuovoUtils : checkForRemoveLockTask stop lock task")
			} catch (e: Exception) {
			}
		}

		fun launchEulaActivity(context: Context, url: String, shouldClearTop: Boolean) {
			try {
				val intent = Intent(context, EULAActivity::class.java)
				intent.putExtra("url", url)
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				// Only an Activity context is finished. With CLEAR_TASK, the new task replaces any
				// existing one for EULAActivity.
				if (shouldClearTop) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					if (context is Activity) {
						context.finish()
					}
				}
				context.startActivity(intent)
				Bamboo.info("Started EULA activity")
			} catch (e: Exception) {
				Bamboo.error(e, "Exception while launching webview activity")
			}
		}

		//Checks if last checkin is older than 30 mins
		val isCheckInExpired: Boolean
			get() {
				// A missing timestamp defaults to now, so a device with no recorded check-in reads
				// as not expired. The limit is 1000 * 60 * 30 = 1,800,000 ms.
				val lastCheckInTime: Long =
					SecurePrefs.getLong("key_checkin_success_time", System.currentTimeMillis())
				return ((System.currentTimeMillis() - lastCheckInTime) > (1000 * 60 * 30))
			}

		val isCheckInDue: Boolean
			get() = NuovoUtils.isCheckInExpired

		val isEulaPending: Boolean
			get() {
				val prefs = SecurePrefs
				// The literal string "null" counts as absent, the same as empty or missing.
				// should_show_eula must also be true.
				val eulaPending = !TextUtils.isEmpty(prefs.getString("eula_url", null)) &&
						!TextUtils.equals(prefs.getString("eula_url", null), "null") &&
						prefs.getBooleanOrDefault("should_show_eula", false)
				return eulaPending
			}

		val isEulaAcceptanceNeeded: Boolean
			get() {
				// All three must hold: the SDK flag, a pending EULA URL, and tos_accepted not yet
				// set.
				val isEulaPending = (Nuovo.INSTANCE.shouldShowEULA() && NuovoUtils.isEulaPending
						&& !SecurePrefs.getBooleanOrDefault("tos_accepted", false))
				return isEulaPending
			}

		/** The SDK works only for a device that holds a token and was not deleted by the server. */
		fun isEnabled(): Boolean =
			DeviceAuth.hasToken() && !SecurePrefs.getBooleanOrDefault("key_is_death_confirmed", false)

		fun isInactivityCheckAllowed(): Boolean = isEnabled()

		fun shouldReportDeviceState(): Boolean = isEnabled()

		/** The EULA or the additional setup still waits for the user. */
		fun isGetStartedPending(): Boolean =
			isEulaAcceptanceNeeded || Utils.shouldShowAdditionalPermissions()

		/** Core policies wait until the device's setup wizard is finished. */
		fun allowedToApplyCorePolicy(): Boolean = Utils.isSetupComplete()

		/** The SDK runs as its own app rather than inside a host app's package. */
		val isNuovoApp: Boolean
			get() = Nuovo.instance().context().packageName.startsWith("com.fenvelia.mobilock")

		fun isLockingSupported(): Boolean = AndroidVersion.INSTANCE.canLockTask()

		/** Only a Knox device has a licence to verify. */
		fun shouldVerifyLicenseActivation(): Boolean =
			isEnabled() && EnterpriseManager.getRegisteredProvider()?.isKnoxAvailable() == true

		fun launchAdditionalSetup() {
			try {
				val additionalSetup =
					Intent(
						Nuovo.instance().context(),
						NuovoAdditionalSetupActivity::class.java
					)
				// NEW_TASK with CLEAR_TASK clears any task holding this activity before it starts.
				additionalSetup.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				)
				Nuovo.INSTANCE.context().startActivity(additionalSetup)
				Bamboo.info("Started Additional setup activity")
			} catch (e: Exception) {
				Bamboo.info("Error starting additional setup screen", e)
			}
		}
	}
}
