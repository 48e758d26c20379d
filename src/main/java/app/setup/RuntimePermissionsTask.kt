package app.setup

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionRequest2
import app.task.BaseTask
import com.google.android.material.snackbar.Snackbar
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionHelper

class RuntimePermissionsTask internal constructor(
        private val fragment: AdditionalSetupFragment,
        private val switchHolder: AdditionalSetupFragment.SetupItem
) : BaseTask() {


    override fun createRequest(): PermissionRequest2 {
        // A null configured list becomes an empty request, and null entries are dropped.
        val permissions = AdditionalSetupFragment.getConfiguredPermissions(fragment)
                ?.filterNotNull()?.toTypedArray() ?: emptyArray()
        return PermissionRequest2.Builder().setPermissions(*permissions).build()
    }

    override fun onPermissionsResult(response: MultiplePermissionsResponse?) {
        // A null response throws here. The task is confirmed only when nothing was denied.
        if (response!!.isDeniedEmpty()) {
            val task = AdditionalSetupFragment.getRuntimePermissionsTask(fragment)
            task?.state = AdditionalSetupFragment.SetupTask.SetupItemState.CONFIRMED
        } else {
            // Throws if the fragment is no longer attached to an activity.
            val activity = fragment.activity!!
            // A permanent denial takes precedence, showing the message with an app-info action
            // instead of the plain denial message.
            if (response.anyPermanentlyDenied()) {
                PermissionHelper.showSnackbarWithAction(activity, R.string.info_permission_denied_permanently, R.string.txt_app_info,
                        true, PermanentDenySnackbarCallback())
            } else {
                PermissionHelper.showSnackbarWithCallback(activity, R.string.info_permission_denied,
                        DeniedSnackbarCallback())
            }

            // Any denial turns the setup switch back off.
            switchHolder.switchView.isChecked = false
        }
    }

    class PermanentDenySnackbarCallback : Snackbar.Callback() {
        override fun onShown(snackbar: Snackbar) {
        }

        override fun onDismissed(snackbar: Snackbar, event: Int) {
        }
    }

    class DeniedSnackbarCallback : Snackbar.Callback() {
        override fun onShown(snackbar: Snackbar) {}

        override fun onDismissed(snackbar: Snackbar, event: Int) {}
    }
}
