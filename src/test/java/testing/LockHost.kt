package testing

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs

/**
 * The host's part in the lock SDK tests: the SDK started on this test's application (its init provider's call),
 * WorkManager as the app's start-up makes it, the device's Android id and an enrolled device's token, and the stub servers.
 */
object LockHost {
    fun start(token: String = "device-token-1"): Application {
        LocalServers.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        Nuovo.instance().initialize(app, false)
        SecurePrefs.initialize(app)
        DeviceAuth.saveToken(token)
        return app
    }
}
