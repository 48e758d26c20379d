/*
 * Turns check-in and enterprise-license events from the SDK's event bus into enrollment statuses.
 * A successful check-in may open setup or EULA screens and ask for a battery-optimization
 * exemption. On trial-provider devices with an active admin, it then starts license activation
 * with a five-minute watchdog; otherwise it schedules confirm check-in directly. Check-in, confirm
 * check-in and activation errors become a FAILED status with a code, and
 * Utils.subscribeToComponentR runs five seconds later. The object registers itself on the bus when
 * first accessed, so its handlers only run once some member has been touched.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.controllers

import android.annotation.SuppressLint
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.EnrollmentManager
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoException
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.CheckInWorker
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.ConfirmCheckinWorker
import api.result.AbstractErrorEvent
import api.result.CheckInSuccess
import api.result.ConfirmCheckInSuccessEvent
import api.result.ConnectionFailure
import api.result.EnterpriseLicenseActivated
import api.result.EnterpriseLicenseActivationError
import api.result.UnexpectedFailure
import app.policy.EnterpriseManager

import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer
import rx.Observable

/**
 * Handles the Checkin and Associated Api Callbacks from Nuovo
 */
internal object EnrollmentController {

    /**
     * Every handler is sticky, so on registration the last event already posted of each subscribed
     * type is delivered at once, even if it was posted before this object existed.
     */
    init {
        (Nuovo.instance() as NuovoInternal).bus.register(this)
    }

    /**
     * Schedules a 5 minute timeout for the Knox license activation
     */
    fun scheduleKnoxTimeout() {
        // Only device owners get the watchdog, so on other devices activation has no timeout here.
        if (DeviceAdminHelper.isDeviceOwner) {
            // Emits a single true after five minutes, on the io scheduler, into
            // KnoxTimeoutObserver. The subscription is not kept, so it cannot be cancelled.
            Observable.just(true).delay(5L,
                    TimeUnit.MINUTES)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(KnoxTimeoutObserver())
        }
    }

