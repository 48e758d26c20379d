/*
 * Answers the platform's provisioning-mode request straight away with a result intent that asks
 * for a fully managed device and skips the education screens. Back returns RESULT_CANCELED
 * instead.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils

class ProvisioningModeActivity : Activity() {

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()


    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bamboo.infoWithUser("ENTERPRISE_CHANGES: ProvisioningModeActivity::onCreate")
        if (intent != null) Utils.dumpIntent(intent)
        Bamboo.infoWithUser("ENTERPRISE_CHANGES: ProvisioningModeActivity::DO mode.")
        val resultIntent = Intent()

        // Before Android R the result also carries the PROVISION_MANAGED_DEVICE action; from R on
        // only the extras are set.
        if (!AndroidVersion.INSTANCE.isROrLater) resultIntent.action =
            "android.app.action.PROVISION_MANAGED_DEVICE"

        resultIntent.putExtra("android.app.extra.PROVISIONING_SKIP_EDUCATION_SCREENS", true)

        // 1 = fully managed device
        resultIntent.putExtra(
            "android.app.extra.PROVISIONING_MODE",
            1
        )

        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
