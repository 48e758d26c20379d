package callbacks

import app.policy.EnterpriseManager
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver

/**
 * Grants the package every runtime permission the SDK needs, through the policy provider.
 */
class SetAppPermissionsTask(private val packageName: String) : SafeCompletableObserver() {
    override fun run() {
        val provider = EnterpriseManager.getRegisteredProvider() ?: return
        for (permission in EnterpriseManager.getRuntimePermissionList()) {
            provider.onAppConfigUpdated(packageName, permission)
        }
    }
}
