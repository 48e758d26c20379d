package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import androidx.work.Configuration
import androidx.work.WorkManager
import app.http.NuovoApiInterceptor
import app.policy.EnterpriseManager
import auth.DeviceAuth
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentMode
import com.fenvelia.mobilock.nuovo.sdk.EnrollmentStatus
import com.fenvelia.mobilock.nuovo.sdk.NUDeviceInfo
import com.fenvelia.mobilock.nuovo.sdk.NuovoConfiguration
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.NetworkChangeReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ScreenUnlockReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.component.TimeZoneChangeReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.component.UserPresentReceiver
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.EnrollmentController
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.http.RestApi
import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceMetrics
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NUWebviewActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoOfflinePageActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import com.scottyab.rootbeer.RootBeer
import crypto.LogUploader
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's core under [com.fenvelia.mobilock.nuovo.sdk.Nuovo]: it holds the context, the REST
 * client, the event bus and the database, keeps the host's configuration and runs the enrollment
 * entry points.
 */
abstract class NuovoInternal {

    /** Handles a tap on the refresh widget; true when a refresh was started. */
    fun interface WidgetHandler {
        fun handle(context: Context?): Boolean
    }

    private var appContext: Context? = null

    @Volatile
    var coreInitialised: Boolean = false
        private set

    @Volatile
    var sdkInitialised: Boolean = false

    @Volatile
    var enrollmentInProgress: Boolean = false

    var configuration: NuovoConfiguration? = null

    val bus: EventBus = EventBus.getDefault()
    val eventBus: EventBus get() = bus

    val database: NUDatabase? get() = database()

    val api: RestApi by lazy {
        // The requests go to the SDK's default host; NuovoApiInterceptor points them at the
        // stored configuration's base URL.
        Retrofit.Builder()
            .baseUrl(DEFAULT_BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor(NuovoApiInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(RestApi::class.java)
    }

    fun context(): Context = appContext!!

    fun api(): RestApi = api

    fun bus(): EventBus = bus

    fun database(): NUDatabase? = NUDatabase.getDatabase(appContext)

    fun postEvent(event: Any) = bus.post(event)

    /** Results stay on the bus for subscribers that register later. */
    fun publishResult(result: Any) = bus.postSticky(result)

    /** Empties the database but for the configuration the start-up stored (the server's address). */
    fun clearStorage() {
        val config = database()?.getAppConfigDao()?.getConfig()?.blockingGet()
        database()?.clearAllTables()
        config?.let { database()?.getAppConfigDao()?.insert(it) }
    }

    /**
     * Called by NuovoInitProvider at process start and by NuovoDeviceAdmin on boot. The core and
     * the run-time receivers are set up once; an enrollment left pending (a code or provisioning
     * token) goes on from here.
     */
    @Synchronized
    fun initialize(context: Context?, onBoot: Boolean) {
        if (context == null) return
        if (appContext !== context.applicationContext) registerReceivers(context.applicationContext)
        appContext = context.applicationContext
        if (!coreInitialised) {
            initCoreComponents(false)
        }
        Bamboo.warnWithUser("Nuovo initialised, on boot - %s", onBoot)
        NuovoController.evaluateEnrollment(onBoot)
    }

    /** Android 8 and later deliver these broadcasts to receivers registered at run time only. */
    private fun registerReceivers(context: Context) {
        context.registerReceiver(NetworkChangeReceiver(), NetworkChangeReceiver.createIntentFilter())
        context.registerReceiver(ScreenUnlockReceiver(), ScreenUnlockReceiver.createIntentFilter())
        context.registerReceiver(TimeZoneChangeReceiver(), TimeZoneChangeReceiver.createIntentFilter())
        context.registerReceiver(UserPresentReceiver(), UserPresentReceiver.createIntentFilter())
    }

    /**
     * Secure preferences, the database with its config row, the bus subscriptions of the
     * enrollment controller and the connectivity monitor.
     */
    @Synchronized
    fun initCoreComponents(isPushyInitialised: Boolean) {
        if (coreInitialised) return
        SecurePrefs.initialize(context())
        // The workers run through WorkManager, set up here with its default configuration.
        try {
            WorkManager.getInstance(context())
        } catch (e: IllegalStateException) {
            WorkManager.initialize(context(), Configuration.Builder().build())
        }
        notification.NotificationHelper.createChannels(context())
        com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NotificationHelper.logInitialized()
        val db = database()!!
        if (db.getAppConfigDao().getConfig().blockingGet() == null) {
            db.getAppConfigDao().insert(AppConfig(DEFAULT_BASE_URL, null, null, null, false, 0))
        }
        if (!bus.isRegistered(EnrollmentController)) {
            bus.register(EnrollmentController)
        }
        // The encrypted file tree keeps the logs that the server can ask for.
        Bamboo.plant(LogUploader.getInstance())
        coreInitialised = true
        Bamboo.debugWithUser("Core components initialised, push initialised - %s", isPushyInitialised)
    }

    /** A https URL from the host's configuration becomes the stored base URL. */
    fun updateAppConfig(appConfig: AppConfig, configuration: NuovoConfiguration) {
        val url = configuration.url()
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, appConfig.mBaseURL)) {
            appConfig.mBaseURL = url
            database()!!.getAppConfigDao().insert(appConfig)
        }
    }

    fun shouldManageRuntimePermissions(): Boolean = configuration?.shouldManageRuntimePermissions() ?: false

    val configuredRuntimePermissions: ArrayList<String>? get() = configuration?.runtimePermissionsList()

    fun isRuntimePermissionConfigured(permission: String): Boolean = configuredRuntimePermissions?.contains(permission) == true

