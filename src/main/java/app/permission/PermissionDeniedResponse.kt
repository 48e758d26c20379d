/*
 * Immutable record of one denied permission and whether the denial is permanent, obtainable only
 * through create because the constructor is private.
 */
package app.permission

class PermissionDeniedResponse private constructor(
    val permission: String,
    val permanentlyDenied: Boolean
) {

    companion object {
        fun create(permission: String, permanentlyDenied: Boolean): PermissionDeniedResponse {
            return PermissionDeniedResponse(permission, permanentlyDenied)
        }
    }

    override fun toString(): String {
        return "PermissionDeniedResponse{" +
                "mRequestedPermission='" + permission + '\''.toString() +
                ", bPermanentlyDenied=" + permanentlyDenied +
                '}'.toString()
    }
}
