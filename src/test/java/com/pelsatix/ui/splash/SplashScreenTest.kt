package com.pelsatix.ui.splash

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoggedInUser
import com.pelsatix.ui.auth.AuthActivity
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import com.pelsatix.ui.onboarding.OnBoardingActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @After
    fun clearDatabase() {
        System.clearProperty("firebase.database.json")
    }

    private fun database(json: String) {
        val file = File.createTempFile("database", ".json").apply { writeText(json); deleteOnExit() }
        System.setProperty("firebase.database.json", file.path)
    }

    /** The app's own version code, as its manifest gives it. */
    private val version = ApplicationProvider.getApplicationContext<Context>().let {
        it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode
    }

    private fun nextScreen(): Class<*> {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return Class.forName(shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun opensOnboardingThenSignInThenMainScreenAsTheSessionAdvances() {
        database("""{"versionCode": $version}""")
        assertEquals(OnBoardingActivity::class.java, nextScreen())

        val prefs = SessionPreferences(ApplicationProvider.getApplicationContext())
        prefs.isFirstTimeLaunch = false
        assertEquals(AuthActivity::class.java, nextScreen())

        prefs.authToken = "token"
        prefs.user = LoggedInUser("token")
        assertEquals(BottomNavigationActivity::class.java, nextScreen())
    }

    @Test
    fun newerVersionShowsTheUpdatePromptAndAFailedCheckMovesOn() {
        database("""{"versionCode": ${version + 1}}""")
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        waitUntil { splash.supportFragmentManager.findFragmentByTag("update") != null }
        val prompt = splash.supportFragmentManager.findFragmentByTag("update") as SplashDialogFragment
        assertEquals(false, prompt.isCancelable)
        assertNull(shadowOf(splash).nextStartedActivity)

        System.clearProperty("firebase.database.json")
        assertNotNull(nextScreen())
    }
}
