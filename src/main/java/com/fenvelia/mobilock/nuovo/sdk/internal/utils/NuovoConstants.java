/*
 * Holds the shared key strings, HTTP header names, request codes and numeric defaults that other
 * classes refer to by constant instead of by literal. Every field is a static final compile-time
 * constant, so its value is inlined into each class that reads it and a change only reaches them
 * once they are recompiled. Most key strings equal the constant's name in lower case, but several
 * do not, so code should always go through the constant.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils;

import org.jetbrains.annotations.NotNull;

public final class NuovoConstants {
    /**
     * Every other member is static, so this shared instance carries no state; with no declared
     * constructor, further instances can still be created.
     */
    @NotNull
    public static final NuovoConstants INSTANCE = new NuovoConstants();


    /**
     * Also the source of DEFAULT_INTERVAL, so changing 45 here changes both defaults at once.
     */
    public static final long DEFAULT_TIMEOUT = 45L;

    /**
     * Same value as DEFAULT_TIMEOUT.
     */
    public static final long DEFAULT_INTERVAL = DEFAULT_TIMEOUT;

    // Nuovo states
    public static final String NU_PREFS = "nu_prefs";
    public static final String NU_IS_LOCKED = "nu_is_locked";
    public static final String NU_IS_ENROLLED = "nu_is_enrolled";
    // Last time when checkin was made
    public static final String KEY_CHECKIN_TIME = "key_checkin_time";

    // Last time when checkin was success
    public static final String KEY_CHECKIN_SUCCESS_TIME = "key_checkin_success_time";

    /**
     * Holds the same string as SYNC_SIM_SWAP_LOCK_STATUS, so both constants name the one entry
     * "key_sync_sim_swap_lock_status"; changing only one value would split them into two entries.
     */
    public static final String KEY_SYNC_SIM_SWAP_LOCK_STATUS = "key_sync_sim_swap_lock_status";
    public static final String AUTO_ENROLLMENT_TIME = "auto_enrollment_time";

    public static final String KEY_SCHEDULED_LOCK_TIME = "key_scheduled_lock_time";

    /**
     * The stored string is just "us", not "pref_us", so a search for the name in lower case will
     * not find it.
     */
    public static final String PREF_US = "us";


    public static final String RESULT = "result";

    // String constants for process status
    public static final String TOS_ACCEPTED = "tos_accepted";

    /**
     * Kept apart from TOS_ACCEPTED, so the general terms and the location consent are recorded
     * under separate keys.
     */
    public static final String TOS_LOCATION_CONSENT_ACCEPTED = "tos_location_consent_accepted";

    public static final String LOCKED_BY_FIRST_OR_NEXT_DATE = "locked_by_first_or_next_date";
    public static final String LAST_LOCKED_BY_SCHEDULED_LOCK_TIME = "last_locked_by_scheduled_lock_time";
    /**
     * These first-account-add keys are separate from EULA_URL and SHOULD_SHOW_EULA further down;
     * the two groups never share an entry.
     */
    public static final String SHOW_EULA_ON_FIRST_ACCOUNT_ADD = "show_eula_on_first_account_add";
    public static final String EULA_MESSAGE_ON_FIRST_ACCOUNT_ADD = "eula_message_on_first_account_add";
    public static final String EULA_URL_AVAILABLE_WHILE_CHECKIN = "eula_url_available_while_checkin";

    // String constants for setup screens process status
    public static final String AUTO_START_PERMISSION_CONFIRMED = "auto_start_permission_confirmed";

    // Constants for handling of SMS lock
    public static final String IS_SMS_LOCK_ENABLED = "is_sms_lock_enabled";
    /**
     * Separate from IS_SMS_LOCK_ENABLED, so the lock and unlock settings are stored independently.
     */
    public static final String IS_SMS_UNLOCK_ENABLED = "is_sms_unlock_enabled";
    public static final String UNLOCK_CODE_IN_SMS = "unlock_code_in_sms";
    public static final String SHOULD_SHOW_ADDITIONAL_PERMISSIONS = "should_show_additional_permissions";

    // CurrentDeviceState
    public static final String CURRENT_DEVICE_STATE = "current_device_state";

    public static final String FORCE_GPS_ON = "force_gps_on";

    public static final String EULA_URL = "eula_url";
    public static final String SHOULD_SHOW_EULA = "should_show_eula";
    public static final String KEY_LAUNCHER_COMPONENT = "key_launcher_component";
    public static final String KEY_ALS_APPLIED_TIME = "key_als_applied_time";
    public static final String KEY_LOCKSCREEN_SETTINGS = "key_lockscreen_settings";
    public static final String IS_CUSTOM_LOCK_SCREEN = "is_custom_lock_screen";
    public static final String KEY_LAST_CONNECTED_TIME = "key_last_connected_time";
    public static final String KEY_BLOCK_PKG_UNINSTALL_LIST = "key_block_pkg_uninstall_list";
    public static final String KEY_IS_DEATH_CONFIRMED = "key_is_death_confirmed";
    public static final String INACTIVITY_WARNING_BEFORE_HOURS = "inactivity_warning_before_hours";
    public static final String KEY_INACTIVITY_INTERVAL = "key_inactivity_interval";
    public static final String INACTIVITY_INTERVAL_EXCEEDED_AT = "inactivity_interval_exceeded_at";
    public static final String INACTIVITY_WARNING_MESSAGE = "inactivity_warning_message";
    public static final String KEY_IS_LOCKED_IN_NUOVO = "key_is_locked_in_nuovo";
    public static final String KEY_BLOCK_PKG_UNINSTALL = "key_block_pkg_uninstall";

    // Launch NuovoUI on device reboot
    public static final String KEY_LAUNCH_NUOVO_UI_ON_REBOOT = "key_launch_nuovo_ui_on_reboot";
    public static final String WALLPAPER_URL = "wallpaper_url";
    public static final String SET_WALLPAPER_ON_TRIGGER = "set_wallpaper_on_trigger";
    @NotNull
    public static final String ENROLLMENT_INTENT_BUNDLE = "enrollment_intent_bundle";
    /**
     * Distinct from AUTO_ENROLLMENT_CODE, just as ENROLLMENT_INTENT differs from
     * ENROLLMENT_INTENT_BUNDLE; each pair names two entries.
     */
    public static final String ENROLLMENT_CODE = "enrollment_code";
    @NotNull
    public static final String MOBILOCK_LOCATION_PRIORITY = "mobilock_location_priority";
    /**
     * Standard HTTP header name, given in its usual capitalisation; HTTP header names are
     * case-insensitive, so the spelling case does not affect matching.
     */
    @NotNull
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String ENROLLMENT_INTENT = "enrollment_intent";
    /**
     * Custom request header name only; the value sent with it is not held here.
     */
    @NotNull
    public static final String DEVICE_SECURE_ID_HEADER = "X-Device-Secure-ID";
    public static final String MANAGEMENT_SERVER = "management_server";
    /**
     * Differs from REQUEST_CODE_SETTINGS (1007), so a result callback can tell a permission
     * request from a settings request by code alone.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 2001;
    public static final String ENROLLMENT_TOKEN = "enrollment_token";

    public static final String USE_LEGACY_PING_ALARM = "use_legacy_ping_alarm";

    public static final int REQUEST_CODE_SETTINGS = 1007;
    /**
     * Stored in upper case as "MESSAGE_MODEL", unlike most keys here; a lookup with the lower-case
     * form would miss it.
     */
    public static final String MESSAGE_MODEL = "MESSAGE_MODEL";

    public static final String SELECTED_TIME_ZONE_ID = "selected_time_zone_id";
    public static final String CUSTOM_WALLPAPER_APPLIED = "custom_wallpaper_applied";
    public static final String SHOULD_SYNC_LOCATION = "should_sync_location";

    public static final String ASKED_ADDITIONAL_PERMISSIONS = "asked_additional_permissions";
    public static final String AUTO_MANAGED_URL = "auto_managed_url";
    public static final String AUTO_ENROLLMENT_CODE = "auto_enrollment_code";
    public static final String ASKED_TO_ADD_GOOGLE_ACCOUNT = "asked_to_add_google_account";
    @NotNull
    public static final String KEY_DEVICE_INFO_DATA = "key_device_info_data";
    /**
     * The value is the upper-case string "LOG_SECRET" itself, a key name and not secret material.
     */
    @NotNull
    public static final String LOG_SECRET = "LOG_SECRET";
    @NotNull
    public static final String IS_LICENSE_ACTIVATED = "is_license_activated";
    @NotNull
    public static final String LICENSE_ACTIVATION_TIME = "license_activation_time";
    @NotNull
    public static final String LOCATION_SAMPLING_INTERVAL = "location_sampling_interval";
    public static final String LOCATION_SYNC_ALARM_EXECUTION_TIME = "location_sync_alarm_execution_time";
    public static final String LOCATION_SYNC_INTERVAL = "location_sync_interval";
    public static final String LAST_TRIGGERED_LOCK_SCHEDULE_FROM_PING = "last_triggered_lock_schedule_from_ping";
    public static final String KEY_DEVICE_ID = "key_device_id";
    /**
     * App Version code
     */
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String SDK_VERSION_CODE = "sdk_version_code";
    /**
     * Package name for the Settings
     */
    @NotNull
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Data usage summary activity of the Settings
     */
    @NotNull
    public static final String DATA_USAGE_SUMMARY_ACTIVITY = "com.android.settings.Settings$DataUsageSummaryActivity";
    @NotNull
    public static final String KEY_LOCK_SETUP_SCREENS = "key_lock_setup_screens";
    /**
     * A file name with its extension; a changed value names a different file, so data under the
     * old name would no longer be found by it.
     */
    @NotNull
    public static final String NUOVO_DB_NAME = "nuovo.db";
    @NotNull
    public static final String TOS_SHOWN_ON_ACCOUNT_ADD = "tos_shown_on_account_add";
    /**
     * The stored string "last_ping_alarm_ecevuted" differs from the constant's name, so readers
     * must use the constant; changing the literal would stop finding values already stored under
     * the old string.
     */
    public static final String LAST_PING_ALARM_EXECUTED = "last_ping_alarm_ecevuted";
    public static final String BLOCK_ALL_CALLS = "block_all_calls";
    /**
     * An alias of KEY_SYNC_SIM_SWAP_LOCK_STATUS with an identical value, so reads and writes
     * through either constant hit the same entry.
     */
    public static final String SYNC_SIM_SWAP_LOCK_STATUS = "key_sync_sim_swap_lock_status";
    public static final String FORCE_SYNC_PUSH_TOKEN = "force_sync_push_token";
    /**
     * The heartbeat alarm, ping worker, ping state and ping-to-server entries each have their own
     * key, so one timestamp never overwrites another.
     */
    public static final String LAST_HEART_BEAT_ALARM_EXECUTED = "last_heart_beat_alarm_executed";
    public static final String LAST_PING_WORKER_EXECUTED = "last_ping_worker_executed";
    public static final String LAST_PING_STATE_SYNCED = "last_ping_state_synced";
    public static final String ALLOW_FOREGROUND_SERVICE = "allow_foreground_service";
    public static final String LAST_PING_TO_SERVER = "last_ping_to_server";
    public static final String CONFIG_ENFORCE_LOCK_TASK_MODE = "config_enforce_lock_task_mode";
    public final static String KEY_REFRESH_API_TIME = "key_refresh_api_time";
    public final static String KEY_UPLOAD_LOGS_API_TIME = "key_upload_logs_api_time";
    /**
     * Flags are kept as the strings "1" and "0", so a stored value must be compared with equals
     * against these constants; any other string, null included, matches neither.
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";
    /**
     * The stored string is spelt "key_loaction_..." unlike the constant's name, so this entry
     * should only be reached through the constant.
     */
    public static final String KEY_LOCATION_PERMISSION_DENIED_PERMANENTLY = "key_loaction_permission_denied_permanently";
}
