package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName

/**
 * The server's answer whether the device's deletion is confirmed.
 */
class WipeActionConfirmResponse {
    @SerializedName("action_confirmed")
    var isActionConfirmed: Boolean = false
}
