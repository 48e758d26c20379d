package testing

import androidx.test.core.app.ApplicationProvider
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUser
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.UserX
import kotlin.random.Random
import stubs.servers.LoanBackend

/** Registers a new user on the stub backend and stores its session as sign-in does; returns the phone number. */
fun signedInUser(): String {
    LocalServers.start()
    val phone = "2567" + Random.nextInt(10_000_000, 99_999_999)
    val token = LoanBackend.signUp(phone, "Ann", "Okello", "1357")
    val user = LoggedInUser(token, UserX(firstName = "Ann", phoneNumber = phone, loanLimit = 50_000, status = "INCOMPLETE"))
    SessionPreferences(ApplicationProvider.getApplicationContext()).apply {
        authToken = token
        userNumber = phone
        this.user = user
    }
    LoggedInUserData.loggedInUser = user
    return phone
}
