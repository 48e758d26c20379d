/*
 * Reads the device's ANDROID_ID from secure settings. The result can be null, so callers must
 * handle that.
 */
package com.pelsatix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class DeviceIdProvider(private val context: Context) {

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
