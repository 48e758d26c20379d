/*
 * Coordinates enrollment UI state: a weak reference to the current context, one shared dialog slot
 * and the host's NuovoEventListener. handleEnrollmentStatus is the hub; it passes each status to
 * the listener and then queues the matching dialog task through RxTaskRunner. For several
 * statuses, the dialog is skipped when the listener returns true. Dialogs built here and in
 * DeviceAdminConsentTask are parked in progressDialog, and each new one dismisses the one showing
 * first. Those builders dereference contextRef with !!, so attachContext must run before any
 * dialog is shown. Messages go to the listener first and fall back to EventBus or a notification.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Window
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus.*
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.NuovoEventListener
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NotificationHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import api.result.MessageEvent
import auth.DeviceAuth
import crypto.LogUploader
import app.policy.EnterpriseManager
import org.greenrobot.eventbus.NoSubscriberEvent

object EnrollmentManager {

    /**
     * Weak, so this singleton does not keep a context alive; get() may return null once it is
     * collected, and the dialog code then fails at context!! inside its try block.
     */
    internal var contextRef: WeakReference<Context>? = null
    private var eventListener: NuovoEventListener? = null
    /**
     * One slot shared by all dialogs; DeviceAdminConsentTask and showErrorDialog cast it to
     * AlertDialog.
     */
    internal var progressDialog: Dialog? = null

    /**
     * Does nothing until device admin is active. It then reloads enterprise settings on the io
     * scheduler, and CheckinConfirmObserver schedules checkin confirmation whether the reload
     * succeeds or fails. Last, it opens the EULA activity if acceptance is still needed, using the
     * stored eula_url with a setup query appended.
     */
    fun completeEnrollmentWithoutKnox() {
        if (!DeviceAdminHelper.isAdminActive) {
            return
        }

        EnterpriseManager.reloadSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        CheckinConfirmObserver()
                )
        Bamboo.warnWithUser("Complete enrollment without knox activation")

        if (NuovoUtils.isEulaAcceptanceNeeded) {
            NuovoUtils.launchEulaActivity(
                    Nuovo.INSTANCE.context(),
                    SecurePrefs.getString("eula_url", null) + "&&q=setup",
                    true
            )
        }
    }

    fun notifyInitialised() {
        eventListener?.let {
            it.onLibraryInitialised()
        }
    }

    /**
     * Closes any showing dialog before the reference is replaced; the slot still holds the
     * dismissed dialog. Passing null stores a reference whose get() returns null.
     */
    fun attachContext(context: Context?) {
        try {
            progressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (igonore: Exception) {
        }
        contextRef = WeakReference(context)
    }

    fun setEventListener(listener: NuovoEventListener?) {
        this.eventListener = listener
    }

    /**
     * Delivery order: first the listener's postNewReminder. If there is no listener or it returns
     * false, the message goes to the bus when some subscriber takes MessageEvent. Otherwise
     * NotificationHelper receives a NoSubscriberEvent wrapping it. The casts assume
     * Nuovo.instance() is a NuovoInternal.
     */
    fun postMessage(message: Message) {
        val delivered = eventListener?.postNewReminder(message) ?: false
        if (!delivered) {
            if ((Nuovo.instance() as NuovoInternal).bus.hasSubscriberForEvent(MessageEvent::class.java)) {
                (Nuovo.instance() as NuovoInternal).bus.post(
                        MessageEvent(message)
                )
            } else {
                NotificationHelper.onMessageEvent(
                        NoSubscriberEvent((Nuovo.instance() as NuovoInternal).bus,
                                MessageEvent(message))
                )
            }
        }
    }

    /**
     * Opens the system add-device-admin screen for DeviceAdminHelper.adminComponent, with the
     * explanation taken from string resources; a null contextRef throws at !! and is caught and
     * reported.
     */
    fun launchAdminActivation(deviceAdminExplanationString: String) {
        try {
            val context = contextRef!!.get()
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, DeviceAdminHelper.adminComponent)
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context?.getString(R.string.nuovo_device_admin_description))
            context?.startActivity(intent)
            Bamboo.warnWithUser("Started admin activation activity")
        } catch (e: Exception) {
            Bamboo.infoThrowableWithUser(e, "Exception while launching admin activity")
        }
    }

    /**
     * First it reports the status, and for FAILED or a user cancel it may call uploadLogs; errors
     * there are swallowed so the listener is still told. A true answer from the listener
     * suppresses the dialogs for FAILED, DEVICE_NOT_SUPPORTED, WAITING_FOR_DEVICE_ADMIN, ENROLLED
     * and NOT_READY_FOR_INLINE_ENROLLMENT. Progress, cancel and timeout statuses act regardless.
     * Returns false on every path.
     */
    fun handleEnrollmentStatus(status: EnrollmentStatus): Boolean {
        try {
            Bamboo.warnWithUser("Enrollment status to return -> Status = %s, Code = %s",
                    status.description(), status.code())
            if (status == EnrollmentStatus.FAILED) {
                if (status.code() != EnrollmentStatus.NO_INTERNET) {
                    val context = Nuovo.instance().context()
                    val errorMessage = context?.getString(R.string.nuovo_device_enrollment_failed, status.code(), status.description())
                    Bamboo.warnWithUser("errorMessage %s", errorMessage)
                    uploadLogs()
                }
            } else if (status == EnrollmentStatus.ENROLLMENT_CANCELLED_BY_USER) {
                Bamboo.warnWithUser("Enrollment canceled by User")
                uploadLogs()
            }
        } catch (ignore: Exception) {
        }
        val context = Nuovo.instance().context()
        val blocked = eventListener?.onEnrollmentStatusUpdated(status) ?: false
        when (status) {
            KNOX_ACTIVATION_IN_PROGRESS, IN_PROGRESS, KNOX_ACTIVATION_COMPLETE -> {
                context?.getString(R.string.nuovo_progress)
                RxTaskRunner.runOnMain(ShowProgressTask(this))

            }

            FAILED -> {
                if (!blocked) {
                    val errorMessage: String? =
                            when {
                                // 2001: no internet connection
                                status.code() == 2001 -> {
                                    context?.getString(R.string.nuovo_no_internet)
                                }

                                else -> {
                                    context?.getString(R.string.nuovo_device_enrollment_failed, status.code(), status.description())
                                }
                            }
                    showErrorDialog(errorMessage)
                }
            }

            DEVICE_NOT_SUPPORTED -> {
                if (!blocked) {
                    showErrorDialog(context?.getString(R.string.nuovo_device_not_supported))
                }
            }
            ENROLLMENT_CANCELLED_BY_USER -> {
                //Stop progress dialog
                try {
                    // A dismiss failure is reported, not thrown, so the delayed task below is
                    // still scheduled.
                    progressDialog?.let {
                        Bamboo.warnWithUser("Stopping progress dialog")
                        progressDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    Bamboo.infoThrowableWithUser(e, "Exception while stopping progress dialog")
                }
                // StopProgressTask runs five seconds after the dialog closes.
                RxTaskRunner.runAfterDelay(5, TimeUnit.SECONDS, StopProgressTask())
            }
            WAITING_FOR_DEVICE_ADMIN -> {
                if (!blocked) {
                    RxTaskRunner.runOnMain(DeviceAdminConsentTask(this))
                }
            }

            ENROLLED -> {
                if (!blocked) {
                    showErrorDialog(context?.getString(R.string.nuovo_device_enrolled))
                }
            }
            NOT_READY_FOR_INLINE_ENROLLMENT -> {
                if (!blocked) {
                    showErrorDialog(context?.getString(R.string.nuovo_device_not_ready))
                }
            }
            KNOX_ACTIVATION_TIME_OUT -> {
                val message = context?.getText(R.string.complete_setup_description).toString()
                // Runs whatever blocked says, handing the complete_setup_description text to
                // ShowSkipOrActivateTask.
                RxTaskRunner.runOnMain(ShowSkipOrActivateTask(this, message))
            }
            else -> {}
        }
        return false
    }

    /**
     * Builds a one-button AlertDialog whose OK maps to DialogActionListener action 0, which only
     * dismisses it and clears the slot; the dialog is not cancelable, so OK is the only way out.
     */
    fun showErrorDialog(message: String?) {
        RxTaskRunner.runOnMain(object : SafeCompletableObserver() {
            override fun run() {
                val context = contextRef!!.get()
                try {
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                } catch (ignore: Exception) {
                }
                try {
                    // The slot is replaced before configuration so the listener's dismiss targets
                    // this dialog.
                    progressDialog = android.app.AlertDialog.Builder(context).create()
                    progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    (progressDialog as android.app.AlertDialog).setMessage(message)
                    progressDialog?.setCanceledOnTouchOutside(false)
                    (progressDialog as android.app.AlertDialog).setButton(DialogInterface.BUTTON_POSITIVE,
                            context!!.getText(R.string.nuovo_ok),
                            DialogActionListener(this@EnrollmentManager, 0))
                    progressDialog?.setCancelable(false)
                    progressDialog?.setCanceledOnTouchOutside(false)
                    progressDialog?.show()
                    Bamboo.warnWithUser("Showing error message dialog")
                } catch (e: Exception) {
                    Bamboo.infoThrowableWithUser(e, "Exception while showing error message dialog")
                    e.printStackTrace()
                }

            }
        })
    }

    fun getProgressDialog(): Dialog? {
        return this.progressDialog
    }

    fun setProgressDialog(dialog: Dialog?) {
        progressDialog = dialog
    }

    fun getContextRef(): WeakReference<Context>? {
        return this.contextRef
    }

    /**
     * Null when no listener is set; otherwise whatever Intent the listener's onDeviceLocked
     * returns.
     */
    fun getDeviceLockIntent(): Intent? {
        return eventListener?.onDeviceLocked()
    }

    fun notifyDeviceUnlocked() {
        eventListener?.onDeviceUnLocked()
    }

    /**
     * Acts only when DeviceAuth has a token; it then sets isEnabled to false on the LogUploader
     * instance, if one exists.
     */
    fun uploadLogs() {
        if (DeviceAuth.hasToken()) {
            Bamboo.warnWithUser("--------------Uploading logs --------------")
            LogUploader.getInstance()?.isEnabled = false
        } else {
            Bamboo.warnWithUser("Not able to upload the logs")
        }
    }

    /**
     * Scheduled five seconds after a user cancel; it only calls Utils.subscribeToComponentR.
     */
    class StopProgressTask : SafeCompletableObserver() {
        override fun run() {
            Utils.subscribeToComponentR()
        }
    }
}
