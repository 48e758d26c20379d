/*
 * Keeps the stored set of phase-locked apps, one row per package with its phase level, in step
 * with the list the server sends. store is the entry point: an empty list wipes the table and a
 * first list is inserted whole. Later lists go through calculateDeltaForApps, which deletes
 * packages no longer sent and inserts only packages not yet stored. Lookups by package or phase
 * and the deletes all go through the Room DAO from the SDK database singleton. Failures are caught
 * per call and logged or printed, so one failed step does not stop the others.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.db.NUDatabase
import android.database.SQLException

/**
 * A single phase lock app, stored through [PhaseLockApps.store]
 */

@Entity(tableName = "phase_lock_apps")
class PhaseLockApps {
    @ColumnInfo(name = ID, defaultValue = "0")
    @PrimaryKey(autoGenerate = true)
    var mId: Long = 0

    @SerializedName("package_name")
    @ColumnInfo(name = PACKAGE_NAME)
    var mAppPackageName: String? = null

    /**
     * The Kotlin initializer and the column default are both -1, so an app whose JSON lacks
     * "phase" keeps -1, since Gson builds it with the no-argument constructor.
     */
    @SerializedName("phase")
    @ColumnInfo(name = PHASE, defaultValue = "-1")
    var mPhase = -1

    @ColumnInfo(name = EXTRA_FIELD_1)
    var mExtraField1: String? = null

    fun getPackageName(): String? {
        return mAppPackageName
    }

    fun getPhaseLevel(): Int {
        return mPhase
    }

    companion object {
        //COLUMNS
        const val ID = "id"

        const val PACKAGE_NAME = "package_name"

        const val PHASE = "phase_number"

        const val EXTRA_FIELD_1 = "extra_field_one"

        /**
         * Requires every fetched app to have a package name, since the !! throws otherwise and
         * nothing up to store catches it. The map keeps the last app for a repeated name. Example:
         * stored {a, b} and sent {b, c}: a is deleted, c is inserted from the map, and b keeps its
         * stored row, so a new phase for b is not written.
         */
        private fun calculateDeltaForApps(packagesFromApi: List<String>, packagesFromDb: List<String>, fetchedAppsList: MutableList<PhaseLockApps>) {
            /* Storing fetched Apps as HashMap for quick lookup to Insert rows in Database*/
            val fetchedAppsHashMap: MutableMap<String, PhaseLockApps?> = HashMap()
            for (app in fetchedAppsList) {
                fetchedAppsHashMap[app.getPackageName()!!] = app
            }

            /* Remove duplicates by converting the List to Set*/
            val packagesFromApiSet: MutableSet<String> = HashSet(packagesFromApi)
            val packagesFromDbSet: MutableSet<String> = HashSet(packagesFromDb)
            deleteRemovedPackagesFromDb(packagesFromApiSet, packagesFromDbSet)
            saveNewlyAddedPackages(fetchedAppsHashMap, packagesFromApiSet, packagesFromDbSet)
        }


        private fun deleteRemovedPackagesFromDb(packagesFromApiSet: MutableSet<String>, packagesFromDbSet: MutableSet<String>) {
            // Stored packages absent from the new list. Each goes through deleteByPackageName,
            // which looks the row up before deleting it.
            val appsToDelete: MutableSet<String> = packagesFromDbSet.filterNot { packagesFromApiSet.contains(it) }.toMutableSet()
            if (appsToDelete.isNotEmpty()) {
                for (packageName in appsToDelete) {
                    deleteByPackageName(packageName)
                }
            }
        }

        private fun saveNewlyAddedPackages(fetchedAppsHashMap: MutableMap<String, PhaseLockApps?>, packagesFromApiSet: MutableSet<String>, packagesFromDbSet: MutableSet<String>) {
            val appsToSave: MutableSet<String> = packagesFromApiSet.filterNot { packagesFromDbSet.contains(it) }.toMutableSet()
            if (appsToSave.isNotEmpty()) {
                for (packageName in appsToSave) {
                    // The lookup finds an app because packagesFromApiSet was built from the same
                    // apps as the map.
                    save(fetchedAppsHashMap[packageName])
                }
            }
        }

        /**
         * Used only when the table is empty. Duplicates in the list are each inserted, unlike the
         * delta path, which works on sets.
         */
        private fun savePackagesInDb(fetchedAppsList: MutableList<PhaseLockApps>) {
            for (app in fetchedAppsList) {
                save(app)
            }
        }

        /**
         * To Store a single PhaseLockApps object
         */
        @Synchronized
        fun save(phaseLockApps: PhaseLockApps?) {
            // A null argument is handed to the DAO unchanged, and whatever it throws is caught and
            // logged.
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockAppsDao().insert(phaseLockApps)
            } catch (e: Exception) {
                Bamboo.logError("Exception while storing the PhaseLockApps")
            }
        }

