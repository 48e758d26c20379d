/*
 * Relays call-state broadcast intents to per-SIM call-state listeners and attaches those listeners
 * to the telephony service. Each intent passed to delegateCallStateIntentData goes through a
 * subject whose subscriber stores it as currentIntent and copies it, with the context, into every
 * listener already registered. register() builds one listener per active subscription, using the
 * TelephonyCallback type on Android S and later and the PhoneStateListener type before that. When
 * none is built, it registers a single listener on the default subscription instead. Listeners
 * read currentIntent back through this delegator, and unRegister detaches everything kept in the
 * two lists.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import rx.Subscriber
import rx.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * The context and callbacks are kept only to hand to listeners. The S branches assert
 * callCallbackListener with !!, so a null callback there throws and is caught inside register().
 */
class PhoneCallStateListenerDelegator(context: Context?, callCallbackListener: IPhoneCallCallbacks?) {
    /**
     * Lists are created on the first add. Null therefore means no listener of that kind was ever
     * registered, and unRegister skips it.
     */
    private var legacyListeners: MutableList<LegacyPhoneStateListener>? = null

    private var sPhoneListeners: MutableList<SPhoneStateListener>? = null

    private var context: Context? = null
    private var callCallbackListener: IPhoneCallCallbacks? = null

    private var telephonyManager: TelephonyManager? = null
    private var subscriptionManager: SubscriptionManager? = null

    /**
     * Holds the last non-null intent that passed through the subject and stays null until one
     * does. Listeners read it through currentIntent.
     */
    private var currentIntentData: Intent? = null

    /**
     * RxJava 1 PublishSubject calls the subscriber on the thread that calls onNext. So
     * currentIntentData and the listeners are updated before delegateCallStateIntentData returns.
     */
    private var callStateDelegateSubject: PublishSubject<Intent>? = null

