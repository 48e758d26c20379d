/*
 * Supplies the concrete Room database behind NUDatabase: it builds the SQLite open helper for
 * schema version 16, whose delegate creates, drops and validates sixteen tables and forwards
 * lifecycle events to the registered RoomDatabase callbacks. On each open, RoomOpenHelper compares
 * the identity hash stored in room_master_table with the expected hashes, and validation and
 * migration then decide whether the file is usable. The same sixteen table names are registered
 * with the invalidation tracker, emptied by clearAllTables and served by sixteen DAOs. Each DAO is
 * created on first request and then cached in a volatile field guarded by this object's monitor. A
 * schema change has to be made the same way in the CREATE statements, the validation maps and the
 * stored identity hash.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NUDatabase declares the abstract DAO getters implemented at the end of this class. RoomDatabase
 * calls createInvalidationTracker when it is constructed and createOpenHelper from init, so both
 * run before any DAO can issue a query.
 */
public final class NUDatabase_Impl extends NUDatabase {
    public static final int INIT_FLAG;
    /**
     * Cached DAO instances, one per getter below, each null until its getter first runs. They are
     * volatile so that the unlocked null check in a getter sees a fully constructed object
     * published by another thread. Without volatile, that fast path could return a DAO whose
     * constructor writes are not yet visible.
     */
    public volatile AppConfigDao _appConfigDao;
    public volatile BlockedUninstallPackagesDao _blockedUninstallPackagesDao;
    public volatile DeviceLocationDao _deviceLocationDao;
    public volatile DevicePropertiesDao _devicePropertiesDao;
    public volatile HiddenAppsDao _hiddenAppsDao;
    public volatile LockScheduleAnalyticsDao _lockScheduleAnalyticsDao;
    public volatile LockScheduleDao _lockScheduleDao;
    public volatile MessageDao _messageDao;
    public volatile NuovoDownloadDao _nuovoDownloadDao;
    public volatile PhaseLockAnalyticsDao _phaseLockAnalyticsDao;
    public volatile PhaseLockAppsDao _phaseLockAppsDao;
    public volatile PhaseLockingSettingsDao _phaseLockingSettingsDao;
    public volatile PhoneNumberDao _phoneNumberDao;
    public volatile SamplingLocationDao _samplingLocationDao;
    public volatile SyncSettingsDao _syncSettingsDao;
    public volatile UsedCodesDao _usedCodesDao;

    static {
        INIT_FLAG = 0;
    }

