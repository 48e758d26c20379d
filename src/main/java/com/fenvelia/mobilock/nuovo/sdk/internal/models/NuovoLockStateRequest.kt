/*
 * Wraps one lock state model under the JSON key "device" for Gson.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName

class NuovoLockStateRequest(
    @SerializedName("device")
    private val device: NuovoLockStateModel
)
