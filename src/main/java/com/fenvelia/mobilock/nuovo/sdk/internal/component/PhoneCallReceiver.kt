/*
 * Tracks phone call state for subclasses that supply the IPhoneCallCallbacks methods. The first
 * ACTION_PHONE_STATE_CHANGED broadcast creates one PhoneCallStateListenerDelegator, hands it the
 * intent's data, and registers it 500 ms later on the main thread through
 * PhoneListenerRegisterTask. Later broadcasts only pass their intent data to the existing
 * delegator. The delegator lives in the companion object, so every instance and subclass shares
 * it. unlisten() unregisters and clears it, so the next broadcast builds a fresh one.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.models.IPhoneCallCallbacks
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneCallStateListenerDelegator
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class PhoneCallReceiver : BroadcastReceiver(), IPhoneCallCallbacks {
    /**
     * Scheduled by onReceive; it reads the shared delegator at the moment it runs, not when it is
     * created.
     */
    class PhoneListenerRegisterTask : SafeCompletableObserver() {
        override fun run() {
            val currentDelegator = delegator!!
            currentDelegator.register()
        }
    }

    open fun unlisten() {
        if (delegator != null) {
            try {
                Bamboo.i("phone call : Unlisten from call state")
                // The settings reload runs asynchronously on the io scheduler with both of its
                // outcomes ignored, so the unregistering below does not wait for it.
                EnterpriseManager.reloadSettings().subscribeOn(Schedulers.io()).subscribe({ }, { })

                delegator!!.unRegister()
                // Clearing the field lets the next phone state broadcast create and register a new
                // delegator.
                delegator = null
            } catch (e: Throwable) {
                Bamboo.e(e, "Exception")
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Without a ready SIM, the broadcast is dropped and no delegator is created.
            if (!Utils.isSimReady()) {
                // no sim, nothing to listen to
                return
            }

            // A null intent throws here, and the outer catch logs it.
            if (intent!!.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {

                try {
                    val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                    val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

                    Bamboo.i("phone call : current state is - %s number - %s", stateStr, number)
                } catch (ignore: Throwable) {
                }

                if (delegator == null) {
                    Bamboo.i("phone call : listener is null so creating instance")
                    // Outgoing calls are allowed each time a new delegator is about to be created.
                    EnterpriseManager.setOutgoingCallsAllowed(true)

                    // The delegator receives this receiver as its callbacks, so subclass overrides
                    // handle the call events.
                    delegator = PhoneCallStateListenerDelegator(context, this)
                    delegator!!.delegateCallStateIntentData(intent)

                    // Register the listener after a short delay on the main thread
                    RxTaskRunner.runAfterDelayOnMain(500, TimeUnit.MILLISECONDS, PhoneListenerRegisterTask())
                } else {
                    // If the delegator is already available
                    delegator!!.delegateCallStateIntentData(intent)
                }
            } else if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
            }
        } catch (e: Exception) {
            Bamboo.e(e, "phone Call: Exception while OnReceive")
        }
    }

    companion object {
        /**
         * Shared by all instances: null means not listening; onReceive sets it and unlisten clears
         * it.
         */
        private var delegator: PhoneCallStateListenerDelegator? = null
    }
}
