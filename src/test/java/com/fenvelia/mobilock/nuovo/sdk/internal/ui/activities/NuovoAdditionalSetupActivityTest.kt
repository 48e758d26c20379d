package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.NotificationManager
import android.view.View
import android.widget.Button
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.LockHost

@RunWith(AndroidJUnit4::class)
class NuovoAdditionalSetupActivityTest {
    @Test
    fun completeIsEnabledOnceTheServiceNotificationIsOffAndInstallsAreAllowed() {
        val app = LockHost().app
        // the channels the SDK's start-up made, on this test's application
        notification.NotificationHelper.createChannels(app)
        assertTrue(Nuovo.instance().showAdditionalSetupScreen())
        val intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(NuovoAdditionalSetupActivity::class.java, intent).setup()
        val screen = controller.get()
        val complete = screen.findViewById<Button>(R.id.action)!!
        assertFalse(complete.isEnabled)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.turn_off_notification_channel)!!.visibility)

        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.getNotificationChannel("foreground_service_channel").importance = NotificationManager.IMPORTANCE_NONE
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        controller.pause().resume()
        assertTrue(complete.isEnabled)
    }
}
