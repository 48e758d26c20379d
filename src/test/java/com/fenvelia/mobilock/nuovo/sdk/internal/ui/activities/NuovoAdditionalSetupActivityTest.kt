package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import testing.SyncedDevice

@RunWith(AndroidJUnit4::class)
class NuovoAdditionalSetupActivityTest {
    private val app = SyncedDevice().app as Application

    /** The SDK opens the screen; the channels its start-up made are on this test's application. */
    private fun openSetup(): ActivityController<NuovoAdditionalSetupActivity> {
        notification.NotificationHelper.createChannels(app)
        assertTrue(Nuovo.instance().showAdditionalSetupScreen())
        return Robolectric.buildActivity(NuovoAdditionalSetupActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun completeIsEnabledOnceTheServiceNotificationIsOffAndInstallsAreAllowedAndEndsTheSetup() {
        val setup = openSetup()
        val screen = setup.get()
        val complete = screen.findViewById<Button>(R.id.action)!!
        assertFalse(complete.isEnabled)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.turn_off_notification_channel)!!.visibility)

        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.getNotificationChannel("foreground_service_channel").importance = NotificationManager.IMPORTANCE_NONE
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        setup.pause().resume()
        assertTrue(complete.isEnabled)

        complete.performClick()
        assertTrue(SecurePrefs.getBooleanOrDefault("asked_additional_permissions", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun autoStartRowOpensTheBrandsAutoStartScreen() {
        ShadowBuild.setBrand("Xiaomi")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.miui.securitycenter" })
        val row = openSetup().get().findViewById<ViewGroup>(R.id.auto_start_task)!!
        assertEquals(View.VISIBLE, row.visibility)
        row.findViewById<View>(R.id.item_button_confirm)!!.performClick()
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
