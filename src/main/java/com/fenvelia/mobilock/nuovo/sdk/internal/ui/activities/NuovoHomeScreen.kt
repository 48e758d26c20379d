/*
 * Shows a locked-down home screen that hosts an offline web fragment, a speed-dial menu and a
 * network banner. onCreate binds the views, gives each button a HomeScreenClickListener with its
 * own index, trims the speed-dial menu, and then calls showWebAppFragment to put a fresh
 * OfflineWebFragment under a fixed tag. onNewIntent replaces that fragment again. Main-thread
 * event-bus handlers toggle the network banner on connectivity changes, store incoming unlock
 * codes and post follow-up events on the SDK bus. The paused flag is set in onPause and cleared in
 * onResume, and onPause also takes the activity off the bus.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.ConnectivityState
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.LockEvent
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import events.ConnectivityChangedEvent
import api.result.DeviceUnlockEvent
import events.HomeScreenRefreshEvent
import api.result.MessageEvent
import api.result.UnlockCodeEvent
import events.UnlockCodeReceivedEvent
import app.homeui.HomeScreenClickListener
import app.setup.BaseFragment
import app.setup.MessagesFragment
import app.setup.OfflineWebFragment
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The view fields are public JVM fields, and onCreate looks each one up only while it is still
 * null, so a value assigned beforehand is kept.
 */
class NuovoHomeScreen : BaseLockTaskActivity() {
    @JvmField
    var speedDialView: SpeedDialView? = null

    @JvmField
    var networkView: View? = null

    @JvmField
    var wifiButton: ImageButton? = null

    @JvmField
    var mobileDataButton: ImageButton? = null

    @JvmField
    var closeIndicatorButton: Button? = null

    /**
     * True between onPause and onResume; the DeviceUnlockEvent handler reads it only to choose its
     * log line.
     */
    var paused: Boolean = false

    private val connectionStateProvider = ConnectivityState


    internal val initialDelaySeconds: Long = 30
    internal val retryDelaySeconds: Long = 20
    /**
     * Tag under which showWebAppFragment adds the fragment; onBackPressed and the MessageEvent
     * handler find the fragment by this tag.
     */
    private val webAppFragmentTag: String = "WEB_APP_FRAGMENT"

    /**
     * The view argument is not read; only the network banner is hidden, and nothing happens before
     * onCreate has bound it.
     */
    fun hideNetworkView(view: View?) {
        if (networkView != null)
            networkView!!.visibility = View.GONE
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: MessageEvent?) {
        val isMessagesFragment =
            supportFragmentManager.findFragmentByTag(webAppFragmentTag) is MessagesFragment
    }

