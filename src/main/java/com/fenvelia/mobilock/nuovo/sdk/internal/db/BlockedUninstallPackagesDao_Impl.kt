package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.models.BlockedUninstallPackages

class BlockedUninstallPackagesDao_Impl(db: RoomDatabase) : DaoSupport(db), BlockedUninstallPackagesDao {
    private fun row(c: Cursor) = BlockedUninstallPackages(c.string("package_name")).apply { mId = c.long("id") }

    override fun insert(blockedUninstallPackages: BlockedUninstallPackages?) {
        if (blockedUninstallPackages == null) return
        blockedUninstallPackages.mId = replace("blocked_uninstall_packages", ContentValues().apply {
            if (blockedUninstallPackages.mId != 0L) put("id", blockedUninstallPackages.mId)
            put("package_name", blockedUninstallPackages.mPackageName)
        })
    }

    override fun delete(blockedUninstallPackages: BlockedUninstallPackages) {
        delete("blocked_uninstall_packages", "id = ?", arrayOf(blockedUninstallPackages.mId))
    }

    override fun deleteAll() {
        delete("blocked_uninstall_packages", null, null)
    }

    override fun getAll(): List<BlockedUninstallPackages> = queryList("SELECT * FROM blocked_uninstall_packages", arrayOf(), ::row)

    override fun getByPackageName(packageName: String): BlockedUninstallPackages? =
        queryOne("SELECT * FROM blocked_uninstall_packages WHERE package_name = ?", arrayOf(packageName), ::row)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
