package app.setup

import android.app.ActivityOptions
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
import android.provider.Settings.EXTRA_APP_PACKAGE
import android.provider.Settings.EXTRA_CHANNEL_ID
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import api.result.ConfirmCheckInSuccessEvent
import api.result.UnexpectedFailure
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.R
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.controllers.NuovoController
import com.fenvelia.mobilock.nuovo.sdk.internal.managers.AutoStartManager
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.permissions.PermissionManager
import com.fenvelia.mobilock.nuovo.sdk.internal.ui.activities.NuovoRemindersActivity
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.AndroidVersion
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.DeviceAdminHelper
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.PermissionChecker
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.RxTaskRunner
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.SafeCompletableObserver
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.Utils
import com.fenvelia.mobilock.nuovo.sdk.internal.workers.SyncSettingsWorker
import app.policy.EnterpriseManager
import com.pelsatix.ui.bottomnav.get_loan.ActionClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class AdditionalSetupFragment : BaseFragment() {

    var productName: String? = null

    var topLogoLayout: LinearLayout? = null

    var screenOffPushBlockLayout: LinearLayout? = null
    var screenOffSleepLayout: LinearLayout? = null
    var screenOffScheduledPushLayout: LinearLayout? = null
    var turnOffChannelLayout: LinearLayout? = null
    var unknownSourcesLayout: LinearLayout? = null
    var autoStartLayout: LinearLayout? = null
    var runtimePermissionsLayout: LinearLayout? = null
    private var screenOffPushBlockTask: ScreenOffPushBlockTask? = null
    private var screenOffSleepTask: ScreenOffSleepTask? = null
    private var screenOffScheduledPushTask: ScreenOffScheduledPushTask? = null
    private var notificationChannelTask: NotificationChannelTask? = null
    var unknownSourcesTask: UnknownSourcesTask? = null
    private var autoStartTask: AutoStartTask? = null
    internal var runtimePermissionsTask: RuntimePermissionsTask? = null

    private var completeSetupButton: Button? = null

    private var afterSignin: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflateLayout(inflater, R.layout.additional_setup_view, container)

        Bamboo.warnWithUser("AdditionalSetupFragment : onCreateView start")

        productName = Utils.getAppName()

        topLogoLayout = rootView.findViewById(R.id.linear_top_logo_layout)

        screenOffPushBlockLayout = rootView.findViewById(R.id.screen_off_push_block)
        screenOffSleepLayout = rootView.findViewById(R.id.screen_off_sleep)
        screenOffScheduledPushLayout = rootView.findViewById(R.id.screen_off_scheduled_push)
        turnOffChannelLayout = rootView.findViewById(R.id.turn_off_notification_channel)
        unknownSourcesLayout = rootView.findViewById(R.id.unknown_sources_task)
        autoStartLayout = rootView.findViewById(R.id.auto_start_task)
        runtimePermissionsLayout = rootView.findViewById(R.id.runtime_permissions_task)

        completeSetupButton = rootView.findViewById(R.id.action)

        val titleText = rootView.findViewById<TextView>(R.id.tv_title)
        titleText.text = getString(R.string.techno_info_title, productName)
        (completeSetupButton as Button).setOnClickListener {
            SyncSettingsWorker.scheduleOneTime()
            Bamboo.warnWithUser("AdditionSetupScreen : Enrolling after additional setup complete")
            // the complete button's own branch: records the setup as done and closes the screen
            ActionClickListener(this, it, 5).onClick(it)
        }

        Bamboo.warnWithUser("AdditionalSetupFragment : onCreateView end")

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Bamboo.warnWithUser("AdditionalSetupFragment : onViewCreated start")

        // Reset before reading arguments. With no arguments, or no "afterSignin" key, the flag
        // stays false.
        afterSignin = false

        arguments?.let {
            afterSignin = it.getBoolean("afterSignin")
        }
        // After sign-in, the top logo is hidden. Otherwise the button is relabelled as the
        // complete-setup action.
        if (afterSignin) {
            topLogoLayout?.visibility = View.GONE
        }else{
            completeSetupButton?.text = resources.getString(R.string.str_complete_setup)
        }

        // The button starts grey and disabled. Only updateCompleteButton() enables it and applies
        // the primary colour.
        completeSetupButton?.setBackgroundColor(resources.getColor(R.color.grey_type_1))
        completeSetupButton?.isEnabled = false

        // The tasks look up views inside layouts found in onCreateView() and call getString(), so
        // they must be built here, after the view exists.
        screenOffPushBlockTask = ScreenOffPushBlockTask(screenOffPushBlockLayout)
        screenOffSleepTask = ScreenOffSleepTask(screenOffSleepLayout)
        screenOffScheduledPushTask = ScreenOffScheduledPushTask(screenOffScheduledPushLayout)
        notificationChannelTask = NotificationChannelTask(turnOffChannelLayout)
        unknownSourcesTask = UnknownSourcesTask(unknownSourcesLayout)
        autoStartTask = AutoStartTask(autoStartLayout)
        runtimePermissionsTask = RuntimePermissionsTask(runtimePermissionsLayout)
        // The resulting sync reaches onSyncSettings(), which re-evaluates every item after its
        // delay.
        SyncSettingsWorker.scheduleOneTime()

        Bamboo.warnWithUser("AdditionalSetupFragment : onViewCreated end")
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()
        Bamboo.warnWithUser("AdditionalSetupFragment : onResume called")
        updateSetupStatus()
    }

    override fun onStart() {
        super.onStart()
        Bamboo.warnWithUser("AdditionalSetupFragment : onStart called")
    }

    override fun onStop() {
        super.onStop()
        Bamboo.warnWithUser("AdditionalSetupFragment : onStop called")
    }

    override fun onPause() {
        super.onPause()
        Bamboo.warnWithUser("AdditionalSetupFragment : onPause called")
    }

    override fun onDestroy() {
        super.onDestroy()
        Bamboo.warnWithUser("AdditionalSetupFragment : onDestroy called")
    }

    override fun onSyncSettings(settings: SyncSettings?) {
        // Re-evaluates all items on the main thread 2 seconds after a settings sync, because
        // updateSetupStatus() changes views.
        RxTaskRunner.runAfterDelayOnMain(2, TimeUnit.SECONDS, object : SafeCompletableObserver() {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun run() {
                updateSetupStatus()
            }
        })
    }

    /**
     * True only when the feature is disabled and the host is NuovoRemindersActivity. Any exception
     * yields false, which leaves the auto-start row eligible to show.
     */
    private fun isInRemindersActivity(): Boolean {
        return try {
            Utils.isFeatureDisabled() && activity is NuovoRemindersActivity
        } catch (e: Exception) {
            false
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun updateSetupStatus() {
        // The three screen-off items stay pending only on a restricted OEM device where
        // "asked_additional_permissions" is still false. In every other case they are confirmed
        // and hidden.
        val shouldUpdateUI = Utils.isRestrictedOemDevice() && !SecurePrefs.getBooleanOrDefault(
            "asked_additional_permissions", false
        )

        if (!shouldUpdateUI) {
            // The task fields are built in onViewCreated(), which always precedes onResume() and
            // the delayed sync callback that call this method.
            screenOffPushBlockTask!!.state = SetupItem.SetupItemState.CONFIRMED
            screenOffPushBlockLayout?.visibility = View.GONE

            screenOffSleepTask!!.state = SetupItem.SetupItemState.CONFIRMED
            screenOffSleepLayout?.visibility = View.GONE

            screenOffScheduledPushTask!!.state = SetupItem.SetupItemState.CONFIRMED
            screenOffScheduledPushLayout?.visibility = View.GONE
        }

        // If REQUEST_INSTALL_PACKAGES was never requested, the unknown sources item has no purpose
        // and is confirmed and hidden. If it was requested and unknown sources are already
        // enabled, the item is confirmed.
        if (!PermissionChecker.isPermissionRequested(PermissionChecker.Permission.REQUEST_INSTALL_PACKAGES.getPermissionName(), true)) {
            unknownSourcesLayout?.visibility = View.GONE
            unknownSourcesTask!!.state = SetupItem.SetupItemState.CONFIRMED
        } else if (Utils.isUnknownSourcesEnabled(Nuovo.INSTANCE.context())) {
            unknownSourcesTask!!.state = SetupItem.SetupItemState.CONFIRMED
            EnterpriseManager.applyUnknownSourcesPolicy()
            try {
                // The confirmed row is hidden only inside NuovoRemindersActivity. Elsewhere it
                // stays visible with its check image.
                if (activity is NuovoRemindersActivity) {
                    unknownSourcesLayout?.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }

        // On Pie and above, getNotificationChannel() returns null for an unknown channel id.
        // Assigning null to the non-null type throws, and the catch below logs it without changing
        // state.
        if (Utils.isPieOrAbove()) {
            try {
                val notificationManager =
                    Nuovo.INSTANCE.context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel: NotificationChannel =
                    notificationManager.getNotificationChannel("foreground_service_channel")
                // Only a channel that is fully turned off (IMPORTANCE_NONE) confirms this item.
                // Any other importance leaves it pending.
                if (notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                    notificationChannelTask!!.state = SetupItem.SetupItemState.CONFIRMED
                    if (activity is NuovoRemindersActivity) {
                        turnOffChannelLayout?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                Bamboo.warnThrowable(e, "IsChannel Available")
            }
        }

        // The auto-start row is shown only when a manager is installed and isInRemindersActivity()
        // is false. Otherwise the item is confirmed and hidden.
        if (AutoStartManager.hasManagerInstalled(Nuovo.INSTANCE.context()) && !isInRemindersActivity()) {
            autoStartLayout?.visibility = View.VISIBLE
        } else {
            autoStartTask!!.state = SetupItem.SetupItemState.CONFIRMED
            autoStartLayout?.visibility = View.GONE
        }

        // This runs after the notification channel and unknown sources checks above. When
        // Utils.isSamsung() is true, it confirms and hides both items whatever those checks found.
        if (Utils.isSamsung()) {
            notificationChannelTask!!.state = SetupItem.SetupItemState.CONFIRMED
            turnOffChannelLayout!!.visibility = View.GONE

            unknownSourcesTask!!.state = SetupItem.SetupItemState.CONFIRMED
            unknownSourcesLayout!!.visibility = View.GONE
        }

        // Location permissions are always excluded from this check. When
        // removeLocationPermissions() returns null, the non-location defaults are used instead. If
        // runtime permissions are not requested at all, the item is confirmed and hidden.
        if (Utils.shouldRequestRuntimePermissions()) {
            val configuredPermissions =
                PermissionChecker.removeLocationPermissions(Nuovo.INSTANCE.configuredRuntimePermissions)
                    ?: PermissionChecker.getNonLocationPermissions()
            if (PermissionChecker.areAllPermissionsGranted(configuredPermissions)) {
                runtimePermissionsTask!!.state = SetupItem.SetupItemState.CONFIRMED
            }
        } else {
            runtimePermissionsTask!!.state = SetupItem.SetupItemState.CONFIRMED
            runtimePermissionsLayout!!.visibility = View.GONE
        }

        Bamboo.warnWithUser("AdditionSetupScreen :  is AutoStart Component available - %s, shouldHideAutoStartOnPostSetup - %s",
            AutoStartManager.hasManagerInstalled(Nuovo.INSTANCE.context()),
            isInRemindersActivity())

        // Must run last, after every item's state above has been settled.
        updateCompleteButton()
    }

    /**
     * The button is enabled only when every item is confirmed. The runtime permissions item counts
     * only when Utils.shouldRequestRuntimePermissions() is true. Disabling does not restore the
     * grey background set in onViewCreated().
     */
    private fun updateCompleteButton() {
        var enableCompleteButton = true
        if (!screenOffPushBlockTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (!screenOffScheduledPushTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (!screenOffSleepTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (!unknownSourcesTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (!notificationChannelTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (!autoStartTask!!.isConfirmed) {
            enableCompleteButton = false
        }

        if (Utils.shouldRequestRuntimePermissions()) {
            if (!runtimePermissionsTask!!.isConfirmed) {
                enableCompleteButton = false
            }
        }

        if (enableCompleteButton) {
            completeSetupButton?.isEnabled = true
            Bamboo.warnWithUser("AdditionSetupScreen :  Enabled complete setup button")
            completeSetupButton?.setBackgroundColor(resources.getColor(R.color.nuovo_primary_color))
        } else {
            completeSetupButton?.isEnabled = false
        }

        Bamboo.warnWithUser("AdditionSetupScreen : screenOffPushBlock confirmed - %s, screenOffScheduledPush confirmed - %s, screenOffSleep confirmed - %s, unknownSourcesTask confirmed - %s, turnOffNotificationChannel confirmed - %s, autoStartTask confirmed - %s, runTimePermissionsTask confirmed - %s",
            screenOffPushBlockTask!!.isConfirmed, screenOffScheduledPushTask!!.isConfirmed,
            screenOffSleepTask!!.isConfirmed, unknownSourcesTask!!.isConfirmed,
            notificationChannelTask!!.isConfirmed, autoStartTask!!.isConfirmed,
            if (!Utils.shouldRequestRuntimePermissions()) {
                true
            } else {
                runtimePermissionsTask!!.isConfirmed
            },
        )
    }

    /**
     * On Pie and above, for a device owner already in lock task mode, the activity is launched
     * with lock task enabled. If that launch throws, it is retried without options. With no
     * attached activity, nothing is started.
     */
    @Throws(Exception::class)
    fun startActivityWithLockTask(intent: Intent) {
        if (AndroidVersion.INSTANCE.isPieOrLater() && DeviceAdminHelper.isDeviceOwner && Utils.isInLockTaskMode()) {
            try {
                val options = ActivityOptions.makeBasic()
                options.setLockTaskEnabled(true)
                activity?.startActivity(intent, options.toBundle())
            } catch (e: Exception) {
                activity?.startActivity(intent)
            }
        } else {
            activity?.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmCheckInError(event: UnexpectedFailure) {
        Bamboo.warnWithUser("confirm checkin API failed")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmCheckInSuccess(event: ConfirmCheckInSuccessEvent?) {
        Bamboo.warnWithUser("confirm checkin API success")
        // A successful check-in confirmation re-evaluates enrollment with false.
        NuovoController.evaluateEnrollment(false)
    }

    /**
     * One row of the setup list. parent must contain all six row views, because the lateinit
     * fields are read right after lookup.
     */
    abstract class SetupItem(parent: ViewGroup?) {

        enum class SetupItemState {
            CLICKED_ONCE,
            CONFIRMED,
        }

        lateinit var mTitle: TextView
        lateinit var mInfo: TextView
        lateinit var mDivider: View
        lateinit var mSwitchCompat: SwitchCompat
        lateinit var mCheckImage: ImageView
        lateinit var mConfirm: Button

        var isChecked: Boolean = false
        var isConfirmed: Boolean = false

        init {
            if (parent != null) {
                mTitle = parent.findViewById(R.id.item_title)
                mInfo = parent.findViewById(R.id.item_description)
                mDivider = parent.findViewById(R.id.divider)
                mSwitchCompat = parent.findViewById(R.id.item_switch)
                mCheckImage = parent.findViewById(R.id.item_check_image)
                mConfirm = parent.findViewById(R.id.item_button_confirm)
            }

            // The checked value is stored before the subclass reacts, so onSwitchChanged() can
            // read isChecked.
            mSwitchCompat.setOnCheckedChangeListener { _, checked ->
                isChecked =
                    checked
                onSwitchChanged()
            }
            mConfirm.setOnClickListener {
                onConfirmClicked()
            }

            // getItemKey() is called from this base initializer, before any subclass initializer
            // has run, so an override must not read subclass fields. Every override here returns a
            // constant.
            val key = getItemKey()
            
            // Tags and content descriptions are the key plus a fixed suffix. For example,
            // "autoStart" gives "autoStartTitleTv", "autoStartSwitch" and "autoStartConfirmBtn".
            mTitle.tag = "${key}TitleTv"
            mTitle.contentDescription = "${key}TitleTv"
            
            mInfo.tag = "${key}DescriptionTv"
            mInfo.contentDescription = "${key}DescriptionTv"
            
            mDivider.tag = "${key}Divider"
            mDivider.contentDescription = "${key}Divider"
            
            mSwitchCompat.tag = "${key}Switch"
            mSwitchCompat.contentDescription = "${key}Switch"
            
            mCheckImage.tag = "${key}CheckImg"
            mCheckImage.contentDescription = "${key}CheckImg"
            
            mConfirm.tag = "${key}ConfirmBtn"
            mConfirm.contentDescription = "${key}ConfirmBtn"
        }

        abstract fun getItemKey(): String

        abstract fun onSwitchChanged()

        abstract fun onConfirmClicked()

        open fun isConfirmable() = true

        /**
         * Confirmation is one-way. CONFIRMED sets isConfirmed, and nothing ever clears it. Once
         * set, an item stays confirmed even if a later updateSetupStatus() would not have
         * confirmed it.
         */
        var state: SetupItemState? = null
            set(state) {
                field = state

                when (state) {
                    SetupItemState.CONFIRMED -> {
                        isConfirmed = true

                        // INVISIBLE keeps the confirm button's space in the row, while the switch
                        // is removed from layout. The check image takes its place.
                        mConfirm.visibility = View.INVISIBLE
                        mSwitchCompat.visibility = View.GONE

                        mCheckImage.visibility = View.VISIBLE
                    }
                    SetupItemState.CLICKED_ONCE -> {
                        // CLICKED_ONCE only reveals the confirm button when isConfirmable() allows
                        // it. Otherwise it leaves every view as it is.
                        if (isConfirmable()) {
                            mConfirm.visibility = View.VISIBLE
                        }
                    }
                    null -> {
                    }
                }
            }
    }

    inner class ScreenOffPushBlockTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.setText(R.string.title_screen_off_push_block)
            mInfo.text = getString(R.string.info_screen_off_push_block, productName)
        }

        override fun getItemKey(): String {
            return "screenOffPushBlock"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            launchTechnoPermissionActivity(this@AdditionalSetupFragment)
        }
    }

    inner class ScreenOffSleepTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.setText(R.string.title_screen_off_sleep)
            mInfo.text = getString(R.string.info_screen_off_sleep, productName)
        }

        override fun getItemKey(): String {
            return "screenOffSleep"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            launchTechnoPermissionActivity(this@AdditionalSetupFragment)
        }
    }

    inner class ScreenOffScheduledPushTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.setText(R.string.title_screen_off_scheduled_push)
            mInfo.text = getString(R.string.info_screen_off_scheduled_push, productName)
        }

        override fun getItemKey(): String {
            return "screenOffSchedulePush"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            launchTechnoPermissionActivity(this@AdditionalSetupFragment)
        }
    }

    inner class NotificationChannelTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.setText(R.string.title_turn_off_fg_channel)
            // The info strings contain HTML markup, so they are parsed rather than set as plain
            // text.
            mInfo.text = Html.fromHtml(getString(R.string.info_turn_off_fg_channel))
        }

        override fun getItemKey(): String {
            return "foregroundService"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            try {
                EnterpriseManager.onPackageAdded("com.android.settings")
                val settingsIntent = Intent(ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                settingsIntent.putExtra(EXTRA_APP_PACKAGE, Nuovo.INSTANCE.context().packageName)
                settingsIntent.putExtra(EXTRA_CHANNEL_ID, "foreground_service_channel")
                startActivityWithLockTask(settingsIntent)

                Bamboo.warnWithUser("Started activity for disable foreground notification")
            }catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Exception while start notification permission")
                //Fallback
                val settingsIntent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                settingsIntent.data = Uri.parse("package:" + Nuovo.INSTANCE.context().packageName)
                startActivity(settingsIntent)
            }
        }
    }

    inner class UnknownSourcesTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.text = getString(R.string.unknown_sources_title, productName)
            mInfo.text = Html.fromHtml(getString(R.string.unknown_sources_info, productName))
        }

        override fun getItemKey(): String {
            return "selfUpgrade"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        /**
         * Errors are swallowed and the state stays CLICKED_ONCE. This item is confirmed only by
         * updateSetupStatus() once unknown sources are seen as enabled.
         */
        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            try {
                EnterpriseManager.enableUnknownSources()
                activity?.let {
                    Utils.openUnknownSourcesSettings(it)
                }
            } catch (e: Exception) {
            }
        }
    }

    inner class AutoStartTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        init {
            mTitle.text = getString(R.string.auto_start_title, productName)
            if (Utils.isSamsung()) {
                mInfo.text = Html.fromHtml(getString(R.string.auto_start_samsung_info, productName))
            } else if (Utils.isTecno()) {
                if (AutoStartManager.isPhonemasterAutoStartAvailable()) {
                    mInfo.text = Html.fromHtml(getString(R.string.auto_start_tecno_info1, productName))
                } else {
                    mInfo.text = Html.fromHtml(getString(R.string.auto_start_tecno_info, productName))
                }
            } else {
                mInfo.text = Html.fromHtml(getString(R.string.auto_start_info, productName))
            }
            // Only the auto-start row drops its divider.
            mDivider.visibility = View.GONE
        }

        override fun getItemKey(): String {
            return "autoStart"
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun onSwitchChanged() {
            // Turning the switch re-suspends prohibited apps and records
            // "auto_start_permission_confirmed". A confirm click un-suspends them before opening
            // the auto-start settings.
            EnterpriseManager.setProhibitedAppsSuspended(true)
            SecurePrefs.putValue("auto_start_permission_confirmed", true)
            refresh(this@AdditionalSetupFragment)
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            EnterpriseManager.setProhibitedAppsSuspended(false)
            try {
                activity?.let {
                    AutoStartManager.openAutoStartSettings(it)
                }
            } catch (e: Exception) {
            }
        }
    }

    inner class RuntimePermissionsTask(viewGroup: ViewGroup?) : SetupItem(viewGroup) {
        var clickCount = 0

        init {
            mTitle.setText(R.string.title_allow_runtime_permissions)
            mInfo.text =
                Html.fromHtml(getString(R.string.desc_allow_runtime_permissions, productName))
            clickCount = 0
        }

        override fun getItemKey(): String {
            return "runtimePermissions"
        }

        override fun onSwitchChanged() {
            refresh(this@AdditionalSetupFragment)
        }

        /**
         * True only at exactly 3. onConfirmClicked() sets CLICKED_ONCE before incrementing, so the
         * click made with clickCount == 3 (the fourth) shows the confirm button. From 4 on this is
         * false again and the setter leaves visibility alone.
         */
        override fun isConfirmable(): Boolean {
            return clickCount == 3
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun onConfirmClicked() {
            state = SetupItemState.CLICKED_ONCE
            try {
                val permissionManager = PermissionManager.instance
                if (permissionManager != null) {
                    // The callback checks the same permission set as updateSetupStatus(), through
                    // getConfiguredPermissions(). The item is confirmed only if all of them are
                    // granted, and the complete button is recomputed either way.
                    permissionManager.requestPermissions(app.setup.RuntimePermissionsTask(this@AdditionalSetupFragment, this))
                }
            } catch (e: Exception) {
                Bamboo.infoThrowableWithUser(e, "Additional Exception while askForPermissions")
            }
            // Counts every click, including ones where the permission request threw or
            // PermissionManager.instance returned null.
            clickCount++
        }
    }

    companion object {

        /**
         * The "afterSignin" key must match the one read in onViewCreated().
         */
        fun createInstance(afterSignin: Boolean): Fragment {
            val bundle = Bundle()
            bundle.putBoolean("afterSignin", afterSignin)
            val fragment = AdditionalSetupFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Un-suspends the target package first, then starts its AdvancedConfigActivity. If
         * anything throws, the same class name is tried under the second package. A second failure
         * is only logged.
         */
        private fun launchTechnoPermissionActivity(fragment: AdditionalSetupFragment) {
            try {
                Bamboo.warnWithUser("Enabling phone master app and launching permission activity")
                EnterpriseManager.setPackageSuspended("com.transsion.powercenter", false)
                val intent = Intent()
                // NEW_TASK is required because the launch goes through the application context
                // rather than an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClassName(
                    "com.transsion.powercenter",
                    "com.transsion.powercenter.view.AdvancedConfigActivity"
                )
                
                // Mirrors startActivityWithLockTask(), but with no plain retry if the lock-task
                // launch throws. That case falls through to the second package.
                if (Utils.isPieOrAbove() && DeviceAdminHelper.isDeviceOwner && Utils.isInLockTaskMode()) {
                    EnterpriseManager.onPackageAdded("com.transsion.powercenter")
                    val options = ActivityOptions.makeBasic()
                    options.setLockTaskEnabled(true)
                    Nuovo.INSTANCE.context().startActivity(intent, options.toBundle())
                } else {
                    Nuovo.INSTANCE.context().startActivity(intent)
                }

            } catch (e: Exception) {
                // Fall back to the BatteryLab package when the phone master activity can't be started
                Bamboo.infoThrowableWithUser(e, "Exception while launch techno permission base activity")
                EnterpriseManager.setPackageSuspended("com.transsion.batterylab", false)
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setClassName(
                    "com.transsion.batterylab",
                    "com.transsion.powercenter.view.AdvancedConfigActivity"
                )

                try {
                    if (Utils.isPieOrAbove() && DeviceAdminHelper.isDeviceOwner && Utils.isInLockTaskMode()) {
                        EnterpriseManager.onPackageAdded("com.transsion.batterylab")
                        val options = ActivityOptions.makeBasic()
                        options.setLockTaskEnabled(true)
                        Nuovo.INSTANCE.context().startActivity(intent, options.toBundle())
                    } else {
                        Nuovo.INSTANCE.context().startActivity(intent)
                    }
                } catch (e1: Exception) {
                    Bamboo.infoThrowableWithUser(e1, "Not able to start alternative batteryLab activity")
                }
            }
        }

        /**
         * Only recomputes the complete button. It does not re-run the per-item checks in
         * updateSetupStatus().
         */
        private fun refresh(fragment: AdditionalSetupFragment) {
            fragment.updateCompleteButton()
        }

        /**
         * @return the configured runtime permissions, or the default list when the filtered list is null
         */
        internal fun getConfiguredPermissions(fragment: AdditionalSetupFragment): List<String> {
            return PermissionChecker.removeLocationPermissions(Nuovo.INSTANCE.configuredRuntimePermissions)
                ?: PermissionChecker.getNonLocationPermissions()!!
        }
    }
}
