package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.annotations.SerializedName

/**
 * Class which contains the response to the device check-in
 * API
 */
class CheckInResponse {

    /**
     * API token
     */
    private var token: String? = null

    /**
     * Should the setup screen be locked or not. This flag is returned
     * as part of the check-in response
     */
    @SerializedName("lock_setup_screens")
    private var mLockSetupScreens: Boolean? = null

    @SerializedName("eula_url")
    var eulaURL: String? = null
        /**
         * Assigned only through Gson's field reflection when the response is parsed.
         */
        private set

    fun token(): String? {
        return token
    }

    fun shouldLockSetupScreens(): Boolean {
        // Throws NullPointerException when the response lacked lock_setup_screens.
        return mLockSetupScreens!!
    }
}
