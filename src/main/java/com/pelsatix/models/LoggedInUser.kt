/*
 * Gson model for a login payload: an access token plus its user, both given default values.
 */
package com.pelsatix.models

import com.google.gson.annotations.SerializedName

data class LoggedInUser(
    @SerializedName("access_token")
    var accessToken: String? = "",
    @SerializedName("user")
    var user: UserX = UserX()
)
