package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A database of version 7 goes up to 16 through the SQL files in assets/db, keeping its rows. */
@RunWith(RobolectricTestRunner::class)
class NUDatabaseMigrationTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    private fun open() = Room.databaseBuilder(app, NUDatabase::class.java, "old.db")
        .allowMainThreadQueries().addMigrations(*RoomDBMigrationHelper(app).getMigrations()).build()

    @Test
    fun version7MigratesToTheCurrentSchema() {
        // Version 7 is version 16 without what the migration files add.
        open().apply {
            openHelper.writableDatabase.apply {
                listOf("lock_schedule_analytics", "hidden_apps", "phase_lock_settings", "phase_lock_apps", "phase_lock_analytics",
                    "sampling_locations", "nuovo_download", "phone_numbers").forEach { execSQL("DROP TABLE `$it`") }
                execSQL("ALTER TABLE `settings` DROP COLUMN `disable_unknown_sources`")
                execSQL("ALTER TABLE `location` DROP COLUMN `accuracy`")
                execSQL("ALTER TABLE `location` DROP COLUMN `has_accuracy`")
                execSQL("INSERT INTO `used_codes` (`code`) VALUES (?)", arrayOf("4711"))
                version = 7
            }
            close()
        }
        val db = open()
        assertEquals(16, db.openHelper.writableDatabase.version)
        assertEquals("4711", db.getUsedCodesDao().getAll().single().mCode)
        assertEquals(0, db.getPhoneNumberDao().getAll().size)
    }
}
