package com.fenvelia.mobilock.nuovo.sdk.internal.db

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps

class HiddenAppsDaoImpl(db: RoomDatabase) : DaoSupport(db), HiddenAppsDao {
    private fun row(c: android.database.Cursor) = HiddenApps(c.string("package_name") ?: "", c.int("policy_type"))

    override fun insert(hiddenApps: HiddenApps) {
        replace("hidden_apps", ContentValues().apply {
            put("package_name", hiddenApps.packageName)
            put("policy_type", hiddenApps.policyType)
        })
    }

    override fun getByPolicyTypeName(packageName: String): HiddenApps? =
        queryOne("SELECT * FROM hidden_apps WHERE package_name = ?", arrayOf(packageName), ::row)

    override fun getAll(): List<HiddenApps> = queryList("SELECT * FROM hidden_apps", arrayOf(), ::row)

    override fun deleteByPackageName(packageName: String) {
        delete("hidden_apps", "package_name = ?", arrayOf(packageName))
    }

    override fun getAllHiddenAppsByType(policyType: Int): List<HiddenApps> =
        queryList("SELECT * FROM hidden_apps WHERE policy_type = ?", arrayOf(policyType), ::row)

    override fun deleteAll() {
        delete("hidden_apps", null, null)
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
