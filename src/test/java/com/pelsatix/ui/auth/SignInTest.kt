package com.pelsatix.ui.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import auth.prefs.SessionPreferences
import com.chaos.view.PinView
import com.pelsatix.R
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.servers.LoanBackend
import testing.LocalServers
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val phone = "07" + Random.nextInt(10_000_000, 99_999_999)
    private lateinit var activity: AuthActivity

    @Before
    fun servers() {
        LocalServers.start()
    }

    private fun open() {
        activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_auth) as NavHostFragment).navController

    private fun reach(destination: Int) {
        waitUntil { nav.currentDestination?.id == destination }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T : Fragment> shown(): T = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_activity_auth)!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Types on the keypad, after deleting what is there. */
    private fun keys(digits: String) {
        repeat(4) { click(com.yogacp.garletix.R.id.garletixRight) }
        val ids = listOf(com.yogacp.garletix.R.id.garletix0, com.yogacp.garletix.R.id.garletix1,
            com.yogacp.garletix.R.id.garletix2, com.yogacp.garletix.R.id.garletix3, com.yogacp.garletix.R.id.garletix4,
            com.yogacp.garletix.R.id.garletix5, com.yogacp.garletix.R.id.garletix6, com.yogacp.garletix.R.id.garletix7,
            com.yogacp.garletix.R.id.garletix8, com.yogacp.garletix.R.id.garletix9)
        digits.forEach { click(ids[it - '0']) }
    }

    private fun toastShown(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    private fun signedInToMain() {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val prefs = SessionPreferences(ApplicationProvider.getApplicationContext())
        assertNotNull(prefs.authToken)
        assertEquals(phone, prefs.userNumber)
    }

    @Test
    fun newNumberAcceptsTermsRegistersVerifiesOtpAndCreatesPin() {
        open()
        activity.findViewById<EditText>(R.id.etPhone).setText(phone)
        click(R.id.btnContinue)
        reach(R.id.acceptInitialTermsBottomSheetFragment2)
        shown<AcceptInitialTermsBottomSheetFragment>().binding.agreeButton.performClick()
        reach(R.id.registerFragment)

        activity.findViewById<EditText>(R.id.etFirstName).setText("Ann")
        activity.findViewById<EditText>(R.id.etLastName).setText("Okello")
        click(R.id.btnRegister)
        reach(R.id.OTPVerificationFragment)
        val otpScreen = shown<OTPVerificationFragment>()
        waitUntil { otpScreen.otpData != null }
        assertTrue(otpScreen.binding.countdownText.text.startsWith("Resend SMS in 0"))
        val first = otpScreen.otpData
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(otpScreen.binding.resendButton.isVisible)
        click(R.id.resendButton)
        waitUntil { otpScreen.otpData !== first }
        val otp = LoanBackend.otpFor(phone)!!

        keys(if (otp == "0000") "1111" else "0000")
        click(R.id.btnVerify)
        toastShown("OTP does not match or expired")
        keys(otp)
        click(R.id.btnVerify)
        reach(R.id.createPinFragment)

        keys("2468")
        click(R.id.btnNext)
        signedInToMain()
    }

    @Test
    fun aRotationWhileTheTermsAreOpenKeepsOneTermsSheet() {
        val screen = Robolectric.buildActivity(AuthActivity::class.java).setup()
        activity = screen.get()
        activity.findViewById<EditText>(R.id.etPhone).setText(phone)
        click(R.id.btnContinue)
        reach(R.id.acceptInitialTermsBottomSheetFragment2)
        activity = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        shown<AcceptInitialTermsBottomSheetFragment>().binding.agreeButton.performClick()
        reach(R.id.registerFragment)
    }

    @Test
    fun knownNumberSignsInWithItsPinAndWrongOrEmptyPinIsRefused() {
        LoanBackend.signUp(phone, "Ann", "Okello", "1357")
        SessionPreferences(ApplicationProvider.getApplicationContext()).userNumber = phone
        open()
        assertEquals(R.id.enterPinFragment, nav.currentDestination?.id)

        click(R.id.btnNext)
        assertEquals(activity.getString(R.string.error_field_required), activity.findViewById<PinView>(R.id.pinView).error)
        keys("9999")
        click(R.id.btnNext)
        toastShown("Wrong PIN")

        keys("1357")
        click(R.id.btnNext)
        signedInToMain()
    }
}
