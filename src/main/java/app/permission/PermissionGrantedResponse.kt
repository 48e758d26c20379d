/*
 * Immutable record of one granted permission name, obtainable only through create because the
 * constructor is private.
 */
package app.permission

class PermissionGrantedResponse private constructor(val permission: String) {

    companion object {
        fun create(permission: String): PermissionGrantedResponse {
            return PermissionGrantedResponse(permission)
        }
    }

    override fun toString(): String {
        return "PermissionGrantedResponse{" +
                "mPermission='" + permission + '\''.toString() +
                '}'.toString()
    }
}