    /**
     * Builds the SupportSQLiteOpenHelper from the factory, context and file name held in the
     * configuration, with a RoomOpenHelper as its SQLite callback. RoomOpenHelper drives creation,
     * upgrade and validation through the anonymous delegate below. It also compares the hash
     * stored in room_master_table with the identity hash and the legacy hash passed after the
     * delegate. If the stored hash equals neither, Room refuses to open the database and throws
     * IllegalStateException.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 16 given to the delegate is the schema version. On an upgrade from an older version,
        // RoomOpenHelper applies the Migration objects from the configuration. If no migration
        // path exists and destructive fallback is enabled, it calls dropAllTables and then
        // createAllTables, and every row is lost. If there is neither a migration nor a fallback,
        // opening the older file throws instead.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(16) {
            // Runs for a brand-new file, and again after dropAllTables during a destructive
            // migration. IF NOT EXISTS keeps each statement harmless when its table is already
            // present. Every column, type, NOT NULL flag, primary key and DEFAULT written here
            // must reappear identically in onValidateSchema. The validator compares the live table
            // against those maps, not against these strings.
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // config is keyed by a TEXT id, so SQLite never assigns a key and callers must
                // supply one; auto_enroll is the only NOT NULL column besides the key.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `config` (`id` TEXT NOT NULL, `base_url` TEXT, `qr_code_key` TEXT, `raw` TEXT, `auto_enroll` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // disable_unknown_sources is the only settings column with a DEFAULT clause, so
                // its validation entry carries "0" while every other settings column carries null.
                // add_account is the only TEXT column here that is NOT NULL, so every insert must
                // give it a value.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_state` INTEGER NOT NULL, `hide_agent` INTEGER NOT NULL, `allow_outgoing_calls` INTEGER NOT NULL, `allow_messaging_app` INTEGER NOT NULL, `allow_factory_reset` INTEGER NOT NULL, `allow_usb_debugging` INTEGER NOT NULL, `allow_safe_mode` INTEGER NOT NULL, `ping_duration` INTEGER NOT NULL, `homepage_url` TEXT, `frp_ids` TEXT, `add_account` TEXT NOT NULL, `frp_id` TEXT, `mapped_imsi_numbers` TEXT, `lock_on_sim_swap` INTEGER NOT NULL, `device_state_reason` TEXT, `persist_do_state` INTEGER NOT NULL, `disable_unknown_sources` INTEGER NOT NULL DEFAULT 0, `lock_screen_message` TEXT, `block_message` TEXT, `enforce_sim_carrier_all_slots` INTEGER NOT NULL, `whitelisted_sms_senders` TEXT, `lock_validation_pattern` TEXT, `unlock_validation_pattern` TEXT)");
                // messages, like config, uses a caller-supplied TEXT key; its four INTEGER columns
                // are NOT NULL with no default, so each insert must set them.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `content` TEXT, `sender_id` TEXT, `sender_name` TEXT, `sent_at` TEXT, `seen_at` TEXT, `ack` INTEGER NOT NULL, `schedule_id` INTEGER NOT NULL, `job_id` INTEGER NOT NULL, `message_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Every INTEGER column of lock_schedule is NOT NULL without a default, while name,
                // lock_time and lock_dates may be null.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `lock_schedule` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `start_schedule` INTEGER NOT NULL, `end_schedule` INTEGER NOT NULL, `lock_date` INTEGER NOT NULL, `lock_time` TEXT, `unlock_after` INTEGER NOT NULL, `lock_even_online` INTEGER NOT NULL, `lock_only_offline` INTEGER NOT NULL, `lock_on_last_day_of_month` INTEGER NOT NULL, `first_lock_date_in_millis` INTEGER NOT NULL, `next_lock_date_in_millis` INTEGER NOT NULL, `lock_dates` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `lock_schedule_analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schedule_unique_id` TEXT, `name` TEXT, `date_time` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `used_codes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `blocked_uninstall_packages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT)");
                // hidden_apps is keyed by package_name, so a package can occupy at most one row;
                // policy_type falls back to 1 when an insert leaves it out.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `hidden_apps` (`package_name` TEXT NOT NULL, `policy_type` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`package_name`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `device_properties` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` INTEGER NOT NULL, `uuid` TEXT, `meta_data` TEXT, `custom_fields` TEXT)");
                // phase_lock_settings, phase_lock_apps, location and sampling_locations declare
                // DEFAULT 0 on their autoincrement id. That is why their validation entries for id
                // carry "0", while the other integer keys carry null.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `phase_lock_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `phase_lock_type` INTEGER NOT NULL DEFAULT -1, `phase_lock_mode` INTEGER NOT NULL DEFAULT -1, `phase_one_days` INTEGER NOT NULL DEFAULT 0, `phase_two_days` INTEGER NOT NULL DEFAULT 0, `skip_on_lock` INTEGER NOT NULL DEFAULT 1)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `phase_lock_apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `package_name` TEXT, `phase_number` INTEGER NOT NULL DEFAULT -1, `extra_field_one` TEXT)");
                // phase_lock_analytics has an integer primary key without AUTOINCREMENT, and a
                // date_time with no default, unlike date_time in lock_schedule_analytics. Without
                // AUTOINCREMENT, SQLite hands out max(id)+1 for ids it assigns, so ids of deleted
                // top rows can come back.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `phase_lock_analytics` (`id` INTEGER NOT NULL, `phase_unique_id` TEXT, `date_time` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `latitude` REAL, `longitude` REAL, `address` TEXT, `date_time` TEXT, `uuid` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `accuracy` REAL NOT NULL DEFAULT 0.0, `has_accuracy` INTEGER NOT NULL DEFAULT 0)");
                // Here accuracy is NOT NULL with no DEFAULT, whereas in location it defaults to
                // 0.0. Every insert into sampling_locations must therefore carry an accuracy
                // value.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sampling_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `latitude` REAL, `longitude` REAL, `date_time` TEXT, `uuid` TEXT, `calculations_status` INTEGER NOT NULL DEFAULT 0, `accuracy` REAL NOT NULL, `has_accuracy` INTEGER NOT NULL DEFAULT 0, `location_provider` TEXT)");
                // nuovo_download mixes defaulted columns (download_type -1, processed 0,
                // download_attempt 1) with required ones. download_id, version_code and updated_at
                // are NOT NULL with no default.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `nuovo_download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `download_id` INTEGER NOT NULL, `download_type` INTEGER NOT NULL DEFAULT -1, `file_path` TEXT, `checksum` TEXT, `url` TEXT, `package_name` TEXT, `version_code` INTEGER NOT NULL, `version_name` TEXT, `processed` INTEGER NOT NULL DEFAULT 0, `label_name` TEXT, `icon_url` TEXT, `local_icon_path` TEXT, `updated_at` INTEGER NOT NULL, `download_attempt` INTEGER NOT NULL DEFAULT 1)");
                // white_listed defaults to 1, so a number inserted without that column counts as
                // white-listed.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `phone_numbers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `white_listed` INTEGER NOT NULL DEFAULT 1)");
                // room_master_table holds a single row, with id 42, whose identity_hash
                // RoomOpenHelper reads on every open. The inserted string must equal the identity
                // hash passed to the RoomOpenHelper constructor, or the next open fails the
                // identity check. INSERT OR REPLACE keeps exactly one row when the tables are
                // re-created.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6155338b7c83dd3df2b5d4d6295ed524')");
            }

            // Drops only the sixteen entity tables and leaves room_master_table in place.
            // createAllTables, which RoomOpenHelper runs right after this during a destructive
            // migration, rewrites that table's row. The callbacks are told only after the drops,
            // so onDestructiveMigration sees the emptied schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `config`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `settings`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `messages`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `lock_schedule`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `lock_schedule_analytics`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `used_codes`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `blocked_uninstall_packages`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `hidden_apps`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `device_properties`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `phase_lock_settings`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `phase_lock_apps`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `phase_lock_analytics`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `location`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sampling_locations`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `nuovo_download`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `phone_numbers`");
                // mCallbacks is null when no callback was added on the builder, hence the guard.
                // Otherwise each callback is called in list order with the same connection.
                List list2 = NUDatabase_Impl.this.mCallbacks;
                if (list2 != null) {
                    Iterator it = list2.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            // Called once, after createAllTables, on a new database file. The tables already
            // exist, so callbacks can write to them here. With no callbacks registered, nothing
            // happens.
            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list2 = NUDatabase_Impl.this.mCallbacks;
                if (list2 != null) {
                    Iterator it = list2.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            // The order matters here. mDatabase is set first so that the RoomDatabase holds this
            // connection. internalInitInvalidationTracker then attaches the tracker's bookkeeping
            // to it. Callbacks run only after that, against a database whose change tracking is
            // already set up.
            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                NUDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                NUDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list2 = NUDatabase_Impl.this.mCallbacks;
                if (list2 != null) {
                    Iterator it = list2.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // Called before any Migration runs. DBUtil.dropFtsSyncTriggers removes Room's FTS
            // content-sync triggers so that migrations work on tables without them. None of the
            // sixteen tables created here is declared as an FTS table.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // Nothing is needed after migrations. RoomOpenHelper runs onValidateSchema between the
            // migrations and this hook, so a migration that leaves a table in the wrong shape is
            // reported there.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            // Checks the tables one at a time, in creation order. Each block builds the expected
            // TableInfo from a column map with no foreign keys and no indices, then reads the real
            // table. At the first mismatch it returns a failure naming the table, its entity class
            // and both descriptions. Only when all sixteen agree is a valid result returned.
            // RoomOpenHelper uses this after migrations, and for a file lacking room_master_table,
            // and throws if the result is invalid.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The Column arguments are: name, type affinity, the not-null flag, the position
                // in the primary key (1 for the single key column, 0 otherwise), the default as
                // SQL text, and the created-from marker. The map capacity equals the column count,
                // here 5 for config.
                HashMap hashMap = new HashMap(5);
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("base_url", new TableInfo.Column("base_url", "TEXT", false, 0, null, 1));
                hashMap.put("qr_code_key", new TableInfo.Column("qr_code_key", "TEXT", false, 0, null, 1));
                hashMap.put("raw", new TableInfo.Column("raw", "TEXT", false, 0, null, 1));
                hashMap.put("auto_enroll", new TableInfo.Column("auto_enroll", "INTEGER", true, 0, null, 1));
                // The first empty set holds the expected foreign keys and the second, passed
                // inline, the expected indices. An entity that gains a foreign key or an index
                // needs matching entries here, or its table stops validating.
                HashSet hashSetX = new HashSet(0);
                TableInfo tableInfo = new TableInfo("config", hashMap, hashSetX, new HashSet(0));
                TableInfo tableInfoRead = TableInfo.read(supportSQLiteDatabase, "config");
                // Equality compares the name, columns and foreign keys, and the indices when both
                // sides have them. A missing or reshaped table therefore fails here, and the later
                // tables are not checked.
                if (!tableInfo.equals(tableInfoRead)) {
                    // The text names the entity class behind the table and prints both
                    // descriptions, so a failed migration shows exactly which column differs.
                    return new RoomOpenHelper.ValidationResult(false, "config(com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
                }
                // settings expects 24 columns. The default of disable_unknown_sources is compared
                // as the literal text written after DEFAULT, so the CREATE statement has to keep
                // it as 0.
                HashMap hashMap2 = new HashMap(24);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("device_state", new TableInfo.Column("device_state", "INTEGER", true, 0, null, 1));
                hashMap2.put("hide_agent", new TableInfo.Column("hide_agent", "INTEGER", true, 0, null, 1));
                hashMap2.put("allow_outgoing_calls", new TableInfo.Column("allow_outgoing_calls", "INTEGER", true, 0, null, 1));
                hashMap2.put("allow_messaging_app", new TableInfo.Column("allow_messaging_app", "INTEGER", true, 0, null, 1));
                hashMap2.put("allow_factory_reset", new TableInfo.Column("allow_factory_reset", "INTEGER", true, 0, null, 1));
                hashMap2.put("allow_usb_debugging", new TableInfo.Column("allow_usb_debugging", "INTEGER", true, 0, null, 1));
                hashMap2.put("allow_safe_mode", new TableInfo.Column("allow_safe_mode", "INTEGER", true, 0, null, 1));
                hashMap2.put("ping_duration", new TableInfo.Column("ping_duration", "INTEGER", true, 0, null, 1));
                hashMap2.put("homepage_url", new TableInfo.Column("homepage_url", "TEXT", false, 0, null, 1));
                hashMap2.put("frp_ids", new TableInfo.Column("frp_ids", "TEXT", false, 0, null, 1));
                // add_account has its not-null flag set, matching its NOT NULL in the CREATE
                // statement; changing only one of the two makes settings fail validation.
                hashMap2.put("add_account", new TableInfo.Column("add_account", "TEXT", true, 0, null, 1));
                hashMap2.put("frp_id", new TableInfo.Column("frp_id", "TEXT", false, 0, null, 1));
                hashMap2.put("mapped_imsi_numbers", new TableInfo.Column("mapped_imsi_numbers", "TEXT", false, 0, null, 1));
                hashMap2.put("lock_on_sim_swap", new TableInfo.Column("lock_on_sim_swap", "INTEGER", true, 0, null, 1));
                hashMap2.put("device_state_reason", new TableInfo.Column("device_state_reason", "TEXT", false, 0, null, 1));
                hashMap2.put("persist_do_state", new TableInfo.Column("persist_do_state", "INTEGER", true, 0, null, 1));
                hashMap2.put("disable_unknown_sources", new TableInfo.Column("disable_unknown_sources", "INTEGER", true, 0, "0", 1));
                hashMap2.put("lock_screen_message", new TableInfo.Column("lock_screen_message", "TEXT", false, 0, null, 1));
                hashMap2.put("block_message", new TableInfo.Column("block_message", "TEXT", false, 0, null, 1));
                hashMap2.put("enforce_sim_carrier_all_slots", new TableInfo.Column("enforce_sim_carrier_all_slots", "INTEGER", true, 0, null, 1));
                hashMap2.put("whitelisted_sms_senders", new TableInfo.Column("whitelisted_sms_senders", "TEXT", false, 0, null, 1));
                hashMap2.put("lock_validation_pattern", new TableInfo.Column("lock_validation_pattern", "TEXT", false, 0, null, 1));
                hashMap2.put("unlock_validation_pattern", new TableInfo.Column("unlock_validation_pattern", "TEXT", false, 0, null, 1));
                HashSet hashSetX2 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("settings", hashMap2, hashSetX2, new HashSet(0));
                TableInfo tableInfoRead2 = TableInfo.read(supportSQLiteDatabase, "settings");
                if (!tableInfo2.equals(tableInfoRead2)) {
                    return new RoomOpenHelper.ValidationResult(false, "settings(com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
                }
                // messages, like config, puts primary-key position 1 on a TEXT id; all ten columns
                // are listed without defaults.
                HashMap hashMap3 = new HashMap(10);
                hashMap3.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap3.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap3.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0, null, 1));
                hashMap3.put("sender_name", new TableInfo.Column("sender_name", "TEXT", false, 0, null, 1));
                hashMap3.put("sent_at", new TableInfo.Column("sent_at", "TEXT", false, 0, null, 1));
                hashMap3.put("seen_at", new TableInfo.Column("seen_at", "TEXT", false, 0, null, 1));
                hashMap3.put("ack", new TableInfo.Column("ack", "INTEGER", true, 0, null, 1));
                hashMap3.put("schedule_id", new TableInfo.Column("schedule_id", "INTEGER", true, 0, null, 1));
                hashMap3.put("job_id", new TableInfo.Column("job_id", "INTEGER", true, 0, null, 1));
                hashMap3.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, null, 1));
                HashSet hashSetX3 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("messages", hashMap3, hashSetX3, new HashSet(0));
                TableInfo tableInfoRead3 = TableInfo.read(supportSQLiteDatabase, "messages");
                if (!tableInfo3.equals(tableInfoRead3)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(com.fenvelia.mobilock.nuovo.sdk.internal.models.Message).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfoRead3);
                }
                // lock_schedule has 13 columns: the integer key, nine NOT NULL integers without
                // defaults, and three nullable TEXT columns.
                HashMap hashMap4 = new HashMap(13);
                hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap4.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap4.put("start_schedule", new TableInfo.Column("start_schedule", "INTEGER", true, 0, null, 1));
                hashMap4.put("end_schedule", new TableInfo.Column("end_schedule", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_date", new TableInfo.Column("lock_date", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_time", new TableInfo.Column("lock_time", "TEXT", false, 0, null, 1));
                hashMap4.put("unlock_after", new TableInfo.Column("unlock_after", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_even_online", new TableInfo.Column("lock_even_online", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_only_offline", new TableInfo.Column("lock_only_offline", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_on_last_day_of_month", new TableInfo.Column("lock_on_last_day_of_month", "INTEGER", true, 0, null, 1));
                hashMap4.put("first_lock_date_in_millis", new TableInfo.Column("first_lock_date_in_millis", "INTEGER", true, 0, null, 1));
                hashMap4.put("next_lock_date_in_millis", new TableInfo.Column("next_lock_date_in_millis", "INTEGER", true, 0, null, 1));
                hashMap4.put("lock_dates", new TableInfo.Column("lock_dates", "TEXT", false, 0, null, 1));
                HashSet hashSetX4 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("lock_schedule", hashMap4, hashSetX4, new HashSet(0));
                TableInfo tableInfoRead4 = TableInfo.read(supportSQLiteDatabase, "lock_schedule");
                if (!tableInfo4.equals(tableInfoRead4)) {
                    return new RoomOpenHelper.ValidationResult(false, "lock_schedule(com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfoRead4);
                }
                // date_time and status both carry "0" because the CREATE statement gives them
                // DEFAULT 0. phase_lock_analytics below gives date_time no default, so the same
                // column name is checked differently in the two tables.
                HashMap hashMap5 = new HashMap(5);
                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap5.put("schedule_unique_id", new TableInfo.Column("schedule_unique_id", "TEXT", false, 0, null, 1));
                hashMap5.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap5.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, "0", 1));
                hashMap5.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                HashSet hashSetX5 = new HashSet(0);
                TableInfo tableInfo5 = new TableInfo("lock_schedule_analytics", hashMap5, hashSetX5, new HashSet(0));
                TableInfo tableInfoRead5 = TableInfo.read(supportSQLiteDatabase, "lock_schedule_analytics");
                if (!tableInfo5.equals(tableInfoRead5)) {
                    return new RoomOpenHelper.ValidationResult(false, "lock_schedule_analytics(com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfoRead5);
                }
                // used_codes, and blocked_uninstall_packages after it, share a two-column shape:
                // an integer autoincrement key plus one nullable TEXT value.
                HashMap hashMap6 = new HashMap(2);
                hashMap6.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap6.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                HashSet hashSetX6 = new HashSet(0);
                TableInfo tableInfo6 = new TableInfo("used_codes", hashMap6, hashSetX6, new HashSet(0));
                TableInfo tableInfoRead6 = TableInfo.read(supportSQLiteDatabase, "used_codes");
                if (!tableInfo6.equals(tableInfoRead6)) {
                    return new RoomOpenHelper.ValidationResult(false, "used_codes(com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes).\n Expected:\n" + tableInfo6 + "\n Found:\n" + tableInfoRead6);
                }
                HashMap hashMap7 = new HashMap(2);
                hashMap7.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap7.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
                HashSet hashSetX7 = new HashSet(0);
                TableInfo tableInfo7 = new TableInfo("blocked_uninstall_packages", hashMap7, hashSetX7, new HashSet(0));
                TableInfo tableInfoRead7 = TableInfo.read(supportSQLiteDatabase, "blocked_uninstall_packages");
                if (!tableInfo7.equals(tableInfoRead7)) {
                    return new RoomOpenHelper.ValidationResult(false, "blocked_uninstall_packages(com.fenvelia.mobilock.nuovo.sdk.internal.models.BlockedUninstallPackages).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfoRead7);
                }
                // hidden_apps has no integer key. package_name is both NOT NULL and primary key
                // position 1, and policy_type expects default "1".
                HashMap hashMap8 = new HashMap(2);
                hashMap8.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                hashMap8.put("policy_type", new TableInfo.Column("policy_type", "INTEGER", true, 0, "1", 1));
                HashSet hashSetX8 = new HashSet(0);
                TableInfo tableInfo8 = new TableInfo("hidden_apps", hashMap8, hashSetX8, new HashSet(0));
                TableInfo tableInfoRead8 = TableInfo.read(supportSQLiteDatabase, "hidden_apps");
                if (!tableInfo8.equals(tableInfoRead8)) {
                    return new RoomOpenHelper.ValidationResult(false, "hidden_apps(com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps).\n Expected:\n" + tableInfo8 + "\n Found:\n" + tableInfoRead8);
                }
                // device_id is NOT NULL without a default, while uuid, meta_data and custom_fields
                // may be null.
                HashMap hashMap9 = new HashMap(5);
                hashMap9.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap9.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
                hashMap9.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                hashMap9.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, 1));
                hashMap9.put("custom_fields", new TableInfo.Column("custom_fields", "TEXT", false, 0, null, 1));
                HashSet hashSetX9 = new HashSet(0);
                TableInfo tableInfo9 = new TableInfo("device_properties", hashMap9, hashSetX9, new HashSet(0));
                TableInfo tableInfoRead9 = TableInfo.read(supportSQLiteDatabase, "device_properties");
                if (!tableInfo9.equals(tableInfoRead9)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_properties(com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfoRead9);
                }
                // id carries default "0" even though it is the autoincrement key, mirroring
                // DEFAULT 0 in the CREATE statement. phase_lock_type and phase_lock_mode default
                // to "-1", and skip_on_lock defaults to "1".
                HashMap hashMap10 = new HashMap(6);
                hashMap10.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "0", 1));
                hashMap10.put("phase_lock_type", new TableInfo.Column("phase_lock_type", "INTEGER", true, 0, "-1", 1));
                hashMap10.put("phase_lock_mode", new TableInfo.Column("phase_lock_mode", "INTEGER", true, 0, "-1", 1));
                hashMap10.put("phase_one_days", new TableInfo.Column("phase_one_days", "INTEGER", true, 0, "0", 1));
                hashMap10.put("phase_two_days", new TableInfo.Column("phase_two_days", "INTEGER", true, 0, "0", 1));
                hashMap10.put("skip_on_lock", new TableInfo.Column("skip_on_lock", "INTEGER", true, 0, "1", 1));
                HashSet hashSetX10 = new HashSet(0);
                TableInfo tableInfo10 = new TableInfo("phase_lock_settings", hashMap10, hashSetX10, new HashSet(0));
                TableInfo tableInfoRead10 = TableInfo.read(supportSQLiteDatabase, "phase_lock_settings");
                if (!tableInfo10.equals(tableInfoRead10)) {
                    return new RoomOpenHelper.ValidationResult(false, "phase_lock_settings(com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings).\n Expected:\n" + tableInfo10 + "\n Found:\n" + tableInfoRead10);
                }
                // phase_lock_apps expects id default "0" and phase_number default "-1".
                // package_name and extra_field_one may be null.
                HashMap hashMap11 = new HashMap(4);
                hashMap11.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "0", 1));
                hashMap11.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
                hashMap11.put("phase_number", new TableInfo.Column("phase_number", "INTEGER", true, 0, "-1", 1));
                hashMap11.put("extra_field_one", new TableInfo.Column("extra_field_one", "TEXT", false, 0, null, 1));
                HashSet hashSetX11 = new HashSet(0);
                TableInfo tableInfo11 = new TableInfo("phase_lock_apps", hashMap11, hashSetX11, new HashSet(0));
                TableInfo tableInfoRead11 = TableInfo.read(supportSQLiteDatabase, "phase_lock_apps");
                if (!tableInfo11.equals(tableInfoRead11)) {
                    return new RoomOpenHelper.ValidationResult(false, "phase_lock_apps(com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps).\n Expected:\n" + tableInfo11 + "\n Found:\n" + tableInfoRead11);
                }
                // Here id has no default, and date_time is NOT NULL with no default, matching the
                // CREATE statement for phase_lock_analytics.
                HashMap hashMap12 = new HashMap(4);
                hashMap12.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap12.put("phase_unique_id", new TableInfo.Column("phase_unique_id", "TEXT", false, 0, null, 1));
                hashMap12.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, 1));
                hashMap12.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                HashSet hashSetX12 = new HashSet(0);
                TableInfo tableInfo12 = new TableInfo("phase_lock_analytics", hashMap12, hashSetX12, new HashSet(0));
                TableInfo tableInfoRead12 = TableInfo.read(supportSQLiteDatabase, "phase_lock_analytics");
                if (!tableInfo12.equals(tableInfoRead12)) {
                    return new RoomOpenHelper.ValidationResult(false, "phase_lock_analytics(com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics).\n Expected:\n" + tableInfo12 + "\n Found:\n" + tableInfoRead12);
                }
                // location has nullable REAL latitude and longitude. accuracy must match the text
                // 0.0 exactly, since writing DEFAULT 0 in the CREATE statement would read back
                // differently.
                HashMap hashMap13 = new HashMap(9);
                hashMap13.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "0", 1));
                hashMap13.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                hashMap13.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                hashMap13.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                hashMap13.put("date_time", new TableInfo.Column("date_time", "TEXT", false, 0, null, 1));
                hashMap13.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                hashMap13.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
                hashMap13.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, "0.0", 1));
                hashMap13.put("has_accuracy", new TableInfo.Column("has_accuracy", "INTEGER", true, 0, "0", 1));
                HashSet hashSetX13 = new HashSet(0);
                TableInfo tableInfo13 = new TableInfo("location", hashMap13, hashSetX13, new HashSet(0));
                TableInfo tableInfoRead13 = TableInfo.read(supportSQLiteDatabase, "location");
                if (!tableInfo13.equals(tableInfoRead13)) {
                    return new RoomOpenHelper.ValidationResult(false, "location(com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation).\n Expected:\n" + tableInfo13 + "\n Found:\n" + tableInfoRead13);
                }
                // accuracy here is NOT NULL with a null default, unlike location. The failure
                // message names an entity class in this db package rather than the models package
                // used by the other tables.
                HashMap hashMap14 = new HashMap(9);
                hashMap14.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "0", 1));
                hashMap14.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                hashMap14.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                hashMap14.put("date_time", new TableInfo.Column("date_time", "TEXT", false, 0, null, 1));
                hashMap14.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                hashMap14.put("calculations_status", new TableInfo.Column("calculations_status", "INTEGER", true, 0, "0", 1));
                hashMap14.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
                hashMap14.put("has_accuracy", new TableInfo.Column("has_accuracy", "INTEGER", true, 0, "0", 1));
                hashMap14.put("location_provider", new TableInfo.Column("location_provider", "TEXT", false, 0, null, 1));
                HashSet hashSetX14 = new HashSet(0);
                TableInfo tableInfo14 = new TableInfo("sampling_locations", hashMap14, hashSetX14, new HashSet(0));
                TableInfo tableInfoRead14 = TableInfo.read(supportSQLiteDatabase, "sampling_locations");
                if (!tableInfo14.equals(tableInfoRead14)) {
                    return new RoomOpenHelper.ValidationResult(false, "sampling_locations(com.fenvelia.mobilock.nuovo.sdk.internal.db.SamplingLocation).\n Expected:\n" + tableInfo14 + "\n Found:\n" + tableInfoRead14);
                }
                // nuovo_download expects 15 columns, with defaults "-1" for download_type, "0" for
                // processed and "1" for download_attempt. version_code and updated_at are NOT NULL
                // with no default.
                HashMap hashMap15 = new HashMap(15);
                hashMap15.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap15.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0, null, 1));
                hashMap15.put("download_type", new TableInfo.Column("download_type", "INTEGER", true, 0, "-1", 1));
                hashMap15.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                hashMap15.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0, null, 1));
                hashMap15.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                hashMap15.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
                hashMap15.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0, null, 1));
                hashMap15.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, 1));
                hashMap15.put("processed", new TableInfo.Column("processed", "INTEGER", true, 0, "0", 1));
                hashMap15.put("label_name", new TableInfo.Column("label_name", "TEXT", false, 0, null, 1));
                hashMap15.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, 1));
                hashMap15.put("local_icon_path", new TableInfo.Column("local_icon_path", "TEXT", false, 0, null, 1));
                hashMap15.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                hashMap15.put("download_attempt", new TableInfo.Column("download_attempt", "INTEGER", true, 0, "1", 1));
                HashSet hashSetX15 = new HashSet(0);
                TableInfo tableInfo15 = new TableInfo("nuovo_download", hashMap15, hashSetX15, new HashSet(0));
                TableInfo tableInfoRead15 = TableInfo.read(supportSQLiteDatabase, "nuovo_download");
                if (!tableInfo15.equals(tableInfoRead15)) {
                    return new RoomOpenHelper.ValidationResult(false, "nuovo_download(com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload).\n Expected:\n" + tableInfo15 + "\n Found:\n" + tableInfoRead15);
                }
                // phone_numbers is the last table checked; white_listed expects default "1".
                HashMap hashMap16 = new HashMap(3);
                hashMap16.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap16.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
                hashMap16.put("white_listed", new TableInfo.Column("white_listed", "INTEGER", true, 0, "1", 1));
                HashSet hashSetX16 = new HashSet(0);
                TableInfo tableInfo16 = new TableInfo("phone_numbers", hashMap16, hashSetX16, new HashSet(0));
                TableInfo tableInfoRead16 = TableInfo.read(supportSQLiteDatabase, "phone_numbers");
                // The condition is reversed compared with the earlier blocks. Reaching this point
                // means the fifteen earlier tables matched, so a match here is the only path to a
                // valid result, which carries a null message.
                if (tableInfo16.equals(tableInfoRead16)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "phone_numbers(com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber).\n Expected:\n" + tableInfo16 + "\n Found:\n" + tableInfoRead16);
            }
        }, "6155338b7c83dd3df2b5d4d6295ed524", "898a06d4017aadb83948fd083b8e78b5")).build());
    }

    /**
     * The two empty maps mean no FTS shadow tables and no views are tracked. The sixteen names are
     * the tables that observers, such as queries returning LiveData or Flow, can watch. A table
     * created above but left out here would never notify them of changes.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "config", "settings", "messages", "lock_schedule", "lock_schedule_analytics", "used_codes", "blocked_uninstall_packages", "hidden_apps", "device_properties", "phase_lock_settings", "phase_lock_apps", "phase_lock_analytics", "location", "sampling_locations", "nuovo_download", "phone_numbers");
    }

    /**
     * Deletes every row from the sixteen tables inside one transaction, so if any DELETE throws,
     * none of the deletions stay. DELETE does not reset sqlite_sequence, so AUTOINCREMENT ids
     * continue after their previous highest value once the tables are cleared.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed on the
        // builder, because this work blocks on disk I/O.
        assertNotMainThread();
        // Getting the writable database opens the file, running creation or migration first if
        // this is the first access.
        SupportSQLiteDatabase writableDatabase = getOpenHelper().getWritableDatabase();
        try {
            // The transaction is started through RoomDatabase rather than on the raw connection.
            // This syncs the invalidation tracker's triggers, so the deletions below are recorded
            // for observers.
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `config`");
            writableDatabase.execSQL("DELETE FROM `settings`");
            writableDatabase.execSQL("DELETE FROM `messages`");
            writableDatabase.execSQL("DELETE FROM `lock_schedule`");
            writableDatabase.execSQL("DELETE FROM `lock_schedule_analytics`");
            writableDatabase.execSQL("DELETE FROM `used_codes`");
            writableDatabase.execSQL("DELETE FROM `blocked_uninstall_packages`");
            writableDatabase.execSQL("DELETE FROM `hidden_apps`");
            writableDatabase.execSQL("DELETE FROM `device_properties`");
            writableDatabase.execSQL("DELETE FROM `phase_lock_settings`");
            writableDatabase.execSQL("DELETE FROM `phase_lock_apps`");
            writableDatabase.execSQL("DELETE FROM `phase_lock_analytics`");
            writableDatabase.execSQL("DELETE FROM `location`");
            writableDatabase.execSQL("DELETE FROM `sampling_locations`");
            writableDatabase.execSQL("DELETE FROM `nuovo_download`");
            writableDatabase.execSQL("DELETE FROM `phone_numbers`");
            // Marks the deletions for commit. If an exception skips this call, endTransaction
            // rolls all of them back.
            setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE threw. Ending through RoomDatabase also lets the
            // invalidation tracker refresh, so observers of these tables hear about the cleared
            // rows.
            endTransaction();
            // The FULL checkpoint copies write-ahead-log content back into the main file. The
            // returned cursor is closed at once because only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
            // opened an outer one. Otherwise it rebuilds the file to release the space freed by
            // the deletions.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation declares. During init,
     * Room checks that every listed converter was supplied to the builder and fails if one is
     * missing. The implementation classes named here must be the ones the getters below
     * instantiate, for example NuovoDownloadDao2 for NuovoDownloadDao.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(AppConfigDao.class, AppConfigDaoImpl.getRequiredConverters());
        map.put(SyncSettingsDao.class, SyncSettingsDaoImpl.getRequiredConverters());
        map.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
        map.put(LockScheduleDao.class, LockScheduleDaoImpl.getRequiredConverters());
        map.put(LockScheduleAnalyticsDao.class, LockScheduleAnalyticsDaoImpl.getRequiredConverters());
        map.put(UsedCodesDao.class, UsedCodesDaoImpl.getRequiredConverters());
        map.put(BlockedUninstallPackagesDao.class, BlockedUninstallPackagesDao_Impl.getRequiredConverters());
        map.put(HiddenAppsDao.class, HiddenAppsDaoImpl.getRequiredConverters());
        map.put(DevicePropertiesDao.class, DevicePropertiesDaoImpl.getRequiredConverters());
        map.put(PhaseLockingSettingsDao.class, PhaseLockingSettingsDaoImpl.getRequiredConverters());
        map.put(PhaseLockAppsDao.class, PhaseLockAppsDaoImpl.getRequiredConverters());
        map.put(PhaseLockAnalyticsDao.class, PhaseLockAnalyticsDaoImpl.getRequiredConverters());
        map.put(DeviceLocationDao.class, DeviceLocationDaoImpl.getRequiredConverters());
        map.put(SamplingLocationDao.class, SamplingLocationDaoImpl.getRequiredConverters());
        map.put(NuovoDownloadDao.class, NuovoDownloadDao2.getRequiredConverters());
        map.put(PhoneNumberDao.class, PhoneNumberDaoImpl.getRequiredConverters());
        return map;
    }

    /**
     * No AutoMigrationSpec classes are needed, so the builder has no specs to supply.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Returns an empty list, so no automatic migrations exist. Upgrades rely on the Migration
     * objects in the configuration, or on destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Double-checked lazy creation. The first, unlocked read returns the cached DAO cheaply once
     * it exists. Otherwise the lock on this database object is taken and the field is checked
     * again, because another thread may have created the DAO between the two checks. The result is
     * at most one PhoneNumberDaoImpl per database instance, shared by all callers. The local
     * variable carries the value out of the synchronized block.
     */
    @Override
    public PhoneNumberDao getPhoneNumberDao() {
        PhoneNumberDao phoneNumberDao;
        if (this._phoneNumberDao != null) {
            return this._phoneNumberDao;
        }
        synchronized (this) {
            if (this._phoneNumberDao == null) {
                this._phoneNumberDao = new PhoneNumberDaoImpl(this);
            }
            phoneNumberDao = this._phoneNumberDao;
        }
        return phoneNumberDao;
    }

