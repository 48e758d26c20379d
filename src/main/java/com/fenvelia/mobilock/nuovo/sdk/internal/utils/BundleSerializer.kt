package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.os.Bundle
import android.os.PersistableBundle

/**
 * Turns a Bundle rebuilt from preferences back into the PersistableBundle the provisioning extras
 * need (ints, longs, booleans, strings and nested bundles).
 */
object BundleSerializer {
    fun serialize(bundle: Bundle): PersistableBundle {
        val result = PersistableBundle()
        for (key in bundle.keySet()) {
            when (val value = bundle.get(key)) {
                is Int -> result.putInt(key, value)
                is Long -> result.putLong(key, value)
                is Boolean -> result.putBoolean(key, value)
                is String -> result.putString(key, value)
                is Bundle -> result.putPersistableBundle(key, serialize(value))
            }
        }
        return result
    }
}
