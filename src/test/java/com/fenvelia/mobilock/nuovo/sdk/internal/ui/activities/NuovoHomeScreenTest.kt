package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import api.result.LoadingState
import api.result.UnlockCodeEvent
import app.setup.OfflineWebFragment
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.enrolledLockDevice

@RunWith(RobolectricTestRunner::class)
class NuovoHomeScreenTest {

    @Test
    fun launcherOpensThePinnedLockScreenThatKeepsTheUserIn() {
        val app = enrolledLockDevice()
        app.getSystemService(DevicePolicyManager::class.java).setLockTaskPackages(DeviceAdminHelper.adminComponent, arrayOf(app.packageName))
        Robolectric.buildActivity(NuovoLauncher::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The SDK may start its launcher of itself meanwhile.
        val lockScreen = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == NuovoHomeScreen::class.java.name }
        assertNotNull(lockScreen)

        val home = Robolectric.buildActivity(NuovoHomeScreen::class.java, lockScreen).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentByTag("WEB_APP_FRAGMENT") is OfflineWebFragment)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, app.getSystemService(ActivityManager::class.java).lockTaskModeState)
        home.onBackPressed()
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_APP_SWITCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APP_SWITCH)))
        assertFalse(home.isFinishing)

        ConnectivityState.onRequestFailed(true)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.network_view).visibility)
        ConnectivityState.onRequestSucceeded(true)
        assertEquals(View.GONE, home.findViewById<View>(R.id.network_view).visibility)

        Nuovo.instance().bus.post(UnlockCodeEvent("4821"))
        assertEquals("4821", SecurePrefs.getString("unlock_code_in_sms", ""))

        Nuovo.instance().bus.post(LoadingState(true))
        assertTrue(home.isFinishing)
    }
}