    /**
     * Same double-checked pattern; the instance built is NuovoDownloadDao2, the class whose
     * converters are listed for this DAO.
     */
    @Override
    public NuovoDownloadDao getNuovoDownloadDao() {
        NuovoDownloadDao nuovoDownloadDao;
        if (this._nuovoDownloadDao != null) {
            return this._nuovoDownloadDao;
        }
        synchronized (this) {
            if (this._nuovoDownloadDao == null) {
                this._nuovoDownloadDao = new NuovoDownloadDao2(this);
            }
            nuovoDownloadDao = this._nuovoDownloadDao;
        }
        return nuovoDownloadDao;
    }

    /**
     * Builds one SamplingLocationDaoImpl under this object's lock on the first call; later calls
     * return it without locking.
     */
    @Override
    public SamplingLocationDao getSamplingLocationDao() {
        SamplingLocationDao samplingLocationDao;
        if (this._samplingLocationDao != null) {
            return this._samplingLocationDao;
        }
        synchronized (this) {
            if (this._samplingLocationDao == null) {
                this._samplingLocationDao = new SamplingLocationDaoImpl(this);
            }
            samplingLocationDao = this._samplingLocationDao;
        }
        return samplingLocationDao;
    }

    /**
     * All getters lock the same monitor, this, so concurrent first calls for different DAOs
     * briefly wait on each other. After creation, calls take the unlocked path.
     */
    @Override
    public PhaseLockingSettingsDao getPhaseLockingSettingsDao() {
        PhaseLockingSettingsDao phaseLockingSettingsDao;
        if (this._phaseLockingSettingsDao != null) {
            return this._phaseLockingSettingsDao;
        }
        synchronized (this) {
            if (this._phaseLockingSettingsDao == null) {
                this._phaseLockingSettingsDao = new PhaseLockingSettingsDaoImpl(this);
            }
            phaseLockingSettingsDao = this._phaseLockingSettingsDao;
        }
        return phaseLockingSettingsDao;
    }

