package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import app.policy.EnterpriseManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

internal object ResetController {

    fun resetDevice() {
        Bamboo.warnWithUser("Received Death orders, Killing self")

        // Mark the confirmation Flag
        SecurePrefs.putValue("key_is_death_confirmed", true)

        // The death flag is already stored, so it stays set even when the reset below throws.
        // Failures are only logged.
        try {
            val resetObservable = EnterpriseManager.resetDevice()

            // A null observable throws here and is handled by the catch.
            resetObservable!!.subscribeOn(Schedulers.io()).onErrorComplete()
                    .subscribe(ResetCompleteConsumer.sharedInstance)
        }catch (e: Exception){
            Bamboo.infoThrowableWithUser(e, "Exception while resetting device:")
        }
    }

    internal class ResetCompleteConsumer<T : Any> : Consumer<T> {
        /**
         * The cast runs on every value, so a non-null value that is not a Boolean throws
         * ClassCastException.
         */
        override fun accept(aBoolean: T) {
            handleResetComplete(aBoolean as Boolean?)
        }

        /**
         * The completed value is ignored, so DEVICE_DELETED is reported even for false. The
         * status is reported first, and the SDK's data (token, preferences, storage, ping) is
         * cleared five seconds later, once the acknowledgements under way have gone with the token.
         */
        private fun handleResetComplete(completed: Boolean?) {
            EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.DEVICE_DELETED)
            Utils.subscribeToComponentR()
            RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, ResetApplicationDataTask())
        }

        companion object {
            val sharedInstance = ResetCompleteConsumer<Any>()
        }
    }

    internal class ResetApplicationDataTask : SafeCompletableObserver() {
        override fun run() {
            ComponentTask.RESET_APPLICATION_DATA.call()
        }
    }
}
