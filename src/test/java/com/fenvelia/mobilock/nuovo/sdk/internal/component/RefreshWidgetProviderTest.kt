package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.app.Application
import android.appwidget.AppWidgetManager
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.SyncedDevice
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RefreshWidgetProviderTest {
    private val app = SyncedDevice().app as Application

    /** Taps the home-screen widget's refresh icon; returns the toast the sync's result shows, once the icon is back. */
    private fun tapRefresh(): String {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(RefreshWidgetProvider::class.java, R.layout.refresh_mlp_layout)
        widgets.getViewFor(widget).findViewById<View>(R.id.refresh_icon)!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById<View>(R.id.refresh_icon)!!.visibility)
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById<View>(R.id.progress_bar)!!.visibility)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun refreshTapSyncsTheSettings() = assertEquals(app.getString(R.string.device_refresh_success), tapRefresh())

    @Test
    fun aSyncTheServerRefusesShowsTheFailure() {
        DeviceAuth.saveToken("revoked-token")
        assertEquals(app.getString(R.string.device_refresh_fail), tapRefresh())
    }
}
