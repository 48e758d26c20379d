/*
 * Handles the provisioning-compliance step after device-owner setup and then finishes at once with
 * RESULT_OK. It saves the incoming intent and its admin extras bundle, extracts an enrollment
 * token from the bundle's management_server URL and stores it under enrollment_token. When the app
 * is device owner, it resets the enterprise managers and sets a fake launcher. Then, on a
 * background thread, it passes the package name and the READ_PHONE_STATE permission name to the
 * registered provider's onAppConfigUpdated and calls setDeviceNameLabel.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager

class ProvisioningComplianceActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bamboo.infoWithUser("ProvisioningComplianceActivity::onCreate - package - %s", packageName)
        if (intent != null)
        {
            SecurePrefs.saveEnrollmentIntent(intent)

            val bundle: PersistableBundle? = intent.getParcelableExtra<PersistableBundle>("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE")
            // The bundle is stored even when it is null, before the null check below.
            SecurePrefs.storeBundle("enrollment_intent_bundle", bundle)

            if (bundle != null)
            {
                val managedUrl: String? = bundle.getString("management_server")
                if (!TextUtils.isEmpty(managedUrl))
                {
                    // extractUrlParam gets the whole URL; an empty result leaves any earlier
                    // enrollment_token unchanged.
                    val token = managedUrl?.let { Utils.extractUrlParam(it) }
                    if (!TextUtils.isEmpty(token)) {
                        SecurePrefs.putValue(
                            "enrollment_token",
                            token
                        )
                    }
                    else
                    {
                        Bamboo.warnWithUser("Could not fetch the enrollment token from managed url")
                    }
                }
                else
                {
                    Bamboo.warnWithUser("Could not fetch the managed url from bundle")
                }
            }
            else
            {
                Bamboo.warnWithUser("Could not fetch extra provisioning bundle from intent")
            }

            Utils.dumpIntent(intent)
        }

        if (DeviceAdminHelper.isDeviceOwner)
        {
            EnterpriseManager.resetManagers()

            Bamboo.warnWithUser("Setting fake launcher")
            EnterpriseManager.setFakeLauncher(this)

            // finish is called right after scheduling this, so the work can still be running after
            // the activity is gone.
            RxTaskRunner.runInBackground(object : SafeCompletableObserver() {
                override fun run() {
                    try {
                        // The provider is fetched again for each call, and the safe calls skip a
                        // step if it has become null in between.
                        if (EnterpriseManager.getRegisteredProvider() != null) {
                            Bamboo.warnWithUser(
                                "Restriction provider after re-initialize - %s",
                                EnterpriseManager.getRegisteredProvider()?.getDeviceId()
                            )

                            EnterpriseManager.getRegisteredProvider()?.onAppConfigUpdated(this@ProvisioningComplianceActivity.packageName,
                                PermissionChecker.Permission.READ_PHONE_STATE.getPermissionName())
                            Bamboo.warnWithUser("granting READ_PHONE_STATE permission")

                            EnterpriseManager.getRegisteredProvider()?.setDeviceNameLabel(this@ProvisioningComplianceActivity.packageName)

                            Bamboo.warnWithUser("granting other permissions")
                        } else {
                            Bamboo.warnWithUser("NuovoEnterpriseManager.INSTANCE.provider instance is null")
                        }
                    } catch (e: Exception) {
                        Bamboo.infoThrowableWithUser(e, "Exception while granting runtime permissions")
                    }

                }

                // Logs errors that escape run, after the base class has handled them.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Bamboo.infoThrowableWithUser(e, "Exception while granting runtime permissions1")
                }
            })

        }
        else
        {
            Bamboo.warnWithUser("NuovoPay is not Device Owner why are we here??")
        }

        // The result is OK in every branch, including when the app is not device owner or no token
        // was found.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bamboo.warnWithUser("destroying provisioned activity")
    }
}
