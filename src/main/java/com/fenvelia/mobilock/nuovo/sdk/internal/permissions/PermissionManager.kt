/*
 * The singleton entry point for permission requests. requestPermissions validates the callback's
 * request and answers at once when every permission is granted. Otherwise it may try an auto-grant
 * through a registered EnterpriseManager provider, and failing that it stores the callback and
 * launches PermissionHelperActivity. That activity reads the stored callback back and ends with
 * clearCallback. checkPermission covers one permission of a PermissionListener and wraps the
 * listener in PermissionListenerAdapter to reuse the multi-permission path. Auto-grant is tried
 * only when a provider exists and reports itself registered.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.permissions

import androidx.annotation.NonNull

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionGrantedResponse

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

import app.policy.EnterpriseManager

import callbacks.PermissionCallback
import callbacks.PermissionListener
import callbacks.PermissionListenerAdapter
import callbacks.SetAppPermissionsTask

internal class PermissionManager private constructor() {
    var callback: PermissionCallback? = null
        private set

    fun grantPermission(appPackage: String, permission: String) {
        // Does nothing without a registered provider; otherwise the package and permission go to
        // the provider's onAppConfigUpdated.
        val provider = EnterpriseManager.getRegisteredProvider()
        if (provider == null || !provider.isRegistered()) return
        EnterpriseManager.getRegisteredProvider()?.onAppConfigUpdated(appPackage, permission)
    }

    fun requestPermissions(@NonNull callBackListener: PermissionCallback) {
        // A null request or empty permission array returns without calling the callback, so the
        // caller gets no result at all.
        val request = callBackListener.getPermissionRequest()
        // Validate
        if (request == null) {
            Bamboo.warnWithUser("Returning : getting permission request null")
            return
        }
        if (request.permissions.isEmpty()) {
            Bamboo.warnWithUser("Returning : permission not available in permission request")
            return
        }
        val permissionsList = request.permissionsList
        // check if all permission granted
        if (allGranted(permissionsList)) {
            val finalResponse = MultiplePermissionsResponse()
            for (p in permissionsList) {
                finalResponse.addGrantedResponse(PermissionGrantedResponse.create(p))
            }
            callBackListener.onResult(finalResponse)
            return
        }
        // check if EMM feature is enabled via Providers
        if (isAutoGrantEnabled() && !Utils.isQOrAbove()) {
            // grant permission using EMM provider
            val packageName = Nuovo.INSTANCE.context().packageName
            RxTaskRunner.runInBackground(SetAppPermissionsTask(packageName))
            // check if all are granted successfully. No need for requesting permission otherwise !
            if (allGranted(permissionsList)) {
                val finalResponse = MultiplePermissionsResponse()
                for (p in permissionsList) {
                    finalResponse.addGrantedResponse(PermissionGrantedResponse.create(p))
                    // This sits inside the loop, so the message is logged once per permission.
                    Bamboo.warnWithUser("Permissions - " + callBackListener.getPermissionRequest()!!.permissions + " Auto Granted")
                }
                callBackListener.onResult(finalResponse)
                return
            }
        }
        // If a request is already in flight, this callback is neither stored nor answered. It must
        // be stored before launch, because the activity reads it in processRequest.
        if (!PermissionHelperActivity.isRequesting()) {
            callback = callBackListener
            PermissionHelperActivity.launch(Nuovo.INSTANCE.context())
        }
    }

    fun checkPermission(callBackListener: PermissionListener) {
        val request = callBackListener.permissionRequest()
        // validate
        if (request.permissions.isEmpty()) {
            Bamboo.warnWithUser("Returning : permission not available in permission request")
            return
        }
        // Validation uses permissionRequest(), but every later step reads only the first entry of
        // currentRequest.
        if (PermissionChecker.isPermissionGranted(callBackListener.currentRequest.permissions[0])) {
            // permission granted
            callBackListener.onPermissionGranted(PermissionGrantedResponse.create(callBackListener.currentRequest.permissions[0]))
            return
        }
        // check if EMM feature is enabled via Providers
        if (isAutoGrantEnabled()) {
            // grant permission using EMM provider
            val packageName = Nuovo.INSTANCE.context().packageName
            grantPermission(packageName, callBackListener.currentRequest.permissions[0])
            // check if all are granted successfully. No need for requesting permission otherwise !
            if (PermissionChecker.isPermissionGranted(callBackListener.currentRequest.permissions[0])) {
                Bamboo.warnWithUser("Permissions - " + callBackListener.currentRequest.permissions[0] + " Auto Granted")
                callBackListener.onPermissionGranted(PermissionGrantedResponse.create(callBackListener.currentRequest.permissions[0]))
                return
            } else {
                // fall back to requesting through the helper activity
                requestPermissions(PermissionListenerAdapter(callBackListener))
            }
        } else {
            // fall back to requesting through the helper activity
            requestPermissions(PermissionListenerAdapter(callBackListener))
        }
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. An empty collection yields true.
     */
    private fun allGranted(permissions: Collection<String>): Boolean {
        for (p in permissions) {
            if (PermissionChecker.checkPermission(Nuovo.INSTANCE.context(), p) != 0) {
                return false
            }
        }
        return true
    }

    private fun isAutoGrantEnabled(): Boolean {
        val provider = EnterpriseManager.getRegisteredProvider()
        // Requires a primary provider; returns false when none is set.
        return provider != null && provider.isRegistered()
    }

    fun clearCallback() {
        callback = null
    }

    companion object {
        private var sInstance: PermissionManager? = null

        /**
         * Built lazily under a class lock on first access. It is non-null once the getter returns,
         * yet typed nullable, so callers use !! or ?.
         */
        val instance: PermissionManager?
            get() {
                if (sInstance == null) {
                    synchronized(PermissionManager::class.java) {
                        if (sInstance == null) {
                            sInstance = PermissionManager()
                        }
                    }
                }
                return sInstance
            }
    }
}
