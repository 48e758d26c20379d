/*
 * Handles Samsung Knox license-status broadcasts, turning each into a stored
 * `is_license_activated` flag and an activation or activation-error result published through
 * `NuovoInternal`. Two actions are accepted, each read with its own set of extra keys from the
 * companion constants. Results of type 801 are logged and dropped early. Otherwise the outcome is
 * decided by the parsed `LicenseStatus` or, on the older path, by comparing the status string with
 * `SUCCESS`. The registered provider then gets the intent, and a summary line is logged.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import api.result.EnterpriseLicenseActivated
import api.result.EnterpriseLicenseActivationError
import app.policy.EnterpriseManager
import app.policy.KnoxDevicePolicy
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

internal class KnoxActivationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Bamboo.warnWithUser("Received Knox Activation Receiver")
        Utils.dumpIntent(intent)

        val extras = intent.extras
        val enterpriseManager = EnterpriseManager
        val provider = enterpriseManager.getRegisteredProvider()
        // Null when no provider is registered; in that case the first action's branch stores and
        // publishes nothing.
        val knoxMajorVersion = provider?.getAvailableStorage()
        var previousActivationToPass: String? = null
        var errorCode: String? = null

        // Under this action the keys suffixed `_2_6` are read; under
        // `KNOX_LICENSE_STATUS_ACTION_2_6` the unsuffixed keys are read.
        if (KNOX_LICENSE_STATUS_ACTION == intent.action) {
            previousActivationToPass = extras?.getString(KNOX_LICENSE_STATUS_2_6)
            // A missing error code becomes the string "-2147483648" rather than null; errorCode
            // stays null only when the intent has no extras.
            errorCode = extras?.getInt(KNOX_LICENSE_STATUS_ERROR_CODE_2_6, Integer.MIN_VALUE)
                ?.toString()
            // Without a default, `getInt` yields 0 for a missing key, which never matches 801.
            val resultType = extras?.getInt(KNOX_LICENSE_STATUS_RESULT_TYPE_2_6)
            // Returning here also skips `provider?.handleIntent` and the closing log, so a
            // type-801 result leaves stored state and the provider untouched.
            if (resultType == 801) {
                Bamboo.warnWithUser(
                    "knox : we won't consider validation type. status - %s, error code - %s",
                    previousActivationToPass,
                    errorCode
                )
                return
            }

            if (knoxMajorVersion != null) {
                // At 2.8 or above the parsed status decides both outcomes; below it only failure
                // is published.
                if (knoxMajorVersion >= 2.8) {
                    val licenseStatus = KnoxDevicePolicy.LicenseStatus.parse(intent)
                    if (licenseStatus.isSuccess) {
                        SecurePrefs.putValue("is_license_activated", true)
                        (Nuovo.instance() as NuovoInternal).publishResult(EnterpriseLicenseActivated())
                    } else {
                        SecurePrefs.putValue("is_license_activated", false)
                        (Nuovo.instance() as NuovoInternal).publishResult(EnterpriseLicenseActivationError())
                    }
                } else {
                    // Called with the raw status string, which may be null, before the success
                    // test.
                    enterpriseManager.clearAppData(previousActivationToPass)
                    // `TextUtils.equals` is null-safe, so a missing status counts as failure; a
                    // match with "success" stores and publishes nothing.
                    if (!TextUtils.equals(previousActivationToPass, SUCCESS)) {
                        SecurePrefs.putValue("is_license_activated", false)
                        (Nuovo.instance() as NuovoInternal).publishResult(EnterpriseLicenseActivationError())
                    }
                }
            }
        } else if (KNOX_LICENSE_STATUS_ACTION_2_6 == intent.action) {
            previousActivationToPass = extras?.getString(KNOX_LICENSE_STATUS)
            errorCode = extras?.getInt(KNOX_LICENSE_STATUS_ERROR_CODE, Integer.MIN_VALUE)
                ?.toString()
            val resultType = extras?.getInt(KNOX_LICENSE_STATUS_RESULT_TYPE)
            if (resultType == 801) {
                Bamboo.warnWithUser(
                    "knox : we won't consider validation type. status - %s, error code - %s",
                    previousActivationToPass,
                    errorCode
                )
                return
            }

            // This action is handled without checking `knoxMajorVersion`, so it is processed even
            // when no provider is registered.
            val licenseStatus = KnoxDevicePolicy.LicenseStatus.parse(intent)
            if (licenseStatus.isSuccess) {
                SecurePrefs.putValue("is_license_activated", true)
                (Nuovo.instance() as NuovoInternal).publishResult(EnterpriseLicenseActivated())
            } else {
                SecurePrefs.putValue("is_license_activated", false)
                (Nuovo.instance() as NuovoInternal).publishResult(EnterpriseLicenseActivationError())
            }
        }
        // The provider keeps or drops its pending key and reports the outcome to the server.
        provider?.handleIntent(intent)
        Bamboo.warnWithUser(
            "knox : knox sdk version = %s  Received action %s with status = %s and errorCode = %s",
            knoxMajorVersion,
            intent.action,
            previousActivationToPass,
            errorCode
        )
    }

    companion object {
        /**
         * Compared with the status extra only on the pre-2.8 path.
         */
        private const val SUCCESS = "success"

        private const val KNOX_LICENSE_STATUS_ACTION = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS"

        private const val KNOX_LICENSE_STATUS_2_6 = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS"

        private const val KNOX_LICENSE_STATUS_ERROR_CODE_2_6 = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE"

        private const val KNOX_LICENSE_STATUS_RESULT_TYPE_2_6 = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE"

        private const val KNOX_LICENSE_STATUS_ACTION_2_6 = "com.samsung.android.knox.intent.action.LICENSE_STATUS"

        private const val KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS"

        private const val KNOX_LICENSE_STATUS_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE"

        private const val KNOX_LICENSE_STATUS_RESULT_TYPE = "com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE"
    }
}
