/*
 * Uses a content provider as a startup hook: Android creates providers when the app process
 * starts, so `onCreate` initializes the SDK without any call from the host app. `attachInfo` first
 * checks that the manifest authority is the package name followed by ".NuovoInitProvider". The
 * data methods are stubs that return null or 0.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.component

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.NuovoInternal

/**
 *  SDK Init content provider
 */
class NuovoInitProvider : ContentProvider() {

    override fun attachInfo(context: Context, providerInfo: ProviderInfo) {
        /*
         * Check the provider authority to ensure that it matches the expectation.
         */
        val expectedProvider = "${context.packageName}.NuovoInitProvider"
        // Throwing before `super.attachInfo` stops the process at startup when the authority is
        // wrong, because a mismatch means the manifest was built without the host's package name.
        if (expectedProvider != providerInfo.authority) {
            throw IllegalStateException(
                "Incorrect provider authority in manifest. Most likely due to a " +
                    "missing applicationId variable in application's build.gradle."
            )
        }
        super.attachInfo(context, providerInfo)
    }

    override fun onCreate(): Boolean {
        (Nuovo.instance() as NuovoInternal).initialize(context, false)
        // By the `ContentProvider` contract this reports whether the provider loaded; here false
        // is always returned after initialization.
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // The provider serves no data, so every query and change returns null or 0.
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
