/*
 * Declares the Room database file nuovo.db at schema version 16, with sixteen entity tables and
 * sixteen abstract DAO accessors. Callers get one process-wide instance through getDatabase. It is
 * built once under a lock, and the asset-driven migrations from RoomDBMigrationHelper are attached
 * so that databases from version 7 onward can be upgraded when opened.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenvelia.mobilock.nuovo.sdk.internal.models.AppConfig
import com.fenvelia.mobilock.nuovo.sdk.internal.models.BlockedUninstallPackages
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Converters
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceLocation
import com.fenvelia.mobilock.nuovo.sdk.internal.models.DeviceProperties
import com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockSchedule
import com.fenvelia.mobilock.nuovo.sdk.internal.models.LockScheduleAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message
import com.fenvelia.mobilock.nuovo.sdk.internal.models.NuovoDownload
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockAnalytics
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockApps
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhaseLockingSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.UsedCodes

@Database(
    entities = [
        AppConfig::class, SyncSettings::class, Message::class,
        LockSchedule::class, LockScheduleAnalytics::class, UsedCodes::class,
        BlockedUninstallPackages::class, HiddenApps::class, DeviceProperties::class,
        PhaseLockingSettings::class, PhaseLockApps::class, PhaseLockAnalytics::class,
        DeviceLocation::class, SamplingLocation::class, NuovoDownload::class,
        PhoneNumber::class
    ], version = 16
)
/**
 * Room applies the type mappings in Converters to every entity and DAO of this database.
 */
@TypeConverters(Converters::class)
abstract class NUDatabase : RoomDatabase() {
    /**
     * Room generates the bodies of these accessors, and each returns the DAO for one of the entity
     * tables listed above.
     */
    abstract fun getSyncSettingsDao(): SyncSettingsDao
    abstract fun getAppConfigDao(): AppConfigDao
    abstract fun getMessageDao(): MessageDao
    abstract fun getLockScheduleDao(): LockScheduleDao
    abstract fun getLockScheduleAnalyticsDao(): LockScheduleAnalyticsDao
    abstract fun getUsedCodesDao(): UsedCodesDao
    abstract fun getBlockedUninstallPackagesDao(): BlockedUninstallPackagesDao
    abstract fun getHiddenAppsDao(): HiddenAppsDao
    abstract fun getDevicePropertiesDao(): DevicePropertiesDao
    abstract fun getPhaseLockingSettingsDao(): PhaseLockingSettingsDao
    abstract fun getPhaseLockAppsDao(): PhaseLockAppsDao
    abstract fun getPhaseLockAnalyticsDao(): PhaseLockAnalyticsDao
    abstract fun getDeviceLocationDao(): DeviceLocationDao
    abstract fun getSamplingLocationDao(): SamplingLocationDao
    abstract fun getNuovoDownloadDao(): NuovoDownloadDao
    abstract fun getPhoneNumberDao(): PhoneNumberDao

    companion object DatabaseProvider {

        @Volatile
        private var instance: NUDatabase? = null

        /**
         * Returns the shared database and builds it only on the first call. The context is
         * dereferenced only then, so a null context throws NullPointerException on that call but
         * is ignored once the instance exists. The application context is used so that the
         * singleton holds no Activity.
         */
        fun getDatabase(context: Context?): NUDatabase? {
            if (instance == null) {
                synchronized(NUDatabase::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each building a database.
                    if (instance == null) {
                        // allowMainThreadQueries lets callers such as the SamplingLocation helpers
                        // query on whatever thread they run, including the UI thread. The spread
                        // passes the nine migrations from 7→8 through 15→16.
                        instance = Room.databaseBuilder(
                            context!!.applicationContext,
                            NUDatabase::class.java,
                            "nuovo.db"
                        )
                            .allowMainThreadQueries()
                            .addMigrations(*RoomDBMigrationHelper(context).getMigrations())
                            .build()
                    }
                }
            }
            return instance
        }
    }
}
