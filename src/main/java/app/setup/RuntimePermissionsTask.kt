/*
 * Runs the permission step of the additional setup screen. It builds a request from the fragment's
 * configured permissions. When results arrive, it either marks the fragment's runtime permissions
 * item CONFIRMED or shows a denial snackbar and turns the item's switch back off.
 */
package app.setup

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionRequest
import callbacks.PermissionCallback
import com.google.android.material.snackbar.Snackbar
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker

class RuntimePermissionsTask internal constructor(
        private val fragment: AdditionalSetupFragment,
        private val switchHolder: AdditionalSetupFragment.SetupItem
) : PermissionCallback() {


    override fun createPermissionRequest(): PermissionRequest {
        // Null entries are dropped and a null list becomes an empty array, so the builder always
        // gets a non-null array.
        val permissions = AdditionalSetupFragment.getConfiguredPermissions(fragment)
                ?.filterNotNull()?.toTypedArray() ?: emptyArray()
        return PermissionRequest.Builder().setPermissions(*permissions).build()
    }

    override fun onPermissionsResult(response: MultiplePermissionsResponse?) {
        // A null response throws here. When there are no denials at all, the step counts as
        // confirmed even if the granted list is also empty.
        if (response!!.isDeniedEmpty()) {
            val task = fragment.runtimePermissionsTask
            task?.state = AdditionalSetupFragment.SetupItem.SetupItemState.CONFIRMED
        } else {
            val activity = fragment.activity!!
            // If any denial is permanent, the snackbar carries an action labelled with
            // R.string.txt_app_info; otherwise only the plain denial message is shown.
            if (response.anyPermanentlyDenied()) {
                PermissionChecker.showSnackbarWithAction(activity, R.string.info_permission_denied_permanently, R.string.txt_app_info,
                        true, PermanentDenySnackbarCallback())
            } else {
                PermissionChecker.showSnackbarWithCallback(activity, R.string.info_permission_denied,
                        DeniedSnackbarCallback())
            }

            // Any denial, permanent or not, turns the toggle back off so the item no longer
            // appears completed.
            switchHolder.mSwitchCompat.isChecked = false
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
