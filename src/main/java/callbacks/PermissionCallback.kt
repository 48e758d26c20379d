package callbacks

import app.permission.MultiplePermissionsResponse
import app.permission.PermissionRequest

/**
 * A request for several runtime permissions and the place its answer goes (PermissionManager,
 * PermissionHelperActivity).
 */
abstract class PermissionCallback {
    abstract fun createPermissionRequest(): PermissionRequest?

    abstract fun onPermissionsResult(response: MultiplePermissionsResponse?)

    fun getPermissionRequest(): PermissionRequest? = createPermissionRequest()

    fun onResult(response: MultiplePermissionsResponse) = onPermissionsResult(response)
}
