/*
 * Answers device-policy questions for this app's package and its NuovoDeviceAdmin component
 * through the DevicePolicyManager from Utils, and can deactivate that admin. Each check catches
 * exceptions, including the null assertion on a missing manager, and reports false instead of
 * throwing. isOwnerOrProfileOwner combines the two owner checks, and isAdminActive and removeAdmin
 * both go through adminComponent.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoDeviceAdmin
import app.policy.EnterpriseManager

/**
 * A Kotlin object: Kotlin callers name its members directly, Java callers through INSTANCE.
 */
object DeviceAdminHelper {

        /**
         * @return true if this app is the device owner
         */
        val isDeviceOwner: Boolean
            get() {
                val manager: DevicePolicyManager? = Utils.getDevicePolicyManager()
                // The manager is queried only when canLockTask() holds; otherwise the getter
                // returns false.
                if (AndroidVersion.INSTANCE.canLockTask()) {
                    try {

                        return manager!!.isDeviceOwnerApp(Nuovo.instance().context().getPackageName())
                    } catch (e: Exception) {

                        return false
                    }
                }
                return false
            }

        val isProfileOwner: Boolean
            get() {
                val manager: DevicePolicyManager? = Utils.getDevicePolicyManager()
                // This uses the canSetPolicy() gate rather than the device-owner gate, so the two
                // owner checks can differ in when they answer.
                if (AndroidVersion.INSTANCE.canSetPolicy()) {
                    try {
                        return manager!!.isProfileOwnerApp(Nuovo.instance().context().getPackageName())
                    } catch (e: Exception) {
                        return false
                    }
                }
                return false
            }

        @RequiresApi(api = 21)
        fun isLockTaskPermitted(): Boolean {
            val manager: DevicePolicyManager? = Utils.getDevicePolicyManager()

            // No version gate applies here; the annotation leaves that to callers, and failures
            // are logged before returning false.
            try {
                return manager!!.isLockTaskPermitted(Nuovo.instance().context().getPackageName())
            } catch (e: Exception) {
                Bamboo.info("EMM : Getting exception while check isLockTaskPermittedForSelf %s", e)
                return false
            }
        }

        /**
         * A new ComponentName is built on each read from the current context.
         */
        val adminComponent: ComponentName
            get() {
                return ComponentName(Nuovo.instance().context(), NuovoDeviceAdmin::class.java)
            }

        /**
         * @return true if the device admin component is active
         */
        val isAdminActive: Boolean
            get() {
                try {
                    val manager: DevicePolicyManager? = Utils.getDevicePolicyManager()
                    return manager!!.isAdminActive(this.adminComponent)
                } catch (e: Exception) {
                    return false
                }
            }

        val isOwnerOrProfileOwner: Boolean
            get() {
                // Short-circuits: the profile-owner check runs only when the device-owner check
                // returns false.
                return isDeviceOwner ||
                        isProfileOwner
            }

        fun removeAdmin() {
            // clearDeviceOwner runs only if removeActiveAdmin did not throw; an exception from
            // either call is dropped.
            try {
                val manager: DevicePolicyManager? = Utils.getDevicePolicyManager()
                manager!!.removeActiveAdmin(this.adminComponent)
                EnterpriseManager.clearDeviceOwner()
            } catch (e: Exception) {
            }
        }
}