    /**
     * Creates the PhaseLockAppsDaoImpl once; the second null check inside the lock stops a racing
     * thread from replacing an instance already handed out.
     */
    @Override
    public PhaseLockAppsDao getPhaseLockAppsDao() {
        PhaseLockAppsDao phaseLockAppsDao;
        if (this._phaseLockAppsDao != null) {
            return this._phaseLockAppsDao;
        }
        synchronized (this) {
            if (this._phaseLockAppsDao == null) {
                this._phaseLockAppsDao = new PhaseLockAppsDaoImpl(this);
            }
            phaseLockAppsDao = this._phaseLockAppsDao;
        }
        return phaseLockAppsDao;
    }

    /**
     * Lazily creates and caches a PhaseLockAnalyticsDaoImpl bound to this database.
     */
    @Override
    public PhaseLockAnalyticsDao getPhaseLockAnalyticsDao() {
        PhaseLockAnalyticsDao phaseLockAnalyticsDao;
        if (this._phaseLockAnalyticsDao != null) {
            return this._phaseLockAnalyticsDao;
        }
        synchronized (this) {
            if (this._phaseLockAnalyticsDao == null) {
                this._phaseLockAnalyticsDao = new PhaseLockAnalyticsDaoImpl(this);
            }
            phaseLockAnalyticsDao = this._phaseLockAnalyticsDao;
        }
        return phaseLockAnalyticsDao;
    }