    fun reportEnrollmentFailure(event: AbstractErrorEvent) {
        // The status comes from EnrollmentStatus.FAILED and its code and description are filled in
        // below before it is handed on.
        val enrollmentStatus = EnrollmentStatus.FAILED

        try {
            // Branches are tried in order, so an HTTP error wins: a 401 response gives code 401
            // with the event's message. IOException or NuovoException gives NO_INTERNET, and any
            // other Exception gives UNKNOWN. A null throwable, or a non-Exception Throwable, with
            // no HTTP error matches no branch and sets nothing.
            when {
                event.hasHttpError() -> {
                    // If hasHttpError is true but httpError is null, the !! throws and the catch
                    // below reports UNKNOWN instead.
                    enrollmentStatus.setCode(event.httpError?.code()!!)
                    enrollmentStatus.setDescription(event.errorMessage)
                }
                event.throwable is IOException || event.throwable is NuovoException -> {
                    enrollmentStatus.setCode(EnrollmentStatus.NO_INTERNET)
                }
                event.throwable is Exception -> {
                    enrollmentStatus.setCode(EnrollmentStatus.UNKNOWN)
                    enrollmentStatus.setDescription(event.throwable!!.message)
                }
            }
        } catch (e: Exception) {
            enrollmentStatus.setCode(EnrollmentStatus.UNKNOWN)
            enrollmentStatus.setDescription(event.throwable?.message)
        }

        EnrollmentManager.handleEnrollmentStatus(enrollmentStatus)

        // Runs EnrollmentFailureTask five seconds after the status has been handed on.
        RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, EnrollmentFailureTask())
    }

    fun scheduleCheckIn() {
        try {
            Bamboo.warnWithUser("Scheduling a CheckIn Job")
            // Reports IN_PROGRESS and pushes the current lock state before the worker is queued.
            // An exception in any of these steps is only logged, so no FAILED status follows it.
            EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.IN_PROGRESS)
            EnterpriseManager.setLockState(Nuovo.INSTANCE.isLocked())
            CheckInWorker.scheduleCheckIn()
        } catch (e: Exception) {
            Bamboo.warnWithUser("Exception in scheduling CheckIn Job %s", e)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("NewApi")
    fun onCheckinSuccess(event: CheckInSuccess?) {
        RxTaskRunner.runOnMain(object : SafeCompletableObserver() {
            override fun run() {
                Bamboo.warnWithUser("Received CheckInSuccess event")
                // Additional setup takes precedence over the EULA. The EULA is shown only when
                // acceptance is needed and the device is either not Samsung, or is Samsung without
                // a trial provider.
                if (Utils.shouldShowAdditionalPermissions() && DeviceAdminHelper.isAdminActive) {
                    NuovoUtils.launchAdditionalSetup()
                } else if (NuovoUtils.isEulaAcceptanceNeeded
                        && (Utils.isSamsung()
                                && !EnterpriseManager.isTrialProvider()
                                || !Utils.isSamsung())) {
                    Nuovo.INSTANCE.showEULA()
                }

                if (AndroidVersion.INSTANCE.canUseKiosk() && !Utils.isIgnoringBatteryOptimizations(Nuovo.INSTANCE.context(),
                                Nuovo.INSTANCE.context().packageName)) {
                    // The exemption request comes one second after the setup or EULA screen above
                    // was started.
                    RxTaskRunner.runAfterDelayOnMain(1, TimeUnit.SECONDS, object : SafeCompletableObserver() {
                        override fun run() {
                            Bamboo.warnWithUser("Checkin Complete, Going to ask battery optimization permission")
                            Utils.requestBatteryOptimizationExemption(Nuovo.INSTANCE.context())
                        }
                    })
                }

                // Forced to true here, whereas scheduleCheckIn passed the current Nuovo.isLocked
                // value.
                EnterpriseManager.setLockState(true)

                // Call to activate license for KNOX SDK
                if (EnterpriseManager.isTrialProvider()) {
                    // With an inactive admin, only WAITING_FOR_DEVICE_ADMIN is reported and
                    // nothing is scheduled. With an active admin and no stored activation,
                    // activation starts. If activation is already stored, confirm check-in is
                    // scheduled at once.
                    Bamboo.warnWithUser("ELM:: Checkin Complete, shouldActivateLicense true")

                    // If admin is not active for knox, then don't
                    // activate the License
                    if (!DeviceAdminHelper.isAdminActive) {
                        Bamboo.warnWithUser("ELM:: Checkin Complete, Waiting for Device Admin Activation")
                        EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.WAITING_FOR_DEVICE_ADMIN)
                    } else if (DeviceAdminHelper.isAdminActive && !SecurePrefs.getBoolean("is_license_activated")) {
                        EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_IN_PROGRESS)
                        Bamboo.warnWithUser("ELM:: Checkin Complete and admin also activated, Going to activate lincese")
                        // The result comes back as onEnterpriseLicenseActivated or
                        // onEnterpriseLicenseActivationError.
                        EnterpriseManager.activateLicense(true)
                        scheduleKnoxTimeout()
                    } else {
                        ConfirmCheckinWorker.scheduleConfirmCheckIn()
                    }
                } else {
                    Bamboo.warnWithUser("ELM:: Checkin Complete, shouldActivateLicense false")
                    ConfirmCheckinWorker.scheduleConfirmCheckIn()
                }
            }
        })

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConfirmCheckInError(event: UnexpectedFailure) {
        Bamboo.warnWithUser("Received ConfirmCheckInError event")
        reportEnrollmentFailure(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConfirmCheckInSuccess(event: ConfirmCheckInSuccessEvent?) {
        Bamboo.warnWithUser("Received ConfirmCheckInSuccess event")
        // Passing false means no new check-in can be scheduled. An already enrolled device goes on
        // to the push-token check.
        NuovoController.evaluateEnrollment(false)
        EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.ENROLLED)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEnterpriseLicenseActivated(event: EnterpriseLicenseActivated?) {
        Bamboo.warnWithUser("Received EnterpriseLicenseActivated event")
        // Confirm check-in is scheduled only after the settings reload ends, but
        // KNOX_ACTIVATION_COMPLETE is reported without waiting for it.
        EnterpriseManager.reloadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(ConfirmCheckinObserver())

        EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_COMPLETE)

        if (Utils.shouldRequestRuntimePermissions()) {
            NuovoUtils.launchAdditionalSetup()
        } else if (NuovoUtils.isEulaAcceptanceNeeded) {
            // The setup query suffix is appended to the stored EULA URL.
            NuovoUtils.launchEulaActivity(Nuovo.INSTANCE.context(),
                    SecurePrefs.getString("eula_url", null) + "&&q=setup",
                    true)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEnterpriseLicenseActivationError(event: EnterpriseLicenseActivationError?) {
        Bamboo.warnWithUser("Received EnterpriseLicenseActivationError event")

        val enrollmentStatus = EnrollmentStatus.FAILED
        enrollmentStatus.setCode(2003)
        enrollmentStatus.setDescription("UNKNOWN")
        // Device owners are not failed. They get KNOX_ACTIVATION_TIME_OUT only while not yet
        // enrolled, and the five-minute watchdog can report the same status again later.
        if (DeviceAdminHelper.isDeviceOwner) {
            if (!(Nuovo.instance() as NuovoInternal).isEnrolledInternal()) {
                Bamboo.warnWithUser("Send KNOX_ACTIVATION_TIME_OUT event as received EnterpriseLicenseActivationError")
                EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_TIME_OUT)
            }
            return
        }

        // Posting ConnectionFailure next reaches onEventMainThread here. Its
        // reportEnrollmentFailure then fills the status with UNKNOWN and the message "Knox
        // activation failed", because a plain Exception is not an IOException. It also queues its
        // own EnrollmentFailureTask, so subscribeToComponentR is scheduled twice.
        EnrollmentManager.handleEnrollmentStatus(enrollmentStatus)
        (Nuovo.instance() as NuovoInternal).postEvent(ConnectionFailure(Exception("Knox activation failed")))
        RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, KnoxActivationFailureTask())
    }

    internal class KnoxActivationFailureTask : SafeCompletableObserver() {
        override fun run() {
            Utils.subscribeToComponentR()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ConnectionFailure) {
        Bamboo.warnWithUser("Received CheckInError event")
        reportEnrollmentFailure(event)
    }

    internal class EnrollmentFailureTask : SafeCompletableObserver() {
        override fun run() {
            Utils.subscribeToComponentR()
        }
    }

    /**
     * Success and error both schedule confirm check-in, and no Disposable is kept.
     */
    internal class ConfirmCheckinObserver : SingleObserver<Any> {
        override fun onSubscribe(disposable: Disposable) {
        }

        override fun onSuccess(t: Any) {
            ConfirmCheckinWorker.scheduleConfirmCheckIn()
        }

        override fun onError(e: Throwable) { // Confirm the checkin even when Knox reports an error
            ConfirmCheckinWorker.scheduleConfirmCheckIn()
        }

    }

    /**
     * Conditions are checked when the delay fires, so an activation stored or an enrollment
     * completed during the five minutes means no timeout is reported. Errors are ignored.
     */
    internal class KnoxTimeoutObserver : Observer<Boolean> {
        override fun onCompleted() {
        }

        override fun onNext(aBoolean: Boolean?) {
            if (!SecurePrefs.getBoolean("is_license_activated") && DeviceAdminHelper.isDeviceOwner
                    && !(Nuovo.instance() as NuovoInternal).isEnrolledInternal()) {
                // The status is reported on the main thread, while the delay was scheduled on the
                // io scheduler.
                RxTaskRunner.runOnMain(KnoxTimeoutTask())
            }
        }

        override fun onError(e: Throwable) {}

        class KnoxTimeoutTask : SafeCompletableObserver() {
            override fun run() {
                Bamboo.warnWithUser("Send KNOX_ACTIVATION_TIME_OUT event as knox is not activated")
                EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.KNOX_ACTIVATION_TIME_OUT)
            }
        }
    }
}
