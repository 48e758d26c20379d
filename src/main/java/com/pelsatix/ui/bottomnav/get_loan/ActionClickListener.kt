/*
 * Routes clicks from several unrelated screens through one View.OnClickListener: each screen or
 * list adapter builds an ActionClickListener with itself as target, a holder, dialog or view as
 * payload, and a fixed kind. Kinds 0 to 2 pass the tapped row's current position and list item to
 * the adapter's listener. Kind 3 also moves a single-row selection, kind 4 leaves a chat, and
 * every other kind completes the additional setup screen. The listener keeps no state of its own
 * and reads the adapter, list and position only when the click happens, so it sees changes made
 * after it was attached.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.app.Dialog
import android.view.View
import auth.DeviceAuth
import model.ChatMessage
import com.pelsatix.ui.bottomnav.home.LoanAdapter
import com.pelsatix.ui.bottomnav.home.TransactionAdapter
import com.pelsatix.ui.bottomnav.pay_loan.LoanListAdapter
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.DeviceInfoWork
import com.elvalio.revechatsdk.R
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity
import app.policy.EnterpriseManager
import app.setup.AdditionalSetupFragment
import app.util.SdkLogger

/**
 * One click listener shared by several screens. kind picks the branch, and target and payload
 * must be the types that branch casts to, or the cast throws ClassCastException.
 */
class ActionClickListener(
    val target: Any, val payload: Any,
    val kind: Int
) :
    View.OnClickListener {
    /**
     * Each branch casts before doing anything, so a wrong target or payload for a kind fails on
     * the first click, not when the listener is built.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Kind 0 is attached by LoanTimelineAdapter.onBindViewHolder; when the adapter has
                // no listener set, the tap does nothing.
                val adapter = target as LoanTimelineAdapter
                val holder = payload as LoanTimelineAdapter.TimelineViewHolder
                val listener = adapter.listener
                if (listener != null) {
                    listener.onItemClick(
                        holder.adapterPosition,
                        adapter.timelineAdapterArrayList[holder.adapterPosition]
                    )
                }
            }

            1 -> {
                val adapter = target as LoanAdapter
                // The position is read from the holder at click time, so the loan passed on is the
                // one the row shows now, not the one it was bound with.
                val holder = payload as LoanAdapter.LoanViewHolder
                val listener = adapter.listener
                if (listener != null) {
                    listener.onItemClick(holder.adapterPosition, adapter.loans[holder.adapterPosition])
                }
            }

            2 -> {
                val adapter = target as TransactionAdapter
                val holder = payload as TransactionAdapter.TransactionViewHolder
                // TransactionAdapter's listener field is named itemClickListener, unlike the other
                // adapters.
                val listener = adapter.itemClickListener
                if (listener != null) {
                    listener.onItemClick(holder.adapterPosition, adapter.transactions[holder.adapterPosition])
                }
            }

            3 -> {
                val adapter = target as LoanListAdapter
                val holder = payload as LoanListAdapter.LoanViewHolder
                // The old selectedPosition is notified before it changes, so that row rebinds
                // without its selection; the new row is then rebound with it. Example: with row 2
                // selected, a tap on row 5 redraws rows 2 and 5, sets selectedPosition to 5, then
                // sends loanList[5] to loanClickListener.
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = holder.adapterPosition
                adapter.notifyItemChanged(holder.adapterPosition)
                if (adapter.loanClickListener != null) {
                    adapter.loanClickListener!!.onLoanClick(
                        holder.adapterPosition,
                        adapter.loanList[holder.adapterPosition]
                    )
                }
            }

            4 -> {
                val fragment = target as com.elvalio.revechatsdk.ui.fragment.ChatFragment
                val dialog = payload as Dialog
                // Saving the farewell message is best effort: any exception is only logged, and
                // the chat is still closed below.
                try {
                    val message = ChatMessage(
                        fragment.getString(R.string.revechatsdk_you_left_chat),
                        System.currentTimeMillis(), 4
                    )
                    com.elvalio.revechatsdk.ui.ChatUtils.saveMessage(ReveChatActivity.instance.context, message)
                } catch (e: Exception) {
                    SdkLogger.logException(fragment.logTag, e)
                }
                (ReveChatActivity.instance.context as ReveChatActivity).chatClosedManually = true
                // By this point the activity has been flagged as closed by the user; the chat is
                // then closed, the confirm dialog dismissed and the feedback form shown, in that
                // order.
                com.elvalio.revechatsdk.ui.ChatApi.closeChat()
                dialog.dismiss()
                com.elvalio.revechatsdk.ui.UIManager.INSTANCE.showFeedbackForm()
            }

            else -> {
                val fragment = target as AdditionalSetupFragment
                val completeButton = payload as View
                // Completion runs only when the button is enabled and DeviceAuth holds a token;
                // otherwise the click does nothing.
                if (completeButton.isEnabled && DeviceAuth.hasToken()) {
                    // Both flags are written first, before the lock task is stopped and the
                    // activity finished.
                    SecurePrefs.putValue("asked_additional_permissions", true)
                    SecurePrefs.putValue("key_launch_nuovo_ui_on_reboot", false)
                    // Lifts the suspension of these two packages through EnterpriseManager.
                    EnterpriseManager.setPackageSuspended("com.transsion.powercenter", false)
                    EnterpriseManager.setPackageSuspended("com.transsion.batterylab", false)
                    val activity = fragment.activity
                    if (activity != null) {
                        // checkAndStopLockTask needs an activity, so it is skipped while the
                        // fragment is detached.
                        NuovoUtils.checkAndStopLockTask(activity)
                    }
                    val utils = NuovoUtils
                    // The EULA screen opens only when acceptance is still needed, using the stored
                    // eula_url with "&&q=setup" appended.
                    if (utils.isEulaAcceptanceNeeded) {
                        val currentActivity = fragment.activity
                        if (currentActivity != null) {
                            utils.launchEulaActivity(currentActivity, SecurePrefs.getString("eula_url", null) + "&&q=setup", true)
                        }
                    }
                    val logger = Bamboo
                    logger.warnWithUser("AdditionSetupScreen : Going to finish additional setup screen after user clicked on complete setup button")
                    // requireActivity throws when the fragment is detached; that failure, like any
                    // from stopLockTask, is swallowed, so finishing and scheduling still run.
                    try {
                        fragment.requireActivity().stopLockTask()
                        logger.warnWithUser("Stopping lock task for additional setup activity")
                    } catch (e: Exception) {
                        // a failure to stop the lock task is ignored
                    }
                    fragment.activity?.finish()
                    // DeviceInfoWork is scheduled last, after the activity has been asked to
                    // finish.
                    DeviceInfoWork.schedule(true)
                }
            }
        }
    }
}
