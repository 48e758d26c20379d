package testing

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.NuovoConfiguration
import com.fenvelia.mobilock.nuovo.sdk.NuovoEventListener
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NuovoInitProvider
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.pelsatix.nuovo.NuovoEventDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric

/**
 * Starts the lock SDK as the host does (its init provider, which Robolectric does not start by itself, then the app's
 * init). The SDK keeps its state in process-wide singletons, which outlive a Robolectric test: each test starts from a
 * device that never enrolled (an Android id, fresh preferences, no sticky results), runs the host's init again and records the
 * statuses, with their codes, that the loan app's listener receives.
 */
class LockSdk(configure: NuovoConfiguration.Builder.() -> Unit = {}) : NuovoEventListener {
    val server = LocalServers.start()
    val statuses = CopyOnWriteArrayList<Pair<EnrollmentStatus, Int>>()

    init {
        val app = ApplicationProvider.getApplicationContext<Context>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        SecurePrefs.initialize(app)
        EventBus.getDefault().removeAllStickyEvents()
        Robolectric.setupContentProvider(NuovoInitProvider::class.java, "com.pelsatix.NuovoInitProvider")
        Nuovo.instance().enrollmentInProgress = false
        NuovoEventDispatcher.INSTANCE.isInitialised = false
        NuovoEventDispatcher.INSTANCE.listeners = arrayListOf(this)
        Nuovo.instance().init(NuovoConfiguration.Builder().eventListener(NuovoEventDispatcher.INSTANCE).apply(configure).build())
        waitUntil { NuovoEventDispatcher.INSTANCE.isInitialised }
    }

    companion object {
        const val ANDROID_ID = "3f2a9c41d07be615"
    }

    fun reached(status: EnrollmentStatus) = statuses.any { it.first == status }

    override fun onEnrollmentStatusUpdated(status: EnrollmentStatus?): Boolean {
        statuses += status!! to status.code()
        return false
    }

    override fun onDeviceLocked() = null

    override fun onDeviceUnLocked() {}

    override fun onLibraryInitialised() {}

    override fun postNewReminder(message: Message) = false
}
