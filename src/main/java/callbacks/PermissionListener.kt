package callbacks

import app.permission.PermissionDeniedResponse
import app.permission.PermissionGrantedResponse
import app.permission.PermissionRequest

/**
 * A request for one runtime permission (its first one) and the answer for it.
 */
abstract class PermissionListener {
    abstract fun permissionRequest(): PermissionRequest

    abstract fun onPermissionGranted(response: PermissionGrantedResponse?)

    abstract fun onPermissionDenied(response: PermissionDeniedResponse?)

    val currentRequest: PermissionRequest
        get() = permissionRequest()
}
