/*
 * Reacts to account changes, whether they come through the account listener callback or an
 * account-removed broadcast, by running the same handleAccountChange routine. When the device
 * holds an auth token, it shows a one-time EULA notification guarded by a stored flag and then
 * calls EnterpriseManager.onReset. Whether or not a token is present, it then emits an inactivity
 * update.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.accounts.Account
import android.accounts.OnAccountsUpdateListener
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NotificationHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.InactivityManager
import app.policy.EnterpriseManager

class AccountChangedListener : BroadcastReceiver(), OnAccountsUpdateListener {
    /**
     * Builds the filter for the platform account-removed broadcast, for use when this receiver is
     * registered.
     */
    fun createAccountRemovedFilter(): IntentFilter {
        return IntentFilter("android.accounts.action.ACCOUNT_REMOVED")
    }

    fun handleAccountChange() {
        if (DeviceAuth.hasToken()) {
            val isShownOnAccountAddsEnabled = SecurePrefs.getBooleanOrDefault(
                    "show_eula_on_first_account_add",
                    false)

            val eulaUrl = SecurePrefs.getString("eula_url", null)
            // The notification needs both the feature flag and a non-empty stored EULA URL.
            if (isShownOnAccountAddsEnabled && !TextUtils.isEmpty(eulaUrl)) {
                val isShownOnAccountAdd = SecurePrefs.getBooleanOrDefault(
                        "tos_shown_on_account_add", false)
                if (!isShownOnAccountAdd) {
                    // The EULA notification is shown only once, on the first account add
                    Bamboo.warnWithUser("going to show eula :)")
                    // The flag is written before the notification is shown, so if showing it
                    // throws, it is not attempted again on later changes.
                    SecurePrefs.putValue("tos_shown_on_account_add",
                            true)
                    // The hash code of the stored URL is passed as the first argument, and the
                    // link gets "&&q=firstacc" appended.
                    NotificationHelper.showEulaNotification(
                            SecurePrefs.getString("eula_url", "default")
                                    .hashCode(),
                            "EULA",
                            SecurePrefs.getString("eula_message_on_first_account_add", ""),
                            SecurePrefs.getString("eula_url", "") +
                                    "&&q=firstacc")
                }
            }

            EnterpriseManager.onReset()
        }

        InactivityManager.emitUpdate()
    }

    override fun onAccountsUpdated(accounts: Array<out Account>) {
        handleAccountChange()
    }

    override fun onReceive(context: Context, intent: Intent) {
        handleAccountChange()
    }
}