        fun deleteAll() {
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                database.getPhaseLockAppsDao().deleteAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        /**
         * Collects the package names of all rows, skipping null rows but keeping null names. Only
         * SQLException is caught, and on it the names gathered so far are returned.
         */
        fun allAsStringList(): MutableList<String?> {
            val appsList: MutableList<String?> = ArrayList()
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                val tempList = database.getPhaseLockAppsDao().getAll()
                for (app in tempList) {
                    if (app != null) {
                        appsList.add(app.getPackageName())
                    }
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return appsList
        }

        /**
         * To Find the app by package name
         */
        fun findByPackage(packageName: String?): PhaseLockApps? {
            // Returns null for a null name, a missing row, or any failure; failures are logged
            // with the exception.
            return if (packageName != null) {
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    database.getPhaseLockAppsDao().findByPackageName(packageName)
                } catch (e: Exception) {
                    Bamboo.logException(e, "Not found or exp")
                    null
                }
            } else null
        }

        /**
         * To Remove the a single phase lock apps from the database
         */
        fun delete(phaseLockApps: PhaseLockApps?) {
            // Only SQLException is caught here, unlike findByPackage, which catches every
            // Exception.
            if (phaseLockApps != null) {
                try {
                    val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                    database.getPhaseLockAppsDao().deleteById(phaseLockApps.mId)
                } catch (e: SQLException) {
                    Bamboo.logException(e, "exp")
                }
            }
        }

        /**
         * To Delete packageName from the database
         */
        fun deleteByPackageName(packageName: String) {
            // Removes only the row findByPackage returns, and does nothing when it returns null.
            val phaseLockApps: PhaseLockApps? = findByPackage(packageName)
            phaseLockApps?.let {
                delete(it)
            }
        }

        fun getAll(): MutableList<PhaseLockApps?>? {
            var list: MutableList<PhaseLockApps?>? = ArrayList()
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                list = database.getPhaseLockAppsDao().getAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return list
        }

        /**
         * To Store the list of PhaseLockApps object
         * An empty list removes all stored apps, otherwise only the difference to the stored apps is applied
         */
        fun store(apps: MutableList<PhaseLockApps>) {
            if (apps.isEmpty()) {
                deleteAll()
            } else {
                //Fetching saved packages from Db
                val packagesFromDatabase: List<String> = allAsStringList() as List<String>
                val packagesFromApi: List<String> = convertToStringList(apps as MutableList<PhaseLockApps?>) as List<String>
                // With nothing stored yet there is nothing to compare, so the whole list is
                // inserted directly.
                if (packagesFromDatabase.isEmpty()) {
                    savePackagesInDb(apps)
                } else {
                    calculateDeltaForApps(packagesFromApi, packagesFromDatabase, apps)
                }
            }
        }

        fun convertToStringList(phaseLockApps: MutableList<PhaseLockApps?>?): MutableList<String>? {
            val appsList: MutableList<String> = ArrayList()
            // If an app or its name is null, the !! throws and the loop stops, so the names
            // collected before it are returned. Example: [a, null, c] gives [a].
            if (phaseLockApps != null && phaseLockApps.isNotEmpty()) {
                try {
                    for (app in phaseLockApps) {
                        appsList.add(app!!.getPackageName()!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return appsList
        }

        fun getAppsByPhase(level: Int): MutableList<PhaseLockApps?>? {
            var list: MutableList<PhaseLockApps?>? = null
            try {
                val database: NUDatabase = (Nuovo.instance() as NuovoInternal).database()!!
                // Any failure, and a null DAO result, yield an empty list, so callers never get
                // null despite the nullable return type.
                list = database.getPhaseLockAppsDao().findByPhaseNumber(level)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list ?: ArrayList()
        }
    }
}
