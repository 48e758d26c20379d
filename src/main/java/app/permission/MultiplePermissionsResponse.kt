/*
 * Collects the per-permission outcomes of one request in two lists, one for grants and one for
 * denials, filled through the add methods and read back through the getters and the summary
 * checks. The getters return the backing lists themselves, so later adds or clearResponses calls
 * show through any list already handed out.
 */
package app.permission

import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker

class MultiplePermissionsResponse {
    private val grantedResponses = ArrayList<PermissionGrantedResponse>()
    private val deniedResponses = ArrayList<PermissionDeniedResponse>()
    
    /**
     * True only when at least one permission was denied, none was granted, and every denial is
     * permanent; two permanent denials plus one grant give false.
     */
    fun allPermanentlyDenied(): Boolean {
        if ((deniedResponses.isEmpty()) || (grantedResponses.isNotEmpty())) {
            return false
        }
        var permanentlyDenied = true
        for (deniedResponse in deniedResponses) {
            if (!deniedResponse.permanentlyDenied) {
                permanentlyDenied = false
            }
        }
        return permanentlyDenied
    }

    fun addDeniedResponse(denied: PermissionDeniedResponse) = deniedResponses.add(denied)

    fun addGrantedResponse(granted: PermissionGrantedResponse) = grantedResponses.add(granted)

    fun isDeniedEmpty() = deniedResponses.isEmpty()

    fun clearResponses() {
        grantedResponses.clear()
        deniedResponses.clear()
    }

    fun getDeniedResponses(): List<PermissionDeniedResponse> {
        return deniedResponses
    }

    fun getGrantedResponses(): List<PermissionGrantedResponse> {
        return grantedResponses
    }

    /**
     * True if at least one denial is permanent, whatever was granted; an empty denied list gives
     * false.
     */
    fun anyPermanentlyDenied(): Boolean {
        var anyPermanentlyDenied = false
        for (deniedResponse in deniedResponses) {
            if (deniedResponse.permanentlyDenied) {
                anyPermanentlyDenied = true
            }
        }
        return anyPermanentlyDenied
    }

    override fun toString(): String {
        return "MultiplePermissionsResponse{" +
                "grantedResponses=" + PermissionChecker.joinItems(grantedResponses) +
                ", deniedResponses=" + PermissionChecker.joinItems(deniedResponses) +
                '}'
    }
}