    init {
        this.context = context
        this.callCallbackListener = callCallbackListener

        // Fetched once. register() asserts subscriptionManager with !!, so a null manager throws
        // into the first catch and leads to the default-subscription fallback.
        telephonyManager = Utils.getTelephonyManager()
        subscriptionManager = Utils.getSubscriptionManager()

        callStateDelegateSubject = PublishSubject.create()
        // Subscribed here and now, so the intent handed over right after construction is not dropped.
        callStateDelegateSubject?.asObservable()
            ?.subscribe(object : Subscriber<Intent?>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                }

                // A null intent is dropped here, so currentIntent keeps its previous value.
                override fun onNext(intent: Intent?) {
                    intent?.let { safeIntent ->
                        currentIntentData = safeIntent
                        delegateDataToListeners(currentIntentData)
                    }
                }
            })
    }

    /**
     * Only listeners present at this moment get the intent pushed to them. A listener added later
     * still sees it, because it pulls currentIntent from the delegator on its next state change.
     */
    private fun delegateDataToListeners(intent: Intent?) {
        intent?.let { safeIntent ->
            legacyListeners?.let { listeners ->
                if (listeners.size > 0) {
                    for (legacyPhoneStateListener in listeners) {
                        legacyPhoneStateListener.updateData(context, safeIntent)
                    }
                }
            }

            sPhoneListeners?.let { listeners ->
                if (listeners.size > 0) {
                    for (sPhoneStateListener in listeners) {
                        sPhoneStateListener.updateData(context, safeIntent)
                    }
                }
            }
        }
    }

    /**
     * A null intent is accepted but ignored by the subscriber.
     */
    fun delegateCallStateIntentData(intent: Intent?) {
        callStateDelegateSubject?.onNext(intent)
    }

    val currentIntent: Intent?
        get() = currentIntentData

    @SuppressLint("MissingPermission")
    fun register() {
        // This stays true if the lookup throws, if the list is null or empty, or if
        // telephonyManager is null for every subscription. Any of these sends control to the
        // default-subscription block.
        var shouldRegisterForDefaultSub = true
        try {

            // Permission lint is suppressed for this method. If this call throws, for example a
            // SecurityException, the catch below logs it and the default-subscription fallback
            // still runs.
            val availableSubs = subscriptionManager!!.activeSubscriptionInfoList
            if (availableSubs != null && availableSubs.size > 0) {
                var noSubscriptionRegistered = true
                for (currentSub in availableSubs) {
                    // With a null telephonyManager, each subscription is skipped and
                    // noSubscriptionRegistered stays true.
                    if (telephonyManager != null) {
                        if (AndroidVersion.INSTANCE.isSOrLater) {
                            val sPhoneStateListener = SPhoneStateListener(callCallbackListener!!, this@PhoneCallStateListenerDelegator, currentSub.simSlotIndex)
                            // Per-subscription callbacks run on the main executor. The default
                            // callback below runs on one shared single-thread executor.
                            telephonyManager!!.createForSubscriptionId(currentSub.subscriptionId).registerTelephonyCallback(Nuovo.INSTANCE.context().mainExecutor, sPhoneStateListener)
                            if (sPhoneListeners == null) {
                                sPhoneListeners = ArrayList()
                            }
                            sPhoneListeners!!.add(sPhoneStateListener)
                            Bamboo.info("phone call : register the registerTelephonyCallback %s for subscription slot - %s", sPhoneStateListener, currentSub.simSlotIndex)

                        } else {
                            val legacyPhoneStateListener = LegacyPhoneStateListener(callCallbackListener, this@PhoneCallStateListenerDelegator, currentSub.simSlotIndex)
                            // createForSubscriptionId gives a manager bound to that subscription,
                            // so call-state events come only from that SIM.
                            telephonyManager!!.createForSubscriptionId(currentSub.subscriptionId).listen(legacyPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                            if (legacyListeners == null) {
                                legacyListeners = ArrayList()
                            }
                            legacyListeners!!.add(legacyPhoneStateListener)
                            Bamboo.info(
                                "phone call : register the event listener %s for subscription slot - %s",
                                legacyPhoneStateListener,
                                currentSub.simSlotIndex
                            )
                        }
                        noSubscriptionRegistered = false
                    }
                }
                shouldRegisterForDefaultSub = noSubscriptionRegistered
            }
        } catch (e: Throwable) {
            // If logging the failure itself throws, the method returns without trying the default
            // subscription.
            try {
                Bamboo.error(e, "Exception while registering PhoneStateListener so register for default subscription")
            } catch (t: Throwable) {
                Bamboo.error(t, "Exception while registering PhoneStateListener")
                return
            }
        }
        // Fall back to the default subscription when no per-subscription listener was registered
        try {
            if (shouldRegisterForDefaultSub) {
                if (AndroidVersion.INSTANCE.isSOrLater) {
                    // Slot index 0 is only a label for the default-subscription listener.
                    val sPhoneStateListener = SPhoneStateListener(callCallbackListener!!, this@PhoneCallStateListenerDelegator, 0)
                    telephonyManager!!.registerTelephonyCallback(defaultCallbackExecutor, sPhoneStateListener)
                    if (sPhoneListeners == null) {
                        sPhoneListeners = ArrayList()
                    }
                    sPhoneListeners!!.add(sPhoneStateListener)
                    Bamboo.info("phone call : registerer the registerTelephonyCallback for default subscription")

                } else {
                    val legacyPhoneStateListener = LegacyPhoneStateListener(callCallbackListener, this@PhoneCallStateListenerDelegator, 0)
                    telephonyManager!!.listen(legacyPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                    if (legacyListeners == null) {
                        legacyListeners = ArrayList()
                    }
                    legacyListeners!!.add(legacyPhoneStateListener)
                    Bamboo.info("phone call : registerer the event listener for default subscription")
                }
            }
        } catch (t: Throwable) {
            Bamboo.error(t, "Exception while registering PhoneStateListener")
        }
    }

    /**
     * Each list is detached inside its own try, so a failure in the legacy loop does not skip the
     * S loop. A throw still stops the rest of that one list. The lists are not cleared, so a later
     * register() adds to the entries already kept.
     */
    fun unRegister() {
        try {
            legacyListeners?.let { listeners ->
                if (listeners.size > 0) {
                    for (legacyPhoneStateListener in listeners) {
                        // LISTEN_NONE stops all events for that listener.
                        telephonyManager!!.listen(legacyPhoneStateListener, PhoneStateListener.LISTEN_NONE)
                        Bamboo.info("phone call : un-listen the legacyPhoneStateListener - %s", legacyPhoneStateListener)
                    }
                }
            }
        } catch (ignored: Throwable) {
        }

        try {
            sPhoneListeners?.let { listeners ->
                if (listeners.size > 0) {
                    for (sListener in listeners) {
                        // Every S listener is unregistered through the default telephonyManager,
                        // including those registered on per-subscription managers.
                        telephonyManager!!.unregisterTelephonyCallback(sListener)
                        Bamboo.info("phone call : un-register the sPhoneStateListener - %s", sListener)
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        // Shared by every delegator, as unlisten drops one and the next broadcast creates another.
        private val defaultCallbackExecutor by lazy { Executors.newSingleThreadExecutor() }
    }
}
