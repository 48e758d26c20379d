package com.fenvelia.mobilock.nuovo.sdk.internal.alarms

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.location.SystemLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockContentEndpoints
import testing.SyncedDevice
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class LocationCollectionAlarmTest {
    /** The location alarms armed: a ping of an earlier test's device may arm its heartbeat meanwhile. */
    private fun locationAlarms(app: Application) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .count { shadowOf(it.operation).savedIntent.action == LocationCollectionAlarm.createIntent().action }

    @Test
    fun alarmSendsTheDeviceLocationToTheServerAndArmsTheNextRun() {
        val device = SyncedDevice()
        val app = device.app as Application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A ping meanwhile keeps the location chain only with both flags, as the server and the terms set them.
        SecurePrefs.putValue("should_sync_location", true)
        SecurePrefs.putValue("tos_location_consent_accepted", true)
        val locations = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        LocationCollectionAlarm().onReceive(app, LocationCollectionAlarm.createIntent())
        waitUntil { SystemLocationManager.getInstance()!!.running }
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 0.3476
            longitude = 32.5825
            accuracy = 12f
            time = System.currentTimeMillis()
        })

        waitUntil { LockContentEndpoints.locations().any { it["device_id"].asInt == device.registered.id } }
        val sent = LockContentEndpoints.locations().first { it["device_id"].asInt == device.registered.id }
        assertEquals(0.3476, sent["latitude"].asDouble, 0.0)
        assertEquals(32.5825, sent["longitude"].asDouble, 0.0)
        assertEquals(1, locationAlarms(app))
    }

    @Test
    fun alarmWithLocationSyncOffCollectsNothingAndStopsTheChain() {
        val app = SyncedDevice().app as Application
        SecurePrefs.putValue("should_sync_location", false)
        LocationCollectionAlarm().onReceive(app, LocationCollectionAlarm.createIntent())
        waitUntil { SecurePrefs.getLong("location_sync_alarm_execution_time", 0) > 0 }
        assertEquals(0, locationAlarms(app))
    }
}