    /**
     * Lazily creates and caches a UsedCodesDaoImpl; every caller shares the instance.
     */
    @Override
    public UsedCodesDao getUsedCodesDao() {
        UsedCodesDao usedCodesDao;
        if (this._usedCodesDao != null) {
            return this._usedCodesDao;
        }
        synchronized (this) {
            if (this._usedCodesDao == null) {
                this._usedCodesDao = new UsedCodesDaoImpl(this);
            }
            usedCodesDao = this._usedCodesDao;
        }
        return usedCodesDao;
    }

    /**
     * The class built here is BlockedUninstallPackagesDao_Impl, matching its entry in
     * getRequiredTypeConverters.
     */
    @Override
    public BlockedUninstallPackagesDao getBlockedUninstallPackagesDao() {
        BlockedUninstallPackagesDao blockedUninstallPackagesDao;
        if (this._blockedUninstallPackagesDao != null) {
            return this._blockedUninstallPackagesDao;
        }
        synchronized (this) {
            if (this._blockedUninstallPackagesDao == null) {
                this._blockedUninstallPackagesDao = new BlockedUninstallPackagesDao_Impl(this);
            }
            blockedUninstallPackagesDao = this._blockedUninstallPackagesDao;
        }
        return blockedUninstallPackagesDao;
    }

