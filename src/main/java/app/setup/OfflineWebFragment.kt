/*
 * Hosts a web app engine that shows a terms-of-service page, loading either a URL passed to
 * newInstance or the home page from stored sync settings, and reacts to the user's choice.
 * onCreate reads the arguments, onCreateView inflates the web container (or an error view if that
 * fails), onViewCreated binds it and starts loadSettings, and onResume retries a failed inflation.
 * The fragment is registered on the SDK event bus only between onResume and onPause, and bus
 * events trigger reloads or the offline page. Accepting stores flags and finishes the activity;
 * rejecting disables log upload and schedules a device reset after five seconds.
 */
package app.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.policy.EnterpriseManager
import api.result.LoadOfflinePageEvent
import api.result.MessageEvent
import api.result.ReloadEvent
import api.result.SyncSettingsWrapper
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.alarms.LocationCollectionAlarm
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.component.ComponentTask
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.ResetController
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoOptional
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppContainer
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppEngine
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp.WebAppTosListener
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.NuovoUtils
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import crypto.LogUploader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfflineWebFragment : BaseFragment(), WebAppTosListener {
    /**
     * Engine and container are looked up by id in the inflated container layout and stay null when
     * that inflation failed, which the lifecycle methods use to choose the normal or error path.
     */
    private var engine: WebAppEngine? = null
    private var container: WebAppContainer? = null
    private var rootView: View? = null
    private var containerView: View? = null
    private var errorView: View? = null

    /**
     * Reads the optional sync settings on an IO thread and handles the result on the main thread,
     * where the views may be touched.
     */
    fun loadSettings() {
        Observable.fromCallable<NuovoOptional<SyncSettings>> {
            ComponentTask.LOAD_SYNC_SETTINGS_OPTIONAL.call() as NuovoOptional<SyncSettings>
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<NuovoOptional<SyncSettings>>() {
                override fun onNext(settingsOptional: NuovoOptional<SyncSettings>) {
                    // The container is pointed at the bundled offline page asset before the engine
                    // loads anything.
                    container?.onUrlChanged("file:///android_asset/offline_page/new_index.html")

                    // Makes this fragment the host, so the engine's TOS callbacks reach the
                    // listener methods below.
                    engine!!.setHostCallback(this@OfflineWebFragment)
                    val settings = settingsOptional.get()
                    // When settings or their home page are absent the fallback is an empty string.
                    val url = settings?.homePageURL() ?: ""
                    // A URL passed through newInstance wins over the settings home page: with mURL
                    // null and home page X, X is loaded.
                    engine!!.load(this@OfflineWebFragment.url ?: url, container)
                    // When created with loadOfflinePage true, the offline page replaces the view
                    // right after the load call.
                    if (this@OfflineWebFragment.loadOfflinePage) {
                        showOfflinePage()
                    }
                }

                // Failures are only logged; nothing is retried until another settings event
                // arrives.
                override fun onError(throwable: Throwable) {
                    Bamboo.e(throwable, "Error while fetching the settings")
                }

                override fun onComplete() {
                    // no op
                }
            })
    }

    /**
     * Consumes the back press only when the web history can go back; returning false leaves it to
     * the host.
     */
    override fun handleBackPress(): Boolean {
        if ((engine != null) && engine!!.canGoBack()) {
            engine!!.goBack()
            return true
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun loadOfflinePage(event: LoadOfflinePageEvent) {
        showOfflinePage()
    }

    /**
     * Both are filled from the arguments in onCreate; a null url means the settings home page is
     * used.
     */
    private var loadOfflinePage = false
    private var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, requireArguments throws and the exception is ignored, leaving false
        // and null.
        try {
            loadOfflinePage = requireArguments().getBoolean("loadOfflinePage", false)
            url = requireArguments().getString("mURL", null)
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflateLayout(inflater, R.layout.webview_fragment, container)

        // If building or attaching the web container fails, an error view is attached instead and
        // engine and container stay null.
        try {
            containerView = inflater.inflate(R.layout.webapp_container, null)
            (rootView as FrameLayout?)!!.addView(containerView)

            engine = rootView?.findViewById(R.id.webAppEngine)
            this.container = rootView?.findViewById(R.id.webAppContainer)
        } catch (e: Exception) {
            errorView = inflater.inflate(R.layout.error_view, null)
            (rootView as FrameLayout?)!!.addView(errorView)
            Bamboo.e(e, "Exception while loading webview")
        }
        return rootView
    }

    /**
     * A null engine or a failing destroyView is ignored so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            engine!!.destroyView()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Being sticky, an event posted before onResume registers the fragment is still delivered
     * then; it reloads only when both views exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if (container != null) {
            if (engine != null) engine!!.reload()
        }
    }

    /**
     * Sticky as well, so settings posted while the fragment was paused are loaded once it
     * registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: SyncSettingsWrapper) {
        if (container != null) {
            loadSettings()
        }
    }

    /**
     * Stores the location consent flag, grants location permission and schedules the next location
     * collection alarm.
     */
    override fun onLocationTOSAccepted() {
        Bamboo.i("User accepted location consent EULA")
        SecurePrefs.putValue(
            "tos_location_consent_accepted",
            true
        )
        PermissionChecker.grantLocationPermissionOnly()
        LocationCollectionAlarm.scheduleNext()
    }

    override fun onPause() {
        super.onPause()
        try {
            engine!!.onPause()
        } catch (e: Exception) {
        }
        // Unregistering on pause stops delivery while paused; sticky events are delivered again
        // when onResume registers.
        if ((Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) (Nuovo.instance() as NuovoInternal).bus().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            if (containerView == null) { // If webapp container is not present because of some exception while
                // inflating then try adding once again
                try {
                    containerView = LayoutInflater.from(context)
                        .inflate(R.layout.webapp_container, null)
                    // Swaps the error view for the container and binds it, mirroring the normal
                    // onCreateView and onViewCreated path.
                    if (containerView != null) {
                        (rootView as FrameLayout?)!!.removeView(errorView)
                        errorView = null
                        (rootView as FrameLayout?)!!.addView(containerView)
                        engine = rootView?.findViewById(R.id.webAppEngine)
                        this.container = rootView?.findViewById(R.id.webAppContainer)
                        this.container?.bindViews()
                    }
                } catch (e: Exception) {
                    Bamboo.e(e, "Exception while inflate 2")
                }
            }
            // If the engine is still null this throws, the outer catch logs it and bus
            // registration is skipped for this resume.
            engine!!.onResume()
            if (!(Nuovo.instance() as NuovoInternal).bus().isRegistered(this)) (Nuovo.instance() as NuovoInternal).bus().register(this)
        } catch (e: Exception) {
            Bamboo.e(e, "Exception while inflate 3")
        }
    }

    /**
     * The device name label is only set when location consent was accepted earlier and the
     * fragment still has a context; either way the activity is finished.
     */
    override fun onTOSAccepted() {
        Bamboo.i("User accepted EULA")
        SecurePrefs.putValue(
            "tos_accepted",
            true
        )

        if (SecurePrefs.getBooleanOrDefault(
                "tos_location_consent_accepted", false
            )
        ) {

            val context = context
            if (context != null) {
                val appPackageName = context.packageName
                if (appPackageName != null) {
                    PermissionChecker.grantLocationPermissionOnly()
                    RxTaskRunner.runInBackground(
                        SetAppPackageTask(
                            appPackageName
                        )
                    )
                }
            }
        }
        // Lock task mode is checked and stopped before the hosting activity is finished.
        NuovoUtils.checkAndStopLockTask(requireActivity())
        activity?.finish()
    }

    override fun onTOSDone() {
        Bamboo.i("User ok button on EULA")
        NuovoUtils.checkAndStopLockTask(requireActivity())
        activity?.finish()
    }

    /**
     * Log upload is turned off at once, and the reset task runs five seconds later through
     * RxTaskRunner.
     */
    override fun onTOSRejected() {
        Bamboo.i("User rejected EULA going to clear app data")
        LogUploader.getInstance()?.setEnabled(false)
        RxTaskRunner.runAfterDelay(
            5,
            TimeUnit.SECONDS,
            ClearAppDataTask()
        )
    }

    /**
     * Passes the app package name to the registered enterprise provider as the device name label;
     * the !! throws if no provider is registered.
     */
    class SetAppPackageTask(private val packageName: String) : SafeCompletableObserver() {
        override fun run() {
            EnterpriseManager.getRegisteredProvider()!!.setDeviceNameLabel(packageName)
        }
    }

    class ClearAppDataTask : SafeCompletableObserver() {
        override fun run() {
            // Delegates the whole reset to ResetController when the delayed task fires.
            ResetController.resetDevice()
        }
    }

    /**
     * On the normal path the views are bound and settings loaded; on the error path only the
     * enable button on the error view gets a listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (container != null) {
            container!!.bindViews()
            loadSettings()
        } else {
            if (errorView != null) {
                errorView!!.findViewById<View>(R.id.enable)
                    .setOnClickListener(EnableClickListener(this))
            }
        }
    }

    /**
     * Asks the container to reload, which shows the offline page; does nothing when the container
     * was never created.
     */
    fun showOfflinePage() {
        if (container != null) {
            Bamboo.i("going to load offline page")
            container!!.onReload()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: ReloadEvent) {
        // A sticky ReloadEvent reloads the current page whenever the engine exists.
        if (engine != null) engine!!.reload()
    }


    companion object {
        /**
         * The bundle keys must match the ones read in onCreate, loadOfflinePage and mURL; a null
         * url is stored as null.
         */
        fun newInstance(loadOfflinePage: Boolean, url: String?): OfflineWebFragment {
            val args = Bundle()
            args.putBoolean("loadOfflinePage", loadOfflinePage)
            args.putString("mURL", url)
            val fragment = OfflineWebFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
