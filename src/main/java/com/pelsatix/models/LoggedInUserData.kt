package com.pelsatix.models

/**
 * The signed-in user and the data cached for this run of the app.
 */
object LoggedInUserData {
    var loggedInUser: LoggedInUser? = null

    val loggedInUserX: UserX?
        get() = loggedInUser?.user

    var bannerData: StaticDataResponse? = null
}
