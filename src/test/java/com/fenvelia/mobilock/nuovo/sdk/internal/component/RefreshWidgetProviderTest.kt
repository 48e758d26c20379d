package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.appwidget.AppWidgetManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import testing.LockHost
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RefreshWidgetProviderTest {
    @Test
    fun refreshTapRunsASettingsSyncAndTheWidgetShowsItsResult() {
        val app = LockHost().app
        SecurePrefs.putValue("nu_is_enrolled", true)
        // a token the lock server doesn't know: the sync is refused
        DeviceAuth.saveToken("revoked-token")
        // Robolectric's network is neither connected nor validated; the sync waits for one that is
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(RefreshWidgetProvider::class.java, R.layout.refresh_mlp_layout)

        widgets.getViewFor(widget).findViewById<View>(R.id.refresh_icon)!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.device_refresh_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById<View>(R.id.refresh_icon)!!.visibility)
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById<View>(R.id.progress_bar)!!.visibility)
    }
}
