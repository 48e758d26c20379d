package auth.prefs

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionPreferencesTest {

    @Test
    fun firstLaunchIsRecordedAndSessionSurvivesANewInstance() {
        val prefs = SessionPreferences(ApplicationProvider.getApplicationContext())
        assertTrue(prefs.isFirstTimeLaunch)

        prefs.isFirstTimeLaunch = false
        prefs.userNumber = "256700000001"

        val again = SessionPreferences(ApplicationProvider.getApplicationContext())
        assertFalse(again.isFirstTimeLaunch)
        assertEquals("256700000001", again.userNumber)
    }
}
