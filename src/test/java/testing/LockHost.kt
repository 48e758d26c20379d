package testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.result.MessageEvent
import auth.DeviceAuth
import org.greenrobot.eventbus.EventBus
import stubs.servers.LockServer

/**
 * An enrolled device for the tests of the lock SDK's content: the SDK started as the host does ([LockSdk]), a device
 * registered on the lock server that checked in (its token).
 */
class LockHost {
    val sdk = LockSdk()
    val app: Application = ApplicationProvider.getApplicationContext()
    val device: LockServer.Device = LockServer.registerDevice("256700555000")

    init {
        device.token = "token-" + device.id
        DeviceAuth.saveToken(device.token)
        // Screens that earlier tests left open (Robolectric keeps them) no longer take the SDK's new messages.
        (EventBus::class.java.getDeclaredField("subscriptionsByEventType").apply { isAccessible = true }
            .get(EventBus.getDefault()) as MutableMap<*, *>).remove(MessageEvent::class.java)
    }
}
