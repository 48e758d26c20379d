package callbacks

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionRequest

/**
 * Runs a one-permission [PermissionListener] through the several-permission request path.
 */
class PermissionListenerAdapter(private val listener: PermissionListener) : PermissionCallback() {
    override fun createPermissionRequest(): PermissionRequest = listener.permissionRequest()

    override fun onPermissionsResult(response: MultiplePermissionsResponse?) {
        val denied = response?.getDeniedResponses()
        if (denied.isNullOrEmpty()) {
            listener.onPermissionGranted(response?.getGrantedResponses()?.firstOrNull())
        } else {
            listener.onPermissionDenied(denied[0])
        }
    }
}
