package com.fenvelia.mobilock.nuovo.sdk.internal.db

import com.fenvelia.mobilock.nuovo.sdk.internal.models.HiddenApps

interface HiddenAppsDao {
    fun insert(hiddenApps: HiddenApps)

    /** The record of one package (its name is the key). */
    fun getByPolicyTypeName(packageName: String): HiddenApps?

    fun getAll(): List<HiddenApps>

    fun deleteByPackageName(packageName: String)

    fun getAllHiddenAppsByType(policyType: Int): List<HiddenApps>

    fun deleteAll()
}
