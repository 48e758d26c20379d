/*
 * Upgrades the database schema by running SQL scripts shipped in the app's assets. Each Migration
 * object maps its target version to an asset folder such as db/v_08. runMigrationDirectory lists
 * that folder and passes each file to runMigrationFile, which reads the script, strips block
 * comments and surrounding whitespace, and runs the text as one execSQL call. Failures are caught
 * and logged or printed at each level, so a failing script does not stop the upgrade chain.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

class RoomDBMigrationHelper(context: Context) {
    /**
     * Kept from construction so that the migration callbacks, which Room invokes later while
     * opening the database, can read asset files.
     */
    private var assets: AssetManager? = context.assets

    /**
     * Formats a target version into a two-digit folder name with the platform separator:
     * endVersion 8 gives db/v_08 and 16 gives db/v_16.
     */
    private val migrationDirectory = "db${File.separator}v_%02d"
    private val commentPattern = Pattern.compile("/\\*[^*]*\\*+(?:[^*/][^*]*\\*+)*/", Pattern.DOTALL)

    /**
     * Every migration runs the scripts in the folder for its endVersion. Any exception is logged
     * with the version pair, and migrate then returns normally.
     */
    val migration7To8 = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 7 to 8")
            }
        }
    }

    val migration8To9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 8 to 9")
            }
        }
    }

    val migration9To10 = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 9 to 10")
            }
        }
    }

    val migration10To11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 10 to 11")
            }
        }
    }

    val migration11To12 = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 11 to 12")
            }
        }
    }


    val migration12To13 = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 12 to 13")
            }
        }
    }

    val migration13To14 = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 13 to 14")
            }
        }
    }

    val migration14To15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 14 to 15")
            }
        }
    }

    val migration15To16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                val dirToSearch = String.format(migrationDirectory, endVersion)
                runMigrationDirectory(database, dirToSearch)
            } catch (e: Exception) {
                Bamboo.logException(e, "Exception on migration from version 15 to 16")
            }
        }
    }


    /**
     * Returns one consecutive chain from 7 to 16, so Room can step an older database through each
     * version in turn. No migration starts below 7.
     */
    fun getMigrations(): Array<Migration> {
        return arrayOf(
            migration7To8,
            migration8To9,
            migration9To10,
            migration10To11,
            migration11To12,
            migration12To13,
            migration13To14,
            migration14To15,
            migration15To16
         )
    }

    /**
     * File names are used in whatever order AssetManager.list returns them, and each file runs on
     * its own: an exception from one file is skipped and the loop moves on. If listing throws
     * IOException, the whole folder is skipped without error.
     */
    fun runMigrationDirectory(
        database: SupportSQLiteDatabase,
        dirToSearch: String
    ) {
        var files: Array<String>
        try {
            files = assets!!.list(dirToSearch)!!
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        for (file in files) {
            try {
                val fileToMigrate = dirToSearch + File.separator + file
                Bamboo.info(" File to migrate: $fileToMigrate")
                runMigrationFile(database, fileToMigrate)
            } catch (e: Exception) {
                continue
            }
        }
    }

    /**
     * Reads the whole asset as UTF-8 in 1024-character chunks, cleans the text, and passes it to
     * execSQL as a single string. An unreadable or empty file leaves queries empty, and the method
     * returns without touching the database.
     */
    fun runMigrationFile(database: SupportSQLiteDatabase, fileName: String) {
        var queries: String
        try {
            val buffer = CharArray(1024)
            val out = StringBuilder()
            val `in`: Reader = InputStreamReader(
                assets!!.open(fileName),
                StandardCharsets.UTF_8
            )
            `in`.use {
                var numRead: Int
                while (`in`.read(buffer, 0, buffer.size)
                        .also { numRead = it } >= 0
                ) {
                    out.append(buffer, 0, numRead)
                }
            }
            queries = out.toString()
        } catch (e: Exception) {
            Bamboo.logException(e, "Exception while read migration file content")
            e.printStackTrace()
            queries = ""
        }
        if (TextUtils.isEmpty(queries)) return

        // Remove all the comments in the sql file, for simplicity
        queries = commentPattern.matcher(queries).replaceAll("")

        // Strip leading whitespace from every line
        queries = queries.replace("(?m)^\\s+".toRegex(), "")
        // This is a two-phase scan. left moves past characters at or below space until it finds a
        // visible one, then searchRight flips and right moves back the same way. For "CREATE TABLE
        // t(x);\n", left stops at 0 and right drops the newline, which leaves "CREATE TABLE
        // t(x);". If nothing visible remains, the result is empty.
        var left = 0
        var right: Int = queries.length - 1
        var searchRight = false

        // Trim whitespace at both ends
        while (left <= right) {
            if (queries[if (searchRight) right else left] > ' ') {
                if (!searchRight) {
                    searchRight = true
                    continue
                }
                break
            }
            if (!searchRight) {
                left++
                continue
            }
            right--
        }
        queries = queries.subSequence(left, right + 1).toString()
        try {
            // A failing statement is logged with the file name and the cleaned SQL and is not
            // rethrown, so the remaining files in the folder still run.
            database.execSQL(queries)
            Bamboo.info("%s Migrated successfully: %s", fileName, queries)
        } catch (throwable: Throwable) {
            Bamboo.error("%s Migration failed: %s", fileName, queries)
            throwable.printStackTrace()
        }
    }
}
