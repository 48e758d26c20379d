package callbacks

import android.Manifest
import app.permission.PermissionRequest
import com.fenvelia.mobilock.nuovo.sdk.R

/**
 * The phone-state request that device info and auto enrollment need.
 */
object PermissionRequestFactory {
    fun create(): PermissionRequest = PermissionRequest.Builder()
        .setPermissions(Manifest.permission.READ_PHONE_STATE)
        .setAfterDenyMsgId(R.string.info_permission_denied)
        .setShouldDisplayDenyMsg(true)
        .setAfterPermanentDenyMsgId(R.string.info_permission_denied_permanently)
        .setShouldDisplayPermanentDenyMsg(true)
        .build()
}