    /**
     * Lazily creates a LockScheduleAnalyticsDaoImpl and caches it for the life of this database
     * object.
     */
    @Override
    public LockScheduleAnalyticsDao getLockScheduleAnalyticsDao() {
        LockScheduleAnalyticsDao lockScheduleAnalyticsDao;
        if (this._lockScheduleAnalyticsDao != null) {
            return this._lockScheduleAnalyticsDao;
        }
        synchronized (this) {
            if (this._lockScheduleAnalyticsDao == null) {
                this._lockScheduleAnalyticsDao = new LockScheduleAnalyticsDaoImpl(this);
            }
            lockScheduleAnalyticsDao = this._lockScheduleAnalyticsDao;
        }
        return lockScheduleAnalyticsDao;
    }

    /**
     * Lazily creates and caches an AppConfigDaoImpl, which reaches the config table through this
     * database.
     */
    @Override
    public AppConfigDao getAppConfigDao() {
        AppConfigDao appConfigDao;
        if (this._appConfigDao != null) {
            return this._appConfigDao;
        }
        synchronized (this) {
            if (this._appConfigDao == null) {
                this._appConfigDao = new AppConfigDaoImpl(this);
            }
            appConfigDao = this._appConfigDao;
        }
        return appConfigDao;
    }

    /**
     * Lazily creates a SyncSettingsDaoImpl, the DAO for the settings table validated above.
     */
    @Override
    public SyncSettingsDao getSyncSettingsDao() {
        SyncSettingsDao syncSettingsDao;
        if (this._syncSettingsDao != null) {
            return this._syncSettingsDao;
        }
        synchronized (this) {
            if (this._syncSettingsDao == null) {
                this._syncSettingsDao = new SyncSettingsDaoImpl(this);
            }
            syncSettingsDao = this._syncSettingsDao;
        }
        return syncSettingsDao;
    }

