/*
 * Stores the package names of hidden apps as rows of the Room table hidden_apps, keyed by package
 * name, each with an integer policy type. The companion methods are the entry points: each gets
 * the database from Nuovo.instance() cast to NuovoInternal and passes the call to the hidden-apps
 * DAO. Every one of them runs inside try/catch and logs through Bamboo on failure. A failed cast,
 * a null database, a null package name or a DAO error therefore never reaches the caller: reads
 * return null or an empty list and writes silently do nothing.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo

/**
 * packageName is the primary key, so the table holds at most one row per package.
 */
@Entity(tableName = "hidden_apps")
class HiddenApps {


    /**
     * A Unique ID of the installed package
     */
    @JvmField
    @NonNull
    @ColumnInfo(name = Columns.PACKAGE_NAME)
    @PrimaryKey
    var packageName: String = ""

    /**
     *  policy_type is types os policy like:- AGENT_POLICY
     *  BYOD_POLICY
     */
    @JvmField
    @NonNull
    @ColumnInfo(name = Columns.POLICY_TYPE, defaultValue = "1")
    var policyType: Int= PolicyType.AGENT_POLICY

    /**
     * Leaves packageName empty and policyType at AGENT_POLICY until the public fields are
     * assigned.
     */
    constructor()

    /**
     * Sets both fields directly; nothing checks that policyType is one of the PolicyType values.
     */
    constructor(packageName: String, policyType: Int) {
        this.packageName = packageName
        this.policyType = policyType
    }

    interface PolicyType{
        companion object {
            /**
             * Matches the column's defaultValue "1", so rows stored without a policy type read
             * back as AGENT_POLICY.
             */
            const val AGENT_POLICY = 1
            const val BYOD_POLICY = 2
        }

    }

    interface Columns {
        companion object {

        /**
         *  A unique Id of installed package
         */
        const val PACKAGE_NAME = "package_name"
        /**
         * policy_type is types os policy like:- AGENT_POLICY
         * BYOD_POLICY
         */
        const val POLICY_TYPE = "policy_type"

        }
    }


    companion object {

        /**
         * Inserts one row through the DAO. Errors are only logged, so the caller cannot tell
         * whether the row was written.
         */
        fun saveHiddenApp(details: HiddenApps) {
            try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().insert(details)
            } catch (e: Exception) {
                Bamboo.log("Exception while save the HiddenApps")
            }
        }

        /**
         * As an operator, this lets callers write HiddenApps[packageName]. A null packageName
         * fails at the !! inside the try and yields null, so null means "not stored" or "lookup
         * failed".
         */
        operator fun get(packageName: String?): HiddenApps? {
            return try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().getByPolicyTypeName(packageName!!)
            } catch (e: Exception) {
                Bamboo.log("Exception while getting the HiddenApps")
                null
            }
        }

        /**
         * Returns every stored row, or an empty list when the database is unavailable or the query
         * throws.
         */
        fun allHiddenApps(): List<HiddenApps> {
            return try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().getAll()
            } catch (e: Exception) {
                Bamboo.log("Exception while load all the HiddenApps")
                emptyList()
            }
        }

        /**
         * A null packageName or a missing database only logs and deletes nothing.
         */
        fun remove(packageName: String?){
            try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().deleteByPackageName(packageName!!)
            } catch (e: Exception) {
                Bamboo.log("Exception while delete the HiddenApps")
            }
        }

        /**
         * Filters by a PolicyType value, for example BYOD_POLICY (2). An empty list can mean
         * either no matches or an error.
         */
        fun getAllHiddenAppsByType(policyType: Int): List<HiddenApps> {
            return try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().getAllHiddenAppsByType(policyType)
            } catch (e: Exception) {
                Bamboo.log("Exception while laod all by type the HiddenApps")
                emptyList()
            }
        }

        /**
         * Clears the whole table; failures are logged and not rethrown.
         */
        fun deleteAll() {
            try {
                val internal = Nuovo.instance() as NuovoInternal
                val db = internal.database
                db!!.getHiddenAppsDao().deleteAll()
            } catch (e: Exception) {
                Bamboo.log("Exception while clear HiddenApps table")
            }
        }
    }
}
