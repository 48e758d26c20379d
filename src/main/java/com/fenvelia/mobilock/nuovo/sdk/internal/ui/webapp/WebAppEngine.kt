/*
 * A WebView subclass that sets up its own settings, clients and a JavaScript bridge named "nuovo"
 * when it is built, and then hosts a single web app. load() records the page URL, and isTrustedUrl
 * compares later navigations, new-window links and geolocation origins against that URL's host.
 * Page progress, loading state and main-frame errors go to the WebAppCallback passed to load(),
 * while terms-of-service events from the page go to the listener set with setHostCallback().
 * Through JsCallback the page reads device and SIM state and asks for unlocks, app launches, calls
 * and USSD requests. Every loadUrl and reload first refreshes the cache mode from connectivity, so
 * offline loads are served from cache.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp

import java.util.concurrent.Callable
import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson

import app.policy.EnterpriseManager

import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.DeviceStateController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.CallStateMonitor
import com.fenvelia.mobilock.nuovo.sdk.internal.models.BroadcastMessageData
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SimStateHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

/**
 * WebAppEngine - Handles WebView setup, configuration, chrome client, and web client
 */
class WebAppEngine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block that calls configure(); declared below it, it would be reset to null after
     * configure() set it, and updateCacheMode() would then throw.
     */
    private var webSettings: WebSettings? = null
    private var cookieManager: CookieManager? = null
    /**
     * Runs once from init with the construction context, which is also handed to the JavaScript
     * bridge. webSettings is assigned first because updateCacheMode(), called near the end,
     * dereferences it with !!.
     */
    fun configure(context: Context) {
        webSettings = getSettings()
        cookieManager = CookieManager.getInstance()
        cookieManager?.setAcceptCookie(true)
        // Third-party cookies and mixed-content compatibility are applied only when canSetPolicy()
        // is true; otherwise the WebView defaults stay in place.
        if (AndroidVersion.INSTANCE.canSetPolicy()) {
            cookieManager?.setAcceptThirdPartyCookies(this, true)
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        isFocusable = true
        isFocusableInTouchMode = true

        webSettings?.apply {
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            setSaveFormData(true)
            setSavePassword(true)
            setUseWideViewPort(true)
        }

        // On Tiramisu and later, algorithmic darkening is turned off so the page is not recoloured
        // by the system dark theme.
        if (AndroidVersion.INSTANCE.isTiramisuOrLater()) {
            webSettings?.setAlgorithmicDarkeningAllowed(false)
        }

        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true

        // Both clients are inner classes, so they read currentUrl and loadCallback from this
        // instance.
        webChromeClient = WebAppChromeClient()
        webViewClient = WebAppClient()

        // Sets the first cache mode before any page is requested; loadUrl and reload refresh it
        // again later.
        updateCacheMode()
        // Pages reach the bridge as the global "nuovo" object; JsCallback is an inner class, so
        // bridge calls can use this view's hostCallback and launch helpers.
        addJavascriptInterface(WebAppJsInterface(context, JsCallback()), "nuovo")
    }

    /**
     * Set only by load(). The chrome and view clients dereference it with !!, so load() must be
     * called with a non-null callback before page events arrive.
     */
    private var loadCallback: WebAppCallback? = null

    /**
     * The URL last passed to load(). It is the base for every trust check, so while it is null
     * isTrustedUrl returns false for any target.
     */
    private var currentUrl: String? = null

    /**
     * Optional receiver of the terms-of-service events raised by the page; when it is unset, those
     * bridge calls do nothing.
     */
    private var hostCallback: WebAppTosListener? = null

    init {
        configure(context)
    }

    /**
     * A call with the same URL as the current one is ignored entirely: calling load twice with one
     * URL keeps the first callback and does not reload. stopLoading() cancels the previous page
     * before the new one starts. url must be non-null unless currentUrl is also null, because of
     * the !! on the load.
     */
    fun load(url: String?, callback: WebAppCallback?) {
        if (!TextUtils.equals(url, currentUrl)) {
            currentUrl = url
            loadCallback = callback
            stopLoading()
            loadUrl(url!!)
        }
    }

    fun setHostCallback(callback: WebAppTosListener) {
        hostCallback = callback
    }

    // Navigation stays on the host of the URL given to load()
    private fun isTrustedUrl(url: String?): Boolean {
        // Both URLs must parse, and their hosts must be equal. When the base has a host, scheme
        // and path may differ, so a page on the same host reached over another scheme is trusted.
        // When the base has no host, the schemes must match as well.
        val base = Uri.parse(currentUrl ?: return false)
        val target = Uri.parse(url ?: return false)
        return TextUtils.equals(base.host, target.host) &&
                (base.host != null || TextUtils.equals(base.scheme, target.scheme))
    }

    /**
     * Clean up WebView resources
     */
    fun destroyView() {
        // Child views are removed before destroy(). The instance must not be used afterwards.
        removeAllViews()
        destroy()
    }
    /**
     * When connected, the network is used with normal caching and success is reported to
     * ConnectivityState. When offline, pages are served only from cache and a failure is reported.
     * If the check throws, the code falls back to the connected case.
     */
    fun updateCacheMode() {
        try {
            if (ConnectivityState.isConnected) {
                webSettings!!.cacheMode = WebSettings.LOAD_DEFAULT
                ConnectivityState.onRequestSucceeded(true)
            } else {
                webSettings!!.cacheMode = WebSettings.LOAD_CACHE_ONLY
                ConnectivityState.onRequestFailed(true)
            }
        } catch (e: Exception) {
            // Default to network if unsure
            webSettings!!.cacheMode = WebSettings.LOAD_DEFAULT
            ConnectivityState.onRequestSucceeded(true)
        }
    }

    /**
     * Every navigation started through this view passes here, including load() and onCreateWindow,
     * so each one sees a fresh cache mode.
     */
    override fun loadUrl(url: String) {
        updateCacheMode()
        super.loadUrl(url)
    }

    /**
     * When scrolling hits a horizontal or vertical limit, a parent SwipeRefreshLayout is
     * re-enabled, so pull-to-refresh only works once the page is at an edge. onTouchEvent disables
     * it again on the next touch-down. Exceptions are ignored.
     */
    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        try {
            if (clampedX || clampedY) {
                val parentView = getParent()
                if (parentView is SwipeRefreshLayout) {
                    parentView.isEnabled = true
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Each ACTION_DOWN disables a parent SwipeRefreshLayout so that in-page scrolling is not taken
     * over by refresh. The method always returns true, whatever super returned, so this view
     * consumes every touch.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        try {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                val parentView = getParent()
                if (parentView is SwipeRefreshLayout) {
                    parentView.isEnabled = false
                }
            }
        } catch (ex: Exception) {
        }
        return true
    }

    /**
     * Like loadUrl, this refreshes the cache mode first, so a reload while offline is served from
     * cache.
     */
    override fun reload() {
        updateCacheMode()
        super.reload()
    }

    /**
     * Notify the observer for load errors
     *
     * @param errorCode - Descriptive error code
     */
    private fun notifyLoadError(errorCode: Int) {
        // Errors with code -10 are dropped; every other code goes to the load callback.
        if (errorCode != -10) {
            loadCallback!!.onErrorCode(errorCode)
        }
    }

    /**
     * Launches the intent, with lock task mode enabled where possible.
     *
     * @param intent - Intent to be launched
     */
    private fun launchIntentSafely(intent: Intent) {
        // setFlags replaces any flags already on the intent. NEW_TASK is needed because the
        // activity is started from the SDK context rather than from an activity.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        )

        // The lock-task launch option is used only on Pie or later, when lock task is permitted
        // and the device is already in lock task mode. If starting with that option throws, the
        // same intent is started again without it.
        if (AndroidVersion.INSTANCE.isPieOrLater() && DeviceAdminHelper.isLockTaskPermitted() && Utils.isInLockTaskMode()) {
            try {
                val bundle = ActivityOptions.makeBasic().apply {
                    setLockTaskEnabled(true)
                }

                Nuovo.instance().context().startActivity(intent, bundle.toBundle())
            } catch (exception: Exception) {
                Nuovo.instance().context().startActivity(intent)
            }
        } else {
            Nuovo.instance().context().startActivity(intent)
        }
    }

    /**
     * Launches the given package.
     *
     * @param packageWithAction - Package name of the app to launch
     */
    private fun launchPackage(packageWithAction: String?) {
        // Enable the package for launching
        EnterpriseManager.setApplicationEnabled(packageWithAction!!, true)
        // The package manager and the launch calls come from the SDK context, not from this view's
        // context.
        val pm = Nuovo.instance().context().packageManager
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // the !! then throws. launchAppWithPackage, openSIMToolkit, launchPhone and launchSms all
        // wrap this call in try/catch.
        val i = packageWithAction?.let { pm.getLaunchIntentForPackage(it) }!!.apply {
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        // Same lock-task rules as launchIntentSafely: the option is used only on Pie or later,
        // when permitted and already in lock task mode, with a plain start as the fallback.
        if (AndroidVersion.INSTANCE.isPieOrLater() && DeviceAdminHelper.isLockTaskPermitted() && Utils.isInLockTaskMode()) {
            try {
                val bundle = ActivityOptions.makeBasic().apply {
                    setLockTaskEnabled(true)
                }

                Nuovo.instance().context().startActivity(i, bundle.toBundle())
            } catch (exception: Exception) {
                Nuovo.instance().context().startActivity(i)
            }
        } else {
            Nuovo.instance().context().startActivity(i)
        }
    }

    /**
     * Custom WebChromeClient for handling browser features
     */
    inner class WebAppChromeClient : WebChromeClient() {
        /**
         * Progress values from 0 to 100 are forwarded as they arrive; loadCallback must already be
         * set.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Report progress to callback
            loadCallback!!.onProgressChanged(newProgress)
        }

        // Handle new window requests
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // A message from the view's own handler is filled by requestFocusNodeHref with the
            // focused link's data under the key "url". A trusted link is loaded in this same view
            // and true is returned. Otherwise false is returned and no window is opened.
            val href = view.getHandler().obtainMessage()
            view.requestFocusNodeHref(href)
            val url = href.getData().getString("url")
            if (url != null && isTrustedUrl(url)) {
                view.loadUrl(url)
                return true
            }
            return false
        }

        // Handle permission requests
        @RequiresApi(api = 21)
        override fun onPermissionRequest(request: PermissionRequest) {
            // By default deny the permission
            request.deny()
        }

        /**
         * The origin is checked against the host of the loaded URL. Permission is granted only on
         * a match, and the last argument stops WebView from remembering the decision, so every
         * request is checked again.
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Geolocation is granted only to the web app's own origin, and not remembered
            callback.invoke(origin, isTrustedUrl(origin), false)
        }
    }

    /**
     * Custom WebViewClient for handling navigation
     */
    inner class WebAppClient : WebViewClient() {
        /**
         * The URL of the most recently started page. onReceivedError compares against it to tell
         * main-page failures from failures of sub-resources.
         */
        private var pageUrl: String? = null

        /**
         * Loading state is reported as started for every page start. Nothing in this class reports
         * it as finished.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageUrl = url
            loadCallback!!.onLoadingChanged(true)
        }

        @Deprecated("")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
        }

        @TargetApi(23)
        override fun onReceivedError(
            view: WebView,
            req: WebResourceRequest,
            rerr: WebResourceError
        ) {
            // Ignore errors of sub-resources such as favicons
            val url = req.url.toString()
            // An error is forwarded only when the failing request is the view's current URL or the
            // last started page. For example, a missing image on a trusted page is not reported.
            if (TextUtils.equals(view.url, url) || TextUtils.equals(pageUrl, url)) {
                notifyLoadError(rerr.getErrorCode())
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true cancels the navigation, so off-host links are blocked outright
            // instead of opening elsewhere.
            return !isTrustedUrl(request.url.toString())
        }
    }

    /**
     * Supplies device state and actions to WebAppJsInterface. Its members run only through that
     * bridge object, which the page reaches as "nuovo".
     */
    inner class JsCallback : WebAppJsInterface.JsInterfaceCallback {
        /**
         * Returns null when SMS unlock is unsupported on this version or when SimStateHelper
         * throws.
         */
        override val sim2Imsi: String? get() {
            try {
                if (AndroidVersion.INSTANCE.canUseSmsUnlock()) return SimStateHelper.getSIM2DisplayInfo()
            } catch (e: Exception) {
                // Ignored
            }

            return null
        }

        /**
         * The stored reason label is matched against each LockEvent label, and the result is the
         * match's ordinal. An empty or unknown label gives -1. Because ordinals follow declaration
         * order, reordering LockEvent changes the numbers the page receives.
         */
        override val lockReason: Int get() {
            val reasonLabel = SecurePrefs.getString("key_reason_for_offline", "")

            if (!TextUtils.isEmpty(reasonLabel)) {
                for (lockEvent in LockEvent.values()) {
                    if (TextUtils.equals(lockEvent.label, reasonLabel)) return lockEvent.ordinal
                }
            }

            return -1
        }

        override fun updateUnreadMessageTime() {
            // Runs UnreadTimeUpdateTask on the io scheduler and returns at once, without waiting
            // for the result.
            Single.fromCallable(UnreadTimeUpdateTask()).subscribeOn(Schedulers.io())
                .toObservable()
                .subscribe()
        }

        override fun isTosAccepted(): Boolean {
            // Reads false until the "tos_accepted" flag has been stored.
            return SecurePrefs.getBooleanOrDefault("tos_accepted", false)
        }

        override val deviceLocal: String? get() {
            val deviceLocale = Locale.getDefault()
            // Only the language code of the default locale is returned, for example "en" for an
            // English locale; the country is dropped.
            return deviceLocale.language
        }

        override val sim1Imsi: String? get() {
            try {
                if (AndroidVersion.INSTANCE.canUseSmsUnlock()) return SimStateHelper.getSIM1DisplayInfo()
            } catch (e: Exception) {
                // Ignored
            }

            return null
        }

        override fun getMessages(): String? {
            try {
                // Combines unread and read messages, lets processDataForSentTime adjust them, and
                // serialises the result with Gson. Any exception gives null after logging.
                val msgData = BroadcastMessageData(
                    com.fenvelia.mobilock.nuovo.sdk.internal.models.Message.getUnReadMessages,
                    com.fenvelia.mobilock.nuovo.sdk.internal.models.Message.getReadMessages
                )
                msgData.processDataForSentTime()

                return Gson().toJson(msgData)
            } catch (e: Exception) {
                Bamboo.warnWithUser(
                    "error while parsing the messages for webapp - %s",
                    e.localizedMessage
                )
                e.printStackTrace()
            }

            return null
        }

        override val lockDate: Long get() {
            // Returns -1 when no scheduled lock time has been stored.
            return SecurePrefs.getLong("key_scheduled_lock_time", -1L)
        }

        override fun isSimAvailable(): Boolean {
            try {
                // Returns true when the check is unsupported or throws, so the page then assumes a
                // SIM is present.
                if (AndroidVersion.INSTANCE.canUseSmsUnlock()) return SimStateHelper.isSimInsertedInDevice
            } catch (e: Exception) {
                // Ignored
            }

            return true
        }

        override fun extendNextLockDate2(code: String?, nextLockDate: Long, license: String?) {
            // The unlock runs synchronously first. BackgroundSyncTask, given this view and 0, is
            // then subscribed on the main thread, and any error it raises is swallowed by
            // onErrorComplete.
            unlockWithAutoLock(code, nextLockDate, license)
            Single.fromCallable(BackgroundSyncTask(this@WebAppEngine, 0) as Callable<Any>)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError { }
                .onErrorComplete().subscribe()
        }

        override val homePageSettings: String? get() {
            // The page receives whatever lockScreenSettings() returns, unchanged.
            return SyncSettings.lockScreenSettings()
        }

        @JavascriptInterface
        override fun unlock(packageName: String?) {
        }

        @JavascriptInterface
        override fun unlockWithAutoLock(packName: String?, nextLockDate: Long, code: String?) {
            // Despite its name, smsUnlock is true when no SMS unlock code is stored. So a
            // non-empty "unlock_code_in_sms" selects the SMS_UNLOCK branches below, and an empty
            // one selects UNLOCK_BY_CODE.
            val smsUnlock = TextUtils.isEmpty(
                SecurePrefs.getString(
                    "unlock_code_in_sms",
                    ""
                )
            )
            Bamboo.debugWithUser(
                "FNL: unlockWithAutoLock %d, %s", nextLockDate,
                code ?: "No Code to Store"
            )

            // The same packName is passed in both branches; only the reason label recorded with
            // the unlock differs.
            if (!smsUnlock) {
                // Unlocked by Sms Unlock
                DeviceStateController.unlockOffline(packName, LockEvent.SMS_UNLOCK.label)
            } else {
                // Unlocked offline by code
                DeviceStateController.unlockOffline(packName, LockEvent.UNLOCK_BY_CODE.label)
            }

            // Clears the scheduled-lock markers and stamps the current time as the last
            // connection, whichever branch unlocked.
            SecurePrefs.putValue("last_locked_by_scheduled_lock_time", -1L)
            SecurePrefs.putValue("locked_by_first_or_next_date", false)
            SecurePrefs.putValue("key_last_connected_time", System.currentTimeMillis())

            // Only the SMS branch clears the stored code, so the next unlock takes the code branch
            // unless a new SMS code is stored. Each branch schedules a one-off settings sync
            // tagged with its own reason.
            if (!smsUnlock) {
                // Sync the Settings once the Mobilock client is set to Unlock state.
                SecurePrefs.putValue("unlock_code_in_sms", "")
                SyncSettingsWorker.scheduleOneTimeWithReason(1, LockEvent.SMS_UNLOCK.label)
            } else {
                // Sync the Settings once the Mobilock client is set to Unlock state.
                SyncSettingsWorker.scheduleOneTimeWithReason(1, LockEvent.UNLOCK_BY_CODE.label)
            }

            // Runs UsedCodeScheduleTask on the io scheduler with the code and the next lock date.
            // StoreLockDateObserver logs once the task succeeds.
            Single.fromCallable(UsedCodeScheduleTask(code, nextLockDate) as Callable<Any>)
                .subscribeOn(Schedulers.io())
                .subscribe(StoreLockDateObserver(nextLockDate, code))
        }

        @JavascriptInterface
        override fun isAppAvailableToLaunch(packageName: String?): Boolean {
            // A null packageName makes the !! throw, which is caught and gives false. Availability
            // is checked twice, once for the log line and once for the result.
            try {
                Bamboo.warnWithUser(
                    "is package %s available to launch - %s",
                    packageName,
                    Utils.isPackageAvailable(Nuovo.instance().context(), packageName!!)
                )
                return Utils.isPackageAvailable(Nuovo.instance().context(), packageName)
            } catch (e: Exception) {
                // ignored
            }
            return false
        }

        @JavascriptInterface
        override fun launchAppWithPackage(packageName: String?) {
            // Runs before the try block, so its effect takes place even if the launch that follows
            // fails.
            EnterpriseManager.onPackageAdded(packageName!!)
            try {
                Bamboo.warnWithUser("launching app with package -%s", packageName)
                launchPackage(packageName)
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(
                    ex,
                    "EXP while launchApp JS with package = $packageName"
                )
            }
        }

        @JavascriptInterface
        override fun dialPhone(phoneNumber: String) {
            try {
                // An empty number returns before outgoing calls are allowed, so nothing changes
                // state. Otherwise calls are allowed before any call app starts.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Bamboo.warnWithUser("Phone number is empty")
                    return
                } else {
                    // make this true before launching any call app
                    EnterpriseManager.setOutgoingCallsAllowed(true)
                }

                // trim removes leading and trailing spaces and control characters (anything at or
                // below ' ') before the number goes into the tel: URI. ACTION_CALL places the call
                // directly instead of opening the dialer.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber.trim { it <= ' ' }))
                if (intent.resolveActivity(Nuovo.instance().context().packageManager) != null) {
                    launchIntentSafely(intent)
                    Bamboo.warnWithUser("Launched phone with number")
                } else {
                    Bamboo.warnWithUser("Resolve activity not found for dial phone")
                }

                // The call-state receiver is registered once the number is non-empty, whether or
                // not an activity was found to place the call.
                CallStateMonitor.registerReceiver()
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while dial phone")
            }
        }

        @JavascriptInterface
        override fun isCodeUsed(code: String?): Boolean {
            try {
                // Any exception from the lookup is reported to the page as "not used".
                return UsedCodes.isCodeUsed(code)
            } catch (e: Exception) {
                return false
            }
        }

        @JavascriptInterface
        fun logToConsole(message: String?) {
            // Empty or null messages are skipped; anything else is logged with a "JS Log:" prefix.
            if (!TextUtils.isEmpty(message)) {
                Bamboo.warnWithUser("JS Log: %s", message)
            }
        }

        @SuppressLint("MissingPermission")
        @JavascriptInterface
        override fun launchUSSDCode(code: String?) {
            // sendUssdRequest needs Oreo or later. Below it, and when CALL_PHONE is not granted,
            // the method returns without feedback.
            if (AndroidVersion.INSTANCE.isOreoOrLater()) {
                if (ContextCompat.checkSelfPermission(
                        Nuovo.instance().context(),
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }

                Toast.makeText(
                    Nuovo.instance().context(),
                    R.string.nuovo_launching_ussd,
                    Toast.LENGTH_LONG
                ).show()

                try {
                    val manager = Utils.getTelephonyManager()
                    // The callbacks are delivered through a Handler bound to the calling thread's
                    // Looper. A failed response, or an exception while sending, falls back to
                    // opening the SIM toolkit app.
                    manager!!.sendUssdRequest(
                        code,
                        object : TelephonyManager.UssdResponseCallback() {
                            override fun onReceiveUssdResponse(
                                telephonyManager: TelephonyManager,
                                request: String,
                                response: CharSequence
                            ) {
                                try {
                                    Bamboo.warnWithUser(
                                        "USSD Request %s succeeded with Response %s",
                                        request,
                                        response
                                    )
                                } catch (e: Exception) {
                                    // Ignore
                                }
                            }

                            override fun onReceiveUssdResponseFailed(
                                telephonyManager: TelephonyManager,
                                request: String,
                                failureCode: Int
                            ) {
                                try {
                                    openSIMToolkit()
                                    Bamboo.warnWithUser(
                                        "USSD Request Code %s failed with error %s",
                                        request,
                                        failureCode.toString() + ""
                                    )
                                } catch (e: Exception) {
                                    // Ignore
                                }
                            }
                        }, Handler()
                    )
                } catch (ex: Exception) {
                    Bamboo.infoThrowableWithUser(ex, "Exception while sending USSD request")
                    openSIMToolkit()
                }
            }
        }


        @JavascriptInterface
        override fun openSIMToolkit() {
            try {
                // A null result from findSimToolkit makes the !! throw, which ends in the "cannot
                // launch" toast.
                val simToolkit = findSimToolkit()
                Bamboo.warnWithUser("launching sim toolkit package - %s", simToolkit)
                launchPackage(simToolkit!!)
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while launching simtoolkit app")
                Toast.makeText(
                    Nuovo.instance().context(),
                    R.string.nuovo_cannot_launch_phone,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        @JavascriptInterface
        override fun launchPhone() {
            try {
                // Uses the default dialer package. A null package or a failed launch shows the
                // same "cannot launch phone" toast.
                val packageName = Utils.getDefaultDialerPackage(Nuovo.instance().context())
                launchPackage(packageName!!)
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while launching Phone app")
                Toast.makeText(
                    Nuovo.instance().context(),
                    R.string.nuovo_cannot_launch_phone,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        @JavascriptInterface
        override fun launchSms() {
            try {
                // Uses the default SMS package. On failure this also shows the "cannot launch
                // phone" message rather than an SMS-specific one.
                val packageName = Utils.getDefaultSmsPackage(Nuovo.instance().context())
                launchPackage(packageName!!)
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while launching Sms app")
                Toast.makeText(
                    Nuovo.instance().context(),
                    R.string.nuovo_cannot_launch_phone,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        @JavascriptInterface
        override fun onLocationTOSAccepted() {
            // Each of these terms-of-service events is forwarded to hostCallback, and is silently
            // dropped when no listener has been set.
            hostCallback?.onLocationTOSAccepted()
        }

        @JavascriptInterface
        override fun onTOSRejected() {
            hostCallback?.onTOSRejected()
        }

        @JavascriptInterface
        override fun onTOSDone() {
            hostCallback?.onTOSDone()
        }

        @JavascriptInterface
        override fun onTOSAccepted() {
            hostCallback?.onTOSAccepted()
        }
    }

    /**
     * The candidate list belongs to the companion, so every WebAppEngine instance shares it. It is
     * filled once when the class is initialised.
     */
    companion object {
        /**
         * The list order sets lookup priority, and findSimToolkit removes entries from it.
         */
        var simToolkitPackages = ArrayList<String>()

        init {
            loadSimToolkitPackages()
        }

        // Returns the first candidate package that can be launched, dropping the ones that cannot
        private fun findSimToolkit(): String? {
            // Checks the head of the list and recurses after removing it when it has no launch
            // intent. For example, if the first candidate is not installed and the second is, the
            // first is removed for good and the second is returned. Once the list is empty, the
            // method returns null until loadSimToolkitPackages refills it.
            val pm = Nuovo.instance().context().packageManager

            if (simToolkitPackages.size > 0) {
                val packageName = simToolkitPackages[0]
                if (pm.getLaunchIntentForPackage(packageName) == null) {
                    simToolkitPackages.removeAt(0)
                    return findSimToolkit()
                } else {
                    return packageName
                }
            }

            return null
        }

        /**
         * Each candidate is added only if it is absent, so calling this again restores entries
         * dropped by findSimToolkit without creating duplicates, and keeps the original priority
         * order only for entries added back in sequence.
         */
        fun loadSimToolkitPackages() {
            try {
                if (!simToolkitPackages.contains("com.android.stk")) {
                    simToolkitPackages.add("com.android.stk")
                }

                if (!simToolkitPackages.contains("com.android.stk2")) {
                    simToolkitPackages.add("com.android.stk2")
                }

                if (!simToolkitPackages.contains("myapp.SIM.Toolkit")) {
                    simToolkitPackages.add("myapp.SIM.Toolkit")
                }

                if (!simToolkitPackages.contains("com.sec.android.app.simsettingmgr")) {
                    simToolkitPackages.add("com.sec.android.app.simsettingmgr")
                }
            } catch (ex: Exception) {
                Bamboo.infoThrowableWithUser(ex, "Exception while loadSimToolKitPackagesList")
            }
        }
    }

    /**
     * Used only to log that the next lock date and code were stored. It does nothing on subscribe
     * or on error.
     */
    class StoreLockDateObserver(private val nextLockDate: Long, private val code: String?) :
        SingleObserver<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(value: Any) {
            Bamboo.warnWithUser(
                "Stored the next lock date %d, and code to store %s", nextLockDate,
                code
            )
        }

        override fun onError(e: Throwable) {}
    }
}