    fun shouldShowEULA(): Boolean = configuration?.shouldShowEULA() ?: false

    val isLoggingEnabled: Boolean get() = configuration?.logToConsole() ?: false

    fun widgetHandler(): WidgetHandler? = WidgetHandler { refreshInternal() }

    /**
     * Registers the host's configuration and listener; the rest of the start-up runs in the
     * background (TaskCallable 0).
     */
    open fun init(config: NuovoConfiguration) {
        RxTaskRunner.runInBackground(object : SafeCompletableObserver() {
            override fun run() {
                TaskCallable(this@NuovoInternal, config, 0).call()
            }
        })
    }

    open fun isEULAAccepted(): Boolean = SecurePrefs.getBooleanOrDefault("tos_accepted", false)

    open fun isDeviceSupported(): Boolean = AndroidVersion.INSTANCE.isSupportedVersion()

    open fun isKnoxActivated(): Boolean = SecurePrefs.getBoolean("is_license_activated")

    open fun showAdditionalSetupScreen(): Boolean {
        NuovoUtils.launchAdditionalSetup()
        return true
    }

    open fun shouldShowAdditionalSetupScreen(): Boolean = Utils.shouldShowAdditionalPermissions()

    /** Only the Knox provider has a licence to activate. */
    open fun activateKnoxLicense(): Boolean {
        if (!EnterpriseManager.isTrialProvider()) return false
        EnterpriseManager.activateLicense(true)
        return true
    }

    open fun isDeviceRooted(): Boolean = RootBeer(context()).isRooted

    /** The EULA screen to accept it; once accepted, the EULA link shows it in the web view screen, without lock task. */
    open fun showEULA() {
        val url = SecurePrefs.getString("eula_url", null)
        if (TextUtils.isEmpty(url)) return
        if (isEULAAccepted()) {
            context().startActivity(Intent(context(), NUWebviewActivity::class.java).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            NuovoUtils.launchEulaActivity(context(), url!!, true)
        }
    }

    /**
     * Knox when the provider supports it; otherwise device admin on a supported Android version.
     */
    fun possibleEnrollmentModeInternal(): EnrollmentMode? {
        if (isEnrolledInternal()) return EnrollmentMode.NONE
        val mode = EnterpriseManager.getEnrollmentMode()
        return when {
            mode == EnrollmentMode.KNOX_SUPPORTED -> mode
            isDeviceSupported() -> EnrollmentMode.DEVICE_ADMIN
            else -> EnrollmentMode.NOT_SUPPORTED
        }
    }

    /**
     * Stores the enrollment code, then checks in once device admin is active. Without it, the
     * consent dialog is shown and NuovoDeviceAdmin.onEnabled goes on with the check-in.
     */
    fun enrollDeviceInternal(context: Context?, enrollKey: String?) {
        EnrollmentManager.attachContext(context)
        when {
            isEnrolledInternal() -> EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.ENROLLED)
            !isDeviceSupported() -> EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.DEVICE_NOT_SUPPORTED)
            TextUtils.isEmpty(enrollKey) -> EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.NOT_READY_FOR_INLINE_ENROLLMENT)
            enrollmentInProgress -> Bamboo.warnWithUser("Enrollment already in progress")
            else -> {
                SecurePrefs.putValue("enrollment_code", enrollKey)
                if (DeviceAdminHelper.isAdminActive) {
                    enrollmentInProgress = true
                    NuovoController.evaluateEnrollment(true)
                } else {
                    EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.WAITING_FOR_DEVICE_ADMIN)
                }
            }
        }
    }

    /** Checks in with the token saved by provisioning. */
    fun autoEnrollInternal(context: Context?) {
        EnrollmentManager.attachContext(context)
        if (canAutoEnrollInternal()) {
            enrollmentInProgress = true
            NuovoController.evaluateEnrollment(true)
        } else {
            EnrollmentManager.handleEnrollmentStatus(EnrollmentStatus.NOT_READY_FOR_INLINE_ENROLLMENT)
        }
    }

    fun canEnrollDeviceNow(): Boolean = !enrollmentInProgress && !isEnrolledInternal() && isDeviceSupported()

    fun canAutoEnrollInternal(): Boolean =
        !isEnrolledInternal() && !TextUtils.isEmpty(SecurePrefs.getStringOrNull("enrollment_token"))

    fun openWifiSettingsInternal(): Boolean {
        return try {
            context().startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            Bamboo.logException(e, "Exception while opening wifi settings")
            false
        }
    }

    fun isLockedInternal(): Boolean = SecurePrefs.getBooleanOrDefault("key_is_locked_in_nuovo", false)

    fun isEnrolledInternal(): Boolean = DeviceAuth.hasToken() && SecurePrefs.getBooleanOrDefault("nu_is_enrolled", false)

    fun deviceInfoInternal(): NUDeviceInfo = DeviceMetrics.collectExternal(context())

    /** Fetches the settings now; only an enrolled device has any. */
    fun refreshInternal(): Boolean {
        if (!isEnrolledInternal()) return false
        SyncSettingsWorker.scheduleOneTime()
        return true
    }

    fun uploadLogsInternal(): Boolean {
        if (!DeviceAuth.hasToken()) return false
        EnrollmentManager.uploadLogs()
        return true
    }

    fun launchOfflinePageInternal(): Boolean {
        return try {
            context().startActivity(Intent(context(), NuovoOfflinePageActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            Bamboo.logException(e, "Exception while launching the offline page")
            false
        }
    }

    companion object {
        const val DEFAULT_BASE_URL = "https://api-android.service.example"
    }
}
