package testing

import android.app.AlarmManager
import android.app.Application
import android.app.admin.DevicePolicyManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LockScheduleAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import org.robolectric.Shadows.shadowOf
import stubs.servers.LockServer

/** The lock SDK started on this test's application: an enrolled device whose app is device owner. */
fun enrolledLockDevice(token: String = "device-token"): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5c1d0e7a9b324f68")
    // The SDK starts on this test's preferences: on the last test's it would take that device for enrolled and apply its stored settings.
    SecurePrefs.initialize(app)
    Nuovo.instance().initialize(app, false)
    Nuovo.instance().clearStorage()
    Nuovo.instance().database()!!.getAppConfigDao().insert(AppConfig(NuovoInternal.DEFAULT_BASE_URL, null, null, null, false, 0))
    DeviceAuth.saveToken(token)
    SecurePrefs.putValue("key_checkin_time", 1L)
    shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(DeviceAdminHelper.adminComponent)
    return app
}

/** A device that the lock server registered for the customer, enrolled (as [enrolledLockDevice]) with its token. */
fun serverKnownLockDevice(customer: String): Pair<LockServer.Device, Application> {
    LocalServers.start()
    val device = LockServer.registerDevice(customer).apply { token = "token-$customer" }
    return device to enrolledLockDevice(device.token)
}

/** When the lock schedule's alarm is set to go off, or null while it isn't set. */
fun lockScheduleAlarmAt(app: Application): Long? =
    shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .firstOrNull { shadowOf(it.operation).savedIntent.action == LockScheduleAlarm.ACTION }?.triggerAtTime
