/*
 * Stores package names that are blocked from being uninstalled as a Room entity, with companion
 * helpers that reach its DAO through the database held by `Nuovo.instance()` cast to
 * `NuovoInternal`. Writers go through `save`, which first looks the name up with `findByPackage`.
 * `deleteByPackageName` uses the same lookup before calling `delete`. Each helper catches database
 * errors and logs or prints them instead of rethrowing, so callers get an empty list, null or no
 * change.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import android.database.SQLException

// Table to store package names which are blocked from being uninstalled
@Entity(tableName = "blocked_uninstall_packages")
class BlockedUninstallPackages(
    @JvmField
    @ColumnInfo(name = Columns.PACKAGE_NAME)
    var mPackageName: String?
) {

    @JvmField
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = Columns.ID)
    var mId: Long = 0

    fun getId(): Long {
        return mId
    }

    fun setId(mId: Long) {
        this.mId = mId
    }

    fun getPackageName(): String? {
        return mPackageName
    }

    fun setPackageName(packageName: String) {
        mPackageName = packageName
    }

    interface Columns {
        companion object {
            const val ID = "id"
            const val PACKAGE_NAME = "package_name"
        }
    }

    companion object {

        // Get all the blocked packages
        fun all(): List<BlockedUninstallPackages> {
            // Stays null if the query throws `SQLException`, and is then replaced by an empty
            // list; other exception types still propagate.
            var messages: List<BlockedUninstallPackages>? = null
            try {
                messages = (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().getAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            if (messages == null) {
                messages = ArrayList()
            }

            return messages
        }

        // Get All package as String list
        fun allAsStringList() : List<String> {
            val list = ArrayList<String>()
               try {
                val lpackageLists = (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().getAll()
                for (item in lpackageLists) {
                    list.add(item.getPackageName()!!)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return list;
        }

        // Insert the package; if it already exists, the id of the stored record is reused
        @Synchronized
        fun save(data: BlockedUninstallPackages?) {
            try {
            // Copying the stored id makes the insert target the existing row, e.g. a stored
            // package with id 7 gives `data.mId = 7`; what then happens depends on the DAO's
            // conflict strategy.
            var t =  findByPackage(data?.mPackageName)
            // `@Synchronized` keeps this lookup and the insert together for concurrent `save`
            // calls.
            if(t != null) data?.mId = t.mId
            (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().insert(data)
            } catch (e: java.lang.Exception) {
                Bamboo.logError("Exception while storing the BlockedUninstallPackages")
            }
        }

        fun delete(data: BlockedUninstallPackages) {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().delete(data)
            } catch (e: SQLException) {
                Bamboo.logException(e, "exp")
            }
        }

        fun deleteAll() {
            try {
                (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().deleteAll()
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        // Will delete the Records Based on Package Name
        fun deleteByPackageName(packageName: String?) {
            // Null when the name is null or the lookup failed, in which case nothing is deleted.
            val data = findByPackage(packageName)
            if (data != null) {
                delete(data)
            }
        }

        // Will Return the BlockedUninstallPackages Obj using Package name
        fun findByPackage(packageName: String?): BlockedUninstallPackages? {
            // A null name returns null without querying the database.
            if (packageName != null) {
                try {
                    return (Nuovo.instance() as NuovoInternal).database()!!.getBlockedUninstallPackagesDao().getByPackageName(packageName)
                } catch (e: Exception) {
                    Bamboo.logException(e, "Not found or exp")
                }
            }
            return null
        }
    }
}
