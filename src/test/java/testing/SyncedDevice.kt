package testing

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PendingPushFetcher
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.PingManager
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.servers.LockServer
import stubs.servers.LockSyncEndpoints

/**
 * An enrolled device for the sync tests: the SDK started as the host starts it, holding an API token of a device that the
 * lock server registered, and the server's side of that device.
 */
class SyncedDevice {
    val sdk = LockSdk()
    val app: Context = ApplicationProvider.getApplicationContext()
    val token = UUID.randomUUID().toString()
    val server: LockSyncEndpoints.Device = LockSyncEndpoints.device(token)
    val registered: LockServer.Device = LockServer.registerDevice("256700123456")
    val db: NUDatabase = Nuovo.instance().database()!!

    init {
        // The database outlives a test too: it is emptied but for the configuration that the start-up stored.
        val config = db.getAppConfigDao().getConfig().blockingGet()
        Thread { db.clearAllTables() }.apply { start() }.join()
        db.getAppConfigDao().insert(config)
        registered.token = token
        DeviceAuth.saveToken(token)
        SecurePrefs.putValue("nu_is_enrolled", true)
        SecurePrefs.putValue("PUSHY", "pushy-token")
        PingManager.INSTANCE.reloadLegacyFlag()
        // A fetch of pending commands that an earlier test left waiting would keep this device's from starting.
        PendingPushFetcher.fetching = false
        online(app)
    }

    /** The intent Pushy hands to the SDK's receiver for a command: its data as extras, with the job id. */
    fun intent(command: LockSyncEndpoints.Command) = Intent("pushy.me").setPackage(app.packageName).putExtra("job_id", command.id).apply {
        command.data.entrySet().forEach { (key, value) ->
            if (value.asJsonPrimitive.isBoolean) putExtra(key, value.asBoolean) else putExtra(key, value.asString)
        }
    }

    /** The server queues a command and pushes it: the broadcast arrives at the SDK's Pushy receiver. */
    fun push(jobType: String, vararg data: Pair<String, Any>): LockSyncEndpoints.Command {
        val command = LockSyncEndpoints.queueCommand(token, jobType, mapOf(*data))
        app.sendBroadcast(intent(command))
        shadowOf(Looper.getMainLooper()).idle()
        return command
    }
}

/** Robolectric's network is neither connected nor validated: it becomes both, so that work waiting for a network runs. */
fun online(app: Context) {
    val cm = app.getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
        shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    })
}
