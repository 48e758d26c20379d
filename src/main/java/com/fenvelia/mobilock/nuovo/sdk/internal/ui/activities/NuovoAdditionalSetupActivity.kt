/*
 * Shows AdditionalSetupFragment in message_container, placing a fresh instance on creation and on
 * every new intent. Two SecurePrefs flags steer lock task. While "asked_additional_permissions" is
 * false, the base class is asked to enforce lock task, and back is refused while lock task is
 * active and enforcement is configured on. A sticky UnexpectedFailure event finishes the screen,
 * and the remaining lifecycle methods only log.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.content.Intent
import android.os.Bundle
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import api.result.MessageEvent
import api.result.UnexpectedFailure
import app.setup.AdditionalSetupFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NuovoAdditionalSetupActivity : BaseLockTaskActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.addition_setup_screen)
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onCreate called")
        supportFragmentManager.beginTransaction()
            .replace(R.id.message_container, AdditionalSetupFragment.createInstance(true))
            .commit()

    }

    override fun onDestroy() {
        super.onDestroy()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onDestroy called")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: MessageEvent?) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onNewIntent called")
        // Replacing rather than adding leaves a single, newly built fragment in the container
        // after a repeated intent.
        supportFragmentManager.beginTransaction()
            .replace(R.id.message_container, AdditionalSetupFragment.createInstance(true))
            .commit()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: UnexpectedFailure) {
        Bamboo.warnWithUser("Received ConfirmCheckInError event in NuovoAdditionalSetupActivity. Going to finish it")
        try {
            // Because the subscription is sticky, a failure posted before registration still
            // finishes this screen; exceptions from finish are ignored.
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onPause called")
    }

    override fun onStop() {
        super.onStop()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onStop called")
    }

    override fun onStart() {
        super.onStart()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onStart called")
    }


    override fun onResume() {
        super.onResume()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onResume called")
    }

    override fun onPostResume() {
        super.onPostResume()
        Bamboo.warnWithUser("NuovoAdditionalSetupActivity : onPostResume called")
    }

    override fun onBackPressed() {
        // Back is blocked while additional permissions are pending under enforced lock task mode
        if(SecurePrefs.getBooleanOrDefault("asked_additional_permissions", false)
            || !Utils.isLockTaskActive()
            || !SecurePrefs.getBooleanOrDefault("config_enforce_lock_task_mode", true)) {
           // Example: permissions not yet asked, lock task active and the enforcement pref never
           // written (so true); none of the three conditions holds and back does nothing.
           super.onBackPressed()
        }
    }

    override fun shouldEnforceLockTask(): Boolean {
        // Enforcement stays on until "asked_additional_permissions" is written as true; an unset
        // flag reads as false and so keeps lock task enforced.
        return !SecurePrefs.getBooleanOrDefault("asked_additional_permissions", false)
    }
}
