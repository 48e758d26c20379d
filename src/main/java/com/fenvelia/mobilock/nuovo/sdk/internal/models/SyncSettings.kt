/*
 * SyncSettings is both the Gson target for the server's sync payload and the Room entity for the
 * "settings" table, so each field maps a JSON key to a column. Fields marked @Ignore exist only on
 * objects parsed from JSON and come back as defaults when the row is read from the database. The
 * companion object writes and reads the row through the DAO returned by Nuovo.instance() cast to
 * NuovoInternal. save copies the stored row's id onto the new object, then mirrors the lock state
 * into SecurePrefs. Device state is an Int that matches the companion constants, and the
 * lock-screen JSON is kept in a static cache backed by SecurePrefs.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import android.text.TextUtils
import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.Callable

@Entity(tableName = "settings")
class SyncSettings {

    @JvmField
    @SerializedName("new_phone_url")
    @ColumnInfo(name = Columns.HOMEPAGE_URL)
    var mHomepageURL: String? = null

    /**
     * Both the JSON key and the column are named "persist_do_state", and allowAdvancedFRP() reads
     * this value.
     */
    @JvmField
    @SerializedName("persist_do_state")
    @ColumnInfo(name = Columns.ALLOW_ADVANCE_FRP)
    var mAllowAdvancedFRP: Boolean = false

    @JvmField
    @SerializedName("allow_usb_debugging")
    @ColumnInfo(name = Columns.ALLOW_USB_DEBUGGING)
    var mAllowUSBDebugging: Boolean = false

    @JvmField
    @SerializedName("allow_messaging_app")
    @ColumnInfo(name = Columns.ALLOW_MESSAGING_APP)
    var mAllowMessagingApp: Boolean = false

    @JvmField
    @SerializedName("allow_outgoing_calls")
    @ColumnInfo(name = Columns.ALLOW_OUTGOING_CALLS)
    var mAllowOutgoingCalls: Boolean = false

    /**
     * This field is not stored, so a SyncSettings loaded from the database always has null here,
     * even if the last synced payload had call rules.
     */
    @SerializedName("incoming_calls")
    @Ignore
    var allowIncomingCalls: CallBlockSettings? = null

    @JvmField
    @SerializedName("lock_on_sim_change")
    @ColumnInfo(name = Columns.LOCK_ON_SIM_SWAP)
    var mLockOnSimSwap: Boolean = false

    /**
     * The default is an empty list, and getFRPIds() treats null and empty the same way.
     */
    @JvmField
    @SerializedName("frp_ids")
    @ColumnInfo(name = Columns.FRP_IDS)
    var mFrpIds: List<String>? = ArrayList()

    @JvmField
    @ColumnInfo(name = Columns.FRP_ID)
    var mFrpId: String? = null

    @SerializedName("sync_location")
    @Ignore
    var mLocationSyncSetting: SyncLocationModel? = null

    @JvmField
    @SerializedName("block_message")
    @Nullable
    @ColumnInfo(name = Columns.BLOCK_MESSAGE)
    var mBlockMessage: String? = null

    @JvmField
    @SerializedName("lock_screen_message")
    @Nullable
    @ColumnInfo(name = Columns.LOCK_SCREEN_MESSAGE)
    var mLockScreenMessage: String? = null

    /**
     * If the payload has no "add_account" key, the default value "com.google" is kept.
     */
    @JvmField
    @SerializedName("add_account")
    @ColumnInfo(name = Columns.ADD_ACCOUNT)
    var mAddAccount: String = "com.google"

    @JvmField
    @SerializedName("hide_agent")
    @ColumnInfo(name = Columns.HIDE_AGENT)
    var mHideAgent: Boolean = false

    /**
     * The value stored is the "disable" flag, even though the column is named allow_safe_mode. For
     * example, a stored true makes allowSafeMode() return false.
     */
    @JvmField
    @SerializedName("disable_safe_mode")
    @ColumnInfo(name = Columns.ALLOW_SAFE_MODE)
    var mDisableSafeMode: Boolean = false

    @JvmField
    @SerializedName("mapped_imsi")
    @ColumnInfo(name = Columns.MAPPED_IMSI)
    var mMappedIMSIs: List<String>? = ArrayList()

    /**
     * This holds one of the companion constants. The default 0 equals UNLOCK_DEVICE, so a fresh
     * object counts as unlocked.
     */
    @JvmField
    @SerializedName("device_state")
    @ColumnInfo(name = Columns.DEVICE_STATE)
    var mDeviceState: Int = 0

    @JvmField
    @SerializedName("device_state_reason")
    @ColumnInfo(name = Columns.STATE_REASON)
    var mReason: String? = null

    @JvmField
    @SerializedName("unlock_validation_pattern")
    @ColumnInfo(name = Columns.UNLOCK_VALIDATION_PATTERN)
    var mUnlockValidationPattern: String? = null

    @JvmField
    @SerializedName("lock_validation_pattern")
    @ColumnInfo(name = Columns.LOCK_VALIDATION_PATTERN)
    var mLockValidationPattern: String? = null

    /**
     * The value -1 means the payload sent no date. Both dates are only in memory and are passed to
     * LockSchedule.generate by createOrUpdateLockSchedule.
     */
    @JvmField
    @SerializedName("first_lock_date_in_millis")
    @Ignore
    var mFirstLockDateInMillis = -1L

    @JvmField
    @SerializedName("next_lock_date_in_millis")
    @Ignore
    var mNextLockDateInMillis = -1L

    @JvmField
    @SerializedName("lock_schedule")
    @Ignore
    var mLockSchedule: LockSchedule? = null

    @JvmField
    @SerializedName("allow_factory_reset")
    @ColumnInfo(name = Columns.ALLOW_FACTORY_RESET)
    var mAllowFactoryReset = false

    @JvmField
    @SerializedName("uninstall_block_packages")
    @Ignore
    var mBlockedUninstallPackages: List<String>? = ArrayList()

    @SerializedName("inactivity_warning")
    @Ignore
    var mInactivityMessage: InactivityMessageModel? = null

    /**
     * The value -1 means no interval was synced, and it is not stored in the database.
     */
    @SerializedName("inactivity_interval")
    @Ignore
    var mInactivityInterval = -1L

    @JvmField
    @SerializedName("whitelisted_sms_senders")
    @ColumnInfo(name = Columns.WHITELISTED_SMS_SENDERS)
    var mWhitelistedSMSSenders: List<String>? = ArrayList()

    @SerializedName("enforce_carrier_all_slots")
    @ColumnInfo(name = Columns.ENFORCE_SIM_CARRIER_ALL_SLOTS)
    var mEnforceSimCarrierAllSlots = false

    /**
     * defaultValue "0" gives the column an SQL default of false for rows written without it.
     */
    @JvmField
    @SerializedName("disable_unknown_sources")
    @ColumnInfo(name = Columns.DISABLE_UNKNOWN_SOURCES, defaultValue = "0")
    var mDisableUnknownSources = false

    @JvmField
    @SerializedName("app_updates")
    @Ignore
    var appUpdateList : List<NuovoAppUpdateModel>? = null

    @JvmField
    @SerializedName("phased_locking")
    @Ignore
    var mPhaseLockingSettings: PhaseLockingSettings? = null

    @SerializedName("show_eula_for_already_enrolled_device")
    @Ignore
    var mShowEulaForAlreadyEnrolledDevice = false

    @SerializedName("show_eula_message_on_first_account_add")
    @Ignore
    var mShowEulaMessageOnFirstAccountAdd = false

    @SerializedName("eula_message_on_first_account_add")
    @Ignore
    var mEulaMessageOnFirstAccountAdd: String? = null

    @SerializedName("eula_url")
    @Ignore
    var mEulaURL: String? = null

    @SerializedName("use_legacy_ping_alarm")
    @Ignore
    var mUseLegacyPingAlarm = false

    @JvmField
    @SerializedName("ping_duration")
    @ColumnInfo(name = Columns.PING_DURATION)
    var mPingDuration: Long = 0

    @SerializedName("is_sms_lock_enabled")
    @Ignore
    var mIsSMSLockEnabled = false

    @SerializedName("is_sms_unlock_enabled")
    @Ignore
    var mIsSMSUnlockEnabled = false

    /**
     * The value 0 lets Room generate a key on the first insert. save overwrites it with the stored
     * row's id so later inserts reuse that key.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    interface Columns {
        companion object {
            const val HOMEPAGE_URL = "homepage_url"
            const val ALLOW_ADVANCE_FRP = "persist_do_state"
            const val ALLOW_USB_DEBUGGING = "allow_usb_debugging"
            const val ALLOW_MESSAGING_APP = "allow_messaging_app"
            const val ALLOW_OUTGOING_CALLS = "allow_outgoing_calls"
            const val LOCK_ON_SIM_SWAP = "lock_on_sim_swap"
            const val FRP_ID = "frp_id"
            const val FRP_IDS = "frp_ids"
            const val BLOCK_MESSAGE = "block_message"
            const val LOCK_SCREEN_MESSAGE = "lock_screen_message"
            const val ADD_ACCOUNT = "add_account"
            const val HIDE_AGENT = "hide_agent"
            const val ALLOW_SAFE_MODE = "allow_safe_mode"
            const val MAPPED_IMSI = "mapped_imsi_numbers"
            const val DEVICE_STATE = "device_state"
            const val STATE_REASON = "device_state_reason"
            const val UNLOCK_VALIDATION_PATTERN = "unlock_validation_pattern"
            const val LOCK_VALIDATION_PATTERN = "lock_validation_pattern"
            const val ALLOW_FACTORY_RESET = "allow_factory_reset"
            const val WHITELISTED_SMS_SENDERS = "whitelisted_sms_senders"
            const val ENFORCE_SIM_CARRIER_ALL_SLOTS = "enforce_sim_carrier_all_slots"
            const val DISABLE_UNKNOWN_SOURCES = "disable_unknown_sources"
            const val PING_DURATION = "ping_duration"
            const val ID = "id"
        }
    }

    fun addAccount(): String {
        return mAddAccount
    }

    fun homePageURL(): String? {
        return mHomepageURL
    }

    fun hideAgent(): Boolean {
        return mHideAgent
    }

    val isLockOnSimSwap: Boolean
        get() {
            return mLockOnSimSwap
        }

    /**
     * This returns null both when the list is null and when it is empty, otherwise an array copy.
     * For example, [] gives null and ["x"] gives arrayOf("x").
     */
    fun getFRPIds(): Array<String>? {
        val frpIds = mFrpIds
        return if (frpIds == null || frpIds.isEmpty()) null else frpIds.toTypedArray()
    }

    fun setFrpId(mFrpId: String?) {
        this.mFrpId = mFrpId
    }

    fun allowAdvancedFRP(): Boolean {
        return mAllowAdvancedFRP
    }

    fun allowUSBDebugging(): Boolean {
        return mAllowUSBDebugging
    }

    fun allowMessagingApp(): Boolean {
        return mAllowMessagingApp
    }

    fun allowOutgoingCalls(): Boolean {
        return mAllowOutgoingCalls
    }

    fun allowIncomingCalls(): CallBlockSettings? {
        return allowIncomingCalls
    }

    val blockMessage: String?
        get() {
            return mBlockMessage
        }

    val lockScreenMessage: String?
        get() {
            return mLockScreenMessage
        }

    fun shouldUsePingAlarm(): Boolean {
        return mUseLegacyPingAlarm
    }

    fun pingDuration(): Long {
        return mPingDuration
    }

    /**
     * Like getFRPIds, this collapses an empty list to null, but it returns the stored list itself
     * rather than a copy.
     */
    fun getMappedImsiNumbers(): List<String>? {
        val mappedImsis = mMappedIMSIs
        return if (mappedImsis == null || mappedImsis.isEmpty()) null else mappedImsis
    }

    val phaseLockingSettings: PhaseLockingSettings?
        get() {
            return mPhaseLockingSettings
        }

    fun currentDeviceState(): Int {
        return mDeviceState
    }

    fun setState(mDeviceState: Int) {
        this.mDeviceState = mDeviceState
    }

    /**
     * Only the exact value LOCK_DEVICE (1) counts here. The phase locks, 3 and 4, make this return
     * false.
     */
    fun isLocked(): Boolean {
        return currentDeviceState() == LOCK_DEVICE
    }

    fun isPhaseOneLocked(): Boolean {
        return currentDeviceState() == PHASE_ONE_LOCK
    }

    fun isWaitingForActivation(): Boolean {
        return currentDeviceState() == WAITING_FOR_ACTIVATION
    }

    /**
     * This compares against any state code. For example, isLockedInPhase(PHASE_TWO_LOCK) gives the
     * same result as isPhaseTwoLocked().
     */
    fun isLockedInPhase(i: Int): Boolean {
        return currentDeviceState() == i
    }

    fun isPhaseTwoLocked(): Boolean {
        return currentDeviceState() == PHASE_TWO_LOCK
    }

    val reason: String?
        get() {
            return mReason
        }

    fun setReason(reason: String) {
        mReason = reason
    }

    fun getUnlockValidationPattern(): String? {
        return mUnlockValidationPattern
    }

    fun getLockValidationPattern(): String? {
        return mLockValidationPattern
    }

    fun isSMSLockEnabled(): Boolean {
        return mIsSMSLockEnabled
    }

    fun isSMSUnlockEnabled(): Boolean {
        return mIsSMSUnlockEnabled
    }

    fun allowFactoryReset(): Boolean {
        return mAllowFactoryReset
    }

    val blockedUninstallPackages: List<String>?
        get() {
            return try {
                mBlockedUninstallPackages
            } catch (e: Exception) {
                null
            }
        }

    fun getInactivityMessage(): InactivityMessageModel? {
        return mInactivityMessage
    }

    val inactivityInterval: Long
        get() {
            return mInactivityInterval
        }

    // The synced flag disables safe mode, so allowing it is the inverse
    fun allowSafeMode(): Boolean {
        return !mDisableSafeMode
    }

    fun firstLockDate(): Long {
        return mFirstLockDateInMillis
    }

    fun nextLockDate(): Long {
        return mNextLockDateInMillis
    }

    fun getLockSchedule(): LockSchedule? {
        return mLockSchedule
    }

    val whitelistedSmsSenders: List<String>?
        get() {
            return mWhitelistedSMSSenders
        }

    fun shouldEnforceSimOperationsToAllSlots(): Boolean {
        return mEnforceSimCarrierAllSlots
    }

    fun shouldDisableUnknownSources(): Boolean {
        return mDisableUnknownSources
    }

    fun getAppUpdateList(): List<NuovoAppUpdateModel>? {
        return appUpdateList
    }

    companion object {

        /**
         * These are the device state codes stored in mDeviceState and mirrored to the
         * "current_device_state" pref. Nothing in this class assigns UNKNOWN.
         */
        const val UNKNOWN = -1
        const val UNLOCK_DEVICE = 0
        const val LOCK_DEVICE = 1
        const val WAITING_FOR_ACTIVATION = 2
        const val PHASE_ONE_LOCK = 3
        const val PHASE_TWO_LOCK = 4

        /**
         * This is a process-wide cache of the lock-screen JSON. It is filled lazily from
         * SecurePrefs and updated by setLockScreenSettings.
         */
        private var sLockScreenSettings: String? = null


        /**
         * Any failure, including a missing database, is logged and swallowed, so callers cannot
         * tell whether the row was written.
         */
        fun save(settings: SyncSettings?) {
            try {
                // The incoming object takes the current row's id, so it is written under the same
                // primary key instead of getting a new generated one.
                val existingSettings = getSettingsOnCallingThread()
                if (existingSettings != null && settings != null) {
                    settings.id = existingSettings.id
                }
                val database = (Nuovo.instance() as NuovoInternal).database()
                database!!.getSyncSettingsDao().insertSettings(settings)
                // Mirror the lock state into preferences
                SecurePrefs.putValue("key_is_locked_in_nuovo", settings?.isLocked())
                // These pref writes run after the insert, so if the insert throws, the prefs keep
                // their previous values.
                SecurePrefs.putValue("current_device_state", settings?.currentDeviceState())
            } catch (e: Exception) {
                Bamboo.e(e, "SyncSettings#Save Expection")
            }

        }

        /**
         * This is the RxJava 3 form of loadAsObservable. fromCallable runs the query only on
         * subscription, on the subscriber's scheduler. The result is wrapped in NuovoOptional
         * because RxJava does not allow a null item.
         */
        fun loadAsObservable3(): io.reactivex.rxjava3.core.Observable<NuovoOptional<SyncSettings>> {
            return io.reactivex.rxjava3.core.Observable.fromCallable(Callable {
                val obj = getSettingsOnCallingThread()
                NuovoOptional(obj)
            })
        }

        /**
         * A failure while getting the database or DAO becomes a Single.error instead of being
         * thrown to the caller.
         */
        fun loadAsSingle(): Single<SyncSettings?> {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                return database!!.getSyncSettingsDao().getSettingsSingle()
            } catch (e: Exception) {
                return Single.error(e)
            }
        }

        /**
         * This is the RxJava 2 variant. It emits one NuovoOptional that is empty when there is no
         * row or the read failed.
         */
        fun loadAsObservable(): Observable<NuovoOptional<SyncSettings>> {
            return Observable.fromCallable(Callable {
                val obj = getSettingsOnCallingThread()
                NuovoOptional(obj)
            })
        }

        /**
         * Errors from SecurePrefs are ignored, so the cache keeps whatever value it had before.
         */
        fun loadLockScreenSettings() {
            try {
                sLockScreenSettings = SecurePrefs.getString("key_lockscreen_settings", null)
            } catch (sle: Exception) {
            }

        }

        /**
         * The cache is reloaded whenever it is null or empty, so if nothing is stored, each call
         * reads SecurePrefs again.
         */
        fun lockScreenSettings(): String? {
            if (TextUtils.isEmpty(sLockScreenSettings)) {
                loadLockScreenSettings()
            }

            return sLockScreenSettings
        }

        /**
         * The value is written to SecurePrefs before the cache, so the next lazy reload returns
         * the same JSON.
         */
        fun setLockScreenSettings(responseAsJSON: String) {
            SecurePrefs.putValue("key_lockscreen_settings", responseAsJSON)
            sLockScreenSettings = responseAsJSON
        }

        @Synchronized
        fun getBasicSettingsOnCallingThread(): SyncSettings? {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                return database!!.getSyncSettingsDao().getSettings()
            } catch (e: Exception) {
                Bamboo.e("SyncSettings#getBasicSettingsOnCallingThread exception", e.stackTrace)
            }

            return null
        }

        /**
         * Errors are not logged here, so a null result can mean either that no row exists or that
         * the read failed.
         */
        fun getSettingsOnCallingThread(): SyncSettings? {
            try {
                val database = (Nuovo.instance() as NuovoInternal).database()
                return database!!.getSyncSettingsDao().getSettings()
            } catch (e: Exception) {
                return null
            }

        }

        /**
         * settings must not be null, because the !! throws. The new schedule is built from the
         * current one and the first and next lock dates. A null result leaves the existing
         * schedule in place.
         */
        fun createOrUpdateLockSchedule(settings: SyncSettings?) {

            var schedule = settings!!.getLockSchedule()
            schedule = LockSchedule.generate(
                schedule,
                settings.firstLockDate(), settings.nextLockDate()
            )
            if (schedule != null) {
                settings.mLockSchedule = schedule
            }
        }
    }
}
