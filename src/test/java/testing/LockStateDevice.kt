package testing

import android.app.Application
import android.app.admin.DevicePolicyManager
import androidx.test.core.app.ApplicationProvider
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import org.robolectric.Shadows.shadowOf

/** The lock SDK started on this test's application: an enrolled device whose app is device owner. */
fun enrolledLockDevice(token: String = "device-token"): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    Nuovo.instance().initialize(app, false)
    SecurePrefs.initialize(app)
    Nuovo.instance().clearStorage()
    DeviceAuth.saveToken(token)
    SecurePrefs.putValue("key_checkin_time", 1L)
    shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(DeviceAdminHelper.adminComponent)
    return app
}