    /**
     * Returning true consumes the soft keys, Search and the recent-apps key, so their default
     * handling never runs; every other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_SOFT_LEFT,
            KeyEvent.KEYCODE_SOFT_RIGHT,
            KeyEvent.KEYCODE_SEARCH,
            KeyEvent.KEYCODE_APP_SWITCH ->
                return true

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * super.onBackPressed is never called, so Back does not finish this activity; it only calls
     * shouldRegisterBus when the tagged fragment is a BaseFragment, and any exception is
     * swallowed.
     */
    override fun onBackPressed() {
        try {
            when (val fragment =
                supportFragmentManager.findFragmentByTag(webAppFragmentTag)) {
                is BaseFragment -> fragment.shouldRegisterBus()
            }
        } catch (e: Exception) {
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.nuovo_home_screen)

        if (speedDialView == null) {
            speedDialView =
                findViewById<SpeedDialView>(R.id.floating_action_button)
        }

        if (networkView == null) {
            networkView = findViewById<View>(R.id.network_view)
            wifiButton = findViewById<ImageButton>(R.id.launch_wifi)
            mobileDataButton = findViewById<ImageButton>(R.id.launch_mobile_data)
            // The second argument tells the listener which button was pressed: 0 for mobile data,
            // 1 for Wi-Fi and 2 for the close indicator.
            mobileDataButton!!.setOnClickListener(HomeScreenClickListener(this, 0))
            wifiButton?.setOnClickListener(HomeScreenClickListener(this, 1))
        }

        if (closeIndicatorButton == null) {
            closeIndicatorButton =
                findViewById<Button>(R.id.btn_close_indicator)
            closeIndicatorButton?.setOnClickListener(HomeScreenClickListener(this, 2))
        }
        if (speedDialView != null) {
            // The full menu is inflated first, and the log-extraction and uninstall actions are
            // then removed in every case.
            speedDialView!!.inflate(R.menu.nuovo_speed_dial)
            speedDialView!!.removeActionItemById(R.id.speed_extract_logs)
            speedDialView!!.removeActionItemById(R.id.speed_uninstall)

            // The settings action is kept only when the stored offline reason equals the
            // INACTIVITY_LOCK label.
            if (!TextUtils.equals(
                    SecurePrefs.getString("key_reason_for_offline", ""),
                    LockEvent.INACTIVITY_LOCK.label
                )
            ) {
                speedDialView!!.removeActionItemById(R.id.speed_settings)
            }

            // Matched actions return true; any other id falls through to false.
            speedDialView!!.setOnActionSelectedListener(SpeedDialView.OnActionSelectedListener { actionItem: SpeedDialActionItem ->
                when (actionItem.id) {
                    R.id.speed_settings -> {
                        Bamboo.warnWithUser("Settings option pressed on kiosk")
                        // Under an inactivity lock the menu is closed; otherwise only the log line
                        // above runs.
                        if (!TextUtils.equals(
                                SecurePrefs.getString(
                                    "key_reason_for_offline",
                                    ""
                                ), LockEvent.INACTIVITY_LOCK.label
                            )
                        ) {
                        } else {
                            speedDialView?.close()
                        }
                        return@OnActionSelectedListener true
                    }

                    R.id.speed_extract_logs -> {
                        speedDialView?.close()
                        return@OnActionSelectedListener true
                    }

                    R.id.speed_uninstall -> {
                        speedDialView?.close()
                        return@OnActionSelectedListener true
                    }
                }
                false
            })
        }
        // This runs on every creation, so a recreated activity gets a new fragment in place of any
        // restored one.
        showWebAppFragment()
        try {
            // Any failure here, including a null speed dial, is ignored.
            speedDialView!!.getMainFab().setCustomSize(90);
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    /**
     * Because the handler is sticky, an event posted before registration is still delivered once
     * the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: DeviceUnlockEvent?) {
        if (paused) {
            Bamboo.warnWithUser("NuovoHomeScreen Paused")
        } else {
            Bamboo.warnWithUser("NuovoHomeScreen Resumed")
        }
    }

    /**
     * The state is read from ConnectivityState, not from the event. When the device is
     * disconnected and the banner is hidden, the banner is shown and ResumeHomeCallback is
     * scheduled to post a HomeScreenRefreshEvent two seconds later. Further disconnect events
     * while the banner is visible schedule nothing more. When connected, the banner is hidden. Any
     * other state leaves the banner as it is, and exceptions, such as a null networkView, are
     * swallowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: ConnectivityChangedEvent?) {
        try {
            val connectionState = connectionStateProvider.state;

            Bamboo.warnWithUser("")

            if (connectionState == ConnectivityState.ConnectionState.DISCONNECTED &&
                networkView!!.visibility != View.VISIBLE
            ) {
                RxTaskRunner.runAfterDelayOnMain(
                    2L,
                    TimeUnit.SECONDS,
                    ResumeHomeCallback()
                )
                networkView!!.visibility = View.VISIBLE
            } else {
                if (connectionState == ConnectivityState.ConnectionState.CONNECTED &&
                    networkView!!.visibility != View.GONE
                )  networkView!!.visibility = View.GONE

            }
        } catch (e: Exception) {
        }
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the activity;
     * RxTaskRunner runs it, and it only posts a refresh event on the SDK bus.
     */
    class ResumeHomeCallback : SafeCompletableObserver() {
        override fun run() {
            (Nuovo.instance() as NuovoInternal).bus().post(HomeScreenRefreshEvent())
        }
    }

    /**
     * The code is saved only when it differs from the stored one, but UnlockCodeReceivedEvent is
     * posted every time, even for a repeated or null code.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    internal fun onEventMainThread(event: UnlockCodeEvent) {
        val unlockCode: String? = event.unlockCode;
        if (!TextUtils.equals(SecurePrefs.getString("unlock_code_in_sms", ""), unlockCode)) {
            SecurePrefs.putValue("unlock_code_in_sms", unlockCode)
        }

        (Nuovo.instance() as NuovoInternal)
            .bus()
            .post(UnlockCodeReceivedEvent());
    }

    /**
     * The web fragment is replaced whenever a new intent reaches the running instance.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Bamboo.warnWithUser("NuovoHomeScreen onNewIntent - ")
        showWebAppFragment()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The activity is unregistered only when the bus reports it as registered, and errors are
     * swallowed.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        try {
            if ((Nuovo.instance() as NuovoInternal)
                    .bus().isRegistered(this)
            ) (Nuovo.instance() as NuovoInternal)
                .bus().unregister(this)
        } catch (e: Exception) {
        }
    }

    /**
     * replace removes whatever fragment is in the container and adds a new OfflineWebFragment
     * under the tag. commitAllowingStateLoss lets this run after state has been saved, and the
     * change is lost if the activity is later restored from that state.
     */
    fun showWebAppFragment() {
        val tag = webAppFragmentTag
        try {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    OfflineWebFragment.newInstance(false, null),
                    tag
                )
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
}