    /**
     * Lazily creates and caches a MessageDaoImpl; the volatile field makes the finished object
     * visible to later unlocked reads.
     */
    @Override
    public MessageDao getMessageDao() {
        MessageDao messageDao;
        if (this._messageDao != null) {
            return this._messageDao;
        }
        synchronized (this) {
            if (this._messageDao == null) {
                this._messageDao = new MessageDaoImpl(this);
            }
            messageDao = this._messageDao;
        }
        return messageDao;
    }

    /**
     * Lazily creates a LockScheduleDaoImpl under the shared lock and returns the cached one
     * afterwards.
     */
    @Override
    public LockScheduleDao getLockScheduleDao() {
        LockScheduleDao lockScheduleDao;
        if (this._lockScheduleDao != null) {
            return this._lockScheduleDao;
        }
        synchronized (this) {
            if (this._lockScheduleDao == null) {
                this._lockScheduleDao = new LockScheduleDaoImpl(this);
            }
            lockScheduleDao = this._lockScheduleDao;
        }
        return lockScheduleDao;
    }

    /**
     * Lazily creates a DeviceLocationDaoImpl; its table, location, defaults accuracy to 0.0.
     */
    @Override
    public DeviceLocationDao getDeviceLocationDao() {
        DeviceLocationDao deviceLocationDao;
        if (this._deviceLocationDao != null) {
            return this._deviceLocationDao;
        }
        synchronized (this) {
            if (this._deviceLocationDao == null) {
                this._deviceLocationDao = new DeviceLocationDaoImpl(this);
            }
            deviceLocationDao = this._deviceLocationDao;
        }
        return deviceLocationDao;
    }

    /**
     * Lazily creates and caches a DevicePropertiesDaoImpl bound to this database.
     */
    @Override
    public DevicePropertiesDao getDevicePropertiesDao() {
        DevicePropertiesDao devicePropertiesDao;
        if (this._devicePropertiesDao != null) {
            return this._devicePropertiesDao;
        }
        synchronized (this) {
            if (this._devicePropertiesDao == null) {
                this._devicePropertiesDao = new DevicePropertiesDaoImpl(this);
            }
            devicePropertiesDao = this._devicePropertiesDao;
        }
        return devicePropertiesDao;
    }

    /**
     * Last of the sixteen getters: it lazily creates a HiddenAppsDaoImpl and caches it in its
     * volatile field like the others.
     */
    @Override
    public HiddenAppsDao getHiddenAppsDao() {
        HiddenAppsDao hiddenAppsDao;
        if (this._hiddenAppsDao != null) {
            return this._hiddenAppsDao;
        }
        synchronized (this) {
            if (this._hiddenAppsDao == null) {
                this._hiddenAppsDao = new HiddenAppsDaoImpl(this);
            }
            hiddenAppsDao = this._hiddenAppsDao;
        }
        return hiddenAppsDao;
    }
}
