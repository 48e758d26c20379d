/*
 * Runs the on-screen half of a permission request. On start it takes the pending
 * PermissionCallback from PermissionManager and checks which of the request's permissions are
 * granted. It then either asks the system for them or delivers an all-granted response at once.
 * The system's answer arrives in onRequestPermissionsResult, which builds a
 * MultiplePermissionsResponse and either hands it to the callback or shows a deny message. A
 * static requesting flag, also read by PermissionManager, marks a system dialog in flight so a
 * second request is not started. The ending paths share finishRequest, which clears that flag and
 * the callback and finishes the activity after a delay.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.permissions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionDeniedResponse
import app.permission.PermissionGrantedResponse
import app.permission.PermissionRequest

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.BaseLockTaskActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner

import events.AppExitEvent

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import callbacks.ActivityFinishCallback

open class PermissionHelperActivity : BaseLockTaskActivity() {
    /**
     * Set in processRequest; the result handler dereferences it with !!, so it must be non-null
     * before the system dialog returns.
     */
    var permissionRequest: PermissionRequest? = null
        private set

    private fun processRequest() {
        // Touches are blocked first. The request then goes ahead only if PermissionManager holds a
        // callback and no request is in flight. A null request or null permission array ends the
        // activity at once.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (PermissionManager.instance!!.callback != null && !isRequesting()) {
            permissionRequest = PermissionManager.instance!!.callback?.getPermissionRequest()
            if (permissionRequest == null || permissionRequest?.permissions == null) {
                Bamboo.warnWithUser("Permission callback listener or permission getting null")
                finishRequest()
                return
            }
            checkAndRequest(permissionRequest!!)
        } else {
            Bamboo.warnWithUser("Not having required conditions so retrun !")
            finishRequest()
        }
    }

    fun clearPending() {
        resetOrientation(false, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppExit(exitEvent: AppExitEvent) {
        finishRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The onSaveInstanceState marker makes a recreated instance arrive with a bundle, so it
        // skips processRequest and does not start the request a second time.
        if (savedInstanceState == null) {
            processRequest()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static flag lets a later requestPermissions call launch this activity
        // again.
        setRequesting(false)
        clearPending()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // launch uses FLAG_ACTIVITY_NEW_TASK, so a repeat launch may land here. The isRequesting
        // check in processRequest keeps it from opening a second system dialog.
        processRequest()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        setRequesting(false)
        val finalResponse = MultiplePermissionsResponse()
        // Each permission is paired with its result by index. If the system returns empty arrays,
        // as for an interrupted dialog, nothing is denied and an empty response is delivered.
        for (i in permissions.indices) {
            val permission = permissions[i]
            val grantResult = grantResults[i]
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                finalResponse.addDeniedResponse(PermissionDeniedResponse.create(permission, shouldShowRationale(permission)))
            } else if (grantResult == PackageManager.PERMISSION_GRANTED) {
                finalResponse.addGrantedResponse(PermissionGrantedResponse.create(permission))
            }
        }
        if (!finalResponse.isDeniedEmpty()) {
            if (PermissionManager.instance?.callback == null) {
                finishRequest()
            } else {
                // On any denial the callback receives the full response first, and only then is a
                // message considered.
                PermissionManager.instance?.callback?.onResult(finalResponse)

                val deniedList: Collection<PermissionDeniedResponse> = finalResponse.getDeniedResponses()
                // we got any denied permission
                if (permissionRequest!!.shouldDisplayDenyMsg &&
                        !deniedList.isEmpty() && (shouldShowRationale(*permissions))) {
                    PermissionChecker.showPermanentDenySnackbar(this, permissionRequest!!.afterDenyMsgId, true, PermissionChecker.SettingsOpenAction(this))
                } else if (permissionRequest!!.shouldDisplayPermanentDenyMsg &&
                        !deniedList.isEmpty() && (shouldShowRationale(*permissions))) {
                    // permission is denied permanently now.
                    if (PermissionChecker.areAllPermissionsDeclared(false, *permissions)) {
                        PermissionChecker.showPermissionDialog(this, permissionRequest!!.afterPermanentDenyMsgId, true)
                    }
                } else {
                    finishRequest()
                }
            }
        } else {
            deliverResult(finalResponse)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("saved_instance", true)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground clears the flag and finishes the activity after
        // orientationDelayMs, but the callback in PermissionManager is not cleared here.
        setRequesting(false)
        clearPending()
        RxTaskRunner.runAfterDelayOnMain(orientationDelayMs.toLong(), TimeUnit.MILLISECONDS, ActivityFinishCallback(this))
    }

    private fun deliverResult(response: MultiplePermissionsResponse) {
        if (PermissionManager.instance?.callback != null) {
            PermissionManager.instance?.callback?.onResult(response)
        }
        finishRequest()
    }

    private fun checkAndRequest(permissionRequest: PermissionRequest) {
        // Counts granted permissions from the start of the array and stops at the first missing
        // one, so the count equals the size only when all are granted. For example, [granted,
        // missing, granted] gives 1 of 3, and all three are then requested.
        var permissionsChecked = 0
        val permissionsNeeded = permissionRequest.permissions.size
        for (p in permissionRequest.permissions) {
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                permissionsChecked++
            } else {
                break
            }
        }

        if (permissionsChecked != permissionsNeeded) {
            if (!isRequesting()) {
                // Orientation and the SecurePrefs flag are set before the dialog opens.
                // setRequesting(true) then blocks re-entry until a result, stop or destroy clears
                // it. The result handler does not check request code 1111.
                applyOrientation(true)
                SecurePrefs.setPermissionsFlag(true, *permissionRequest.permissions)
                // We can request the permissions.
                ActivityCompat.requestPermissions(this, permissionRequest.permissions, 1111)
                setRequesting(true)
            }
        } else {
            // Permission already granted. No need to request. Deliver the response
            val finalResponse = MultiplePermissionsResponse()
            for (p in permissionRequest.permissions) {
                finalResponse.addGrantedResponse(PermissionGrantedResponse.create(p))
            }
            deliverResult(finalResponse)
        }
    }

    /**
     * Returns true as soon as any permission has no rationale to show. It returns false when every
     * permission has one, or when none are passed.
     */
    private fun shouldShowRationale(vararg permissions: String): Boolean {
        for (p in permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                return true
            }
        }
        return false
    }

    private fun finishRequest() {
        // Clearing the flag and callback first lets PermissionManager accept a new request. Lock
        // task is left before the activity finishes after orientationDelayMs on the main thread.
        setRequesting(false)
        clearPending()
        PermissionManager.instance?.clearCallback()
        stopLockTaskSafely()
        RxTaskRunner.runAfterDelayOnMain(orientationDelayMs.toLong(), TimeUnit.MILLISECONDS, ActivityFinishCallback(this))
    }

    companion object {
        /**
         * A process-wide flag shared by every instance and read by PermissionManager.
         */
        private var requesting = false

        fun setRequesting(requesting: Boolean) {
            Companion.requesting = requesting
        }

        fun isRequesting(): Boolean {
            return requesting
        }

        fun launch(context: Context) {
            val intent = Intent(context, PermissionHelperActivity::class.java)
            // NEW_TASK is required because the caller may pass a non-activity context, such as the
            // SDK's application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
