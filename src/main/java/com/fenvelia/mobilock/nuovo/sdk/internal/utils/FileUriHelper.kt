/*
 * Builds shareable URIs for local files. On Nougat and later it goes through a FileProvider whose
 * authority is derived from the host package when the object is first used; on earlier versions,
 * or on failure, it returns a plain file URI.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import java.io.File

object FileUriHelper {

    var authority: String = "com.fenvelia.mobilock.nuovo.sdk.FileProvider"

    init {
        try {
            // Create the authority at runtime as per the SDK implementing
            authority = Nuovo.instance().context().getPackageName() + ".FileProvider"
        } catch (ignored: Exception) {}
    }

    fun grantUriPermissions(intent: Intent): Intent? {
        try {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (ignored: Throwable) {}
        return intent
    }

    fun getFileUri(file: File): Uri? {
        try {
            return if (AndroidVersion.INSTANCE.isNougatOrLater)
                FileProvider.getUriForFile(Nuovo.INSTANCE.context(), authority, file)
            else
                Uri.fromFile(file)
        } catch (ex: Throwable) {
            return Uri.fromFile(file)
        }
    }
}
