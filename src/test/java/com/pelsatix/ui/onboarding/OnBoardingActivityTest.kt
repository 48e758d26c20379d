package com.pelsatix.ui.onboarding

import androidx.test.core.app.ApplicationProvider
import auth.prefs.SessionPreferences
import com.pelsatix.ui.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    @Test
    fun showsThreePagesAndNextRecordsTheFirstLaunchAndOpensSignIn() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val binding = activity.binding!!
        assertEquals(3, binding.onboardingViewPager.adapter!!.itemCount)
        assertEquals(3, binding.indicatorsLayout.childCount)

        binding.btnNext.performClick()

        assertFalse(SessionPreferences(ApplicationProvider.getApplicationContext()).isFirstTimeLaunch)
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
