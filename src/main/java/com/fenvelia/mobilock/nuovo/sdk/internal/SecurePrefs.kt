/*
 * Keeps the SDK's settings in one preferences file named nu_prefs. The file is encrypted through
 * EncryptedSharedPreferences when a master key can be obtained, and is a plain private
 * SharedPreferences file otherwise. initialize must run before almost every other member, because
 * they dereference the stored preferences with !!. Typed accessors for permission flags, location
 * settings, the enrollment intent and a log secret all go through putValue and the get methods.
 * storeBundle and retrieveBundle flatten a Bundle into keys joined by §§ and rebuild it, and
 * removePreferencesWithPrefix deletes such a flattened tree.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.BaseBundle
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import com.fenvelia.mobilock.nuovo.sdk.internal.utils.StringUtils

/**
 * A simple wrapper around Encrypted Storage provided by Google
 */
object SecurePrefs {

    /**
     * Null until createEncryptedStorage runs; until then the !! dereferences throw
     * NullPointerException, while clearAll does nothing.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Read through getInt, so an Int or Long entry comes back widened to Long; with no numeric
     * entry the result is 180000.
     */
    fun getLocationSamplingInterval(): Long = getInt("location_sampling_interval", 180000).toLong()

    /**
     * Initialize the storage to be encrypted
     */
    fun initialize(context: Context) {
        createEncryptedStorage(context)
    }

    /**
     * Permission names are used directly as keys, as written by setPermissionsFlag, so an unset
     * permission counts as not granted.
     */
    fun isPermissionGranted(permission: String): Boolean {
        return getBooleanOrDefault(permission, false)

    }


    fun removePreference(key: String) {
        // commit writes synchronously; its success flag is dropped here.
        preferences!!.edit().remove(key).commit()
    }


    /**
     * Kept as a Base64 string because SharedPreferences has no byte-array type; assigning null
     * deletes the entry rather than storing anything.
     */
    var logSecret: ByteArray?
        get() {
            val logSecretB64: String? = getString(THINGIE, null)
            return logSecretB64?.let { Base64.decode(it, Base64.DEFAULT) }
        }
        set(logSecret) {
            if (logSecret == null) removePreference(THINGIE)
            else putValue(THINGIE, Base64.encodeToString(logSecret, Base64.DEFAULT))
        }

    val isLocationPermissionDeniedPermanently: Boolean
        get() = getBooleanOrDefault(KEY_LOAKTION_PERMISSION_DENIED_PERMANENTLY, false)

    /**
     * Retrieve the enrollment intent that initiated the flow
     */
    val enrollmentIntent: Intent?
        get() {
            // Any exception from reading or parsing is logged, and the getter falls through to
            // null instead of throwing.
            try {
                val intentAsUri: String? = getString(KEY_ENROLLMENT_INTENT, null)
                return Intent.parseUri(intentAsUri, 0)
            } catch (e: Exception) {
                Bamboo.info("Exception %s", e.localizedMessage)
            }
            return null
        }

    /**
     * Remove all Preferences that have prefix.
     */
    fun removePreferencesWithPrefix(prefix: String) {
        val bundle = Bundle()
        val allPrefs: Map<String, *> = preferences!!.all
        val keys: Set<String> = allPrefs.keys
        // The separator matches storeBundle, so prefix ns removes ns§§a and also nested entries
        // such as ns§§child§§b, but not nsx§§a.
        val prefixValue = "$prefix§§";
        for (key in keys) {
            if (key.startsWith(prefixValue)) {
                preferences?.edit()?.remove(key)?.commit()
            }
        }
    }

    fun clearAll() {
        // Removes every key at once, including the log secret and all stored bundles.
        preferences?.edit()?.clear()?.commit()
    }

    fun isForceGpsOn(): Boolean {
        return getBooleanOrDefault(KEY_FORCE_GPS_ON, false)
    }


    fun setLocationPermissionDeniedPermanently(value: Boolean) {
        putValue(KEY_LOAKTION_PERMISSION_DENIED_PERMANENTLY, value)
    }

    /**
     * Returns commit's result, which is true only when the value was written to persistent
     * storage.
     */
    fun setForceGps(value: Boolean): Boolean {
        return putValue(KEY_FORCE_GPS_ON, value)
    }

    // Location Priority Settings
    fun getLocationPriority(): Int {
        return getInt(KEY_MOBILOCK_LOCATION_PRIORITY, 0)
    }

    fun setLocationPriority(value: Int): Boolean {
        return putValue(KEY_MOBILOCK_LOCATION_PRIORITY, value)
    }


    // Enrollment Intent
    fun saveEnrollmentIntent(intent: Intent?) {
        if (intent != null) {
            // toUri(0) produces the form the enrollmentIntent getter reads back with parseUri(…,
            // 0); a null intent keeps whatever was stored before.
            putValue(KEY_ENROLLMENT_INTENT, intent.toUri(0))
        }
    }

    // Enrollment Settings
    fun setPermissionsFlag(value: Boolean, vararg permissions: String?) {
        // Each name becomes its own Boolean key with its own commit, e.g. (true, "A", "B") writes
        // A=true, then B=true.
        for (permission in permissions) {
            putValue(permission, value)
        }
    }

    /**
     * Store the given [Bundle] as key-value pairs using the given namespace [namespace]
     */
    fun storeBundle(namespace: String, bundle: BaseBundle?) {
        if (bundle == null) {
            // NO-OP
            return
        }

        try {
            val keys: Iterator<String> = bundle.keySet().iterator()
            // For namespace cfg and a Bundle {id=5, inner={on=true}}, this writes cfg§§id=5 and,
            // through the recursive call, cfg§§inner§§on=true.
            val prefix = "$namespace§§"
            val editor: SharedPreferences.Editor = preferences!!.edit()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = bundle[key]
                if (value == null) {
                    // Delete the entry when this key is set to `null` in bundle
                    editor.remove(prefix + key)
                    continue
                }
                // Values of any other type, such as arrays or Float, match no branch and are not
                // stored.
                when (value) {
                    is Int -> {
                        editor.putInt(prefix + key, value)
                    }

                    is Long -> {
                        editor.putLong(prefix + key, value)
                    }

                    is Boolean -> {
                        editor.putBoolean(prefix + key, value)
                    }

                    is CharSequence -> {
                        editor.putString(prefix + key, value.toString())
                    }

                    is Bundle -> {
                        // The nested call uses its own editor and commits before this editor does.
                        storeBundle(prefix + key, value)
                    }

                    is PersistableBundle -> {
                        storeBundle(prefix + key, value)
                    }
                }
            }
            editor.commit()
        } catch (all: Throwable) {
            // Failures are logged and not rethrown, so callers get no signal that storing failed.
            Bamboo.error(all, "Exception while storing bundle")
        }
    }

    /**
     * Rebuild the [Bundle] stored by [storeBundle] under the given namespace [key],
     * including nested bundles.
     */
    fun retrieveBundle(key: String): Bundle? {
        try {
            val bundle = Bundle()
            val allPrefs: Map<String, *> = preferences!!.all
            val keys: Set<String> = allPrefs.keys
            // For key cfg, cfg§§id is read as a value of this level, while cfg§§inner§§on only
            // marks inner as a nested namespace.
            val prefix = "$key§§"
            val nestedKeys = HashSet<String>()
            for (prefKey in keys) {
                if (prefKey.startsWith(prefix)) {
                    val subKey = StringUtils.substringAfter(prefKey, prefix)
                    if (!subKey.contains("§§")) {
                        val value = allPrefs[prefKey]
                        if (value != null) {
                            // Only the four scalar types come back, so a Float put under this
                            // prefix through putValue is skipped.
                            when (value) {
                                is Int -> {
                                    bundle.putInt(subKey, value)
                                }

                                is Long -> {
                                    bundle.putLong(subKey, value)
                                }

                                is Boolean -> {
                                    bundle.putBoolean(subKey, value)
                                }

                                is CharSequence -> {
                                    bundle.putString(subKey, value.toString())
                                }
                            }
                        }
                        continue
                    }
                    // Entry of a nested bundle: remember its namespace
                    nestedKeys.add(StringUtils.substringBefore(subKey, "§§"))
                }
            }
            for (nestedKey in nestedKeys) {
                // Each nested namespace is rebuilt recursively; if that inner call fails, it
                // returns null and a null bundle is put under the name.
                bundle.putBundle(nestedKey, retrieveBundle(prefix + nestedKey))
            }
            // With no matching keys the result is an empty Bundle; null only signals an exception.
            return bundle
        } catch (all: Throwable) {
            Bamboo.error(all, "Exception while retried the bundle")
            return null
        }
    }

    /**
     * Picks the typed put from the runtime type, each with its own synchronous commit; null or an
     * unsupported type such as Double writes nothing and returns false, so null cannot be used to
     * delete.
     */
    fun putValue(key: String?, value: Any?): Boolean {
        if (value == null) {
            return false
        } else if (value is String) {
            return preferences!!.edit().putString(key, value).commit()
        } else if (value is Int) {
            return preferences!!.edit().putInt(key, value).commit()
        } else if (value is Boolean) {
            return preferences!!.edit().putBoolean(key, value).commit()
        } else if (value is Long) {
            return preferences!!.edit().putLong(key, value).commit()
        } else if (value is Float) {
            return preferences!!.edit().putFloat(key, value).commit()
        }

        return false
    }

    fun getBoolean(key: String): Boolean {
        // An absent key reads as false; SharedPreferences throws ClassCastException if the key
        // holds another type.
        return preferences!!.getBoolean(key, false)
    }

    fun getBooleanOrDefault(key: String, default: Boolean): Boolean {
        return preferences!!.getBoolean(key, default)
    }

    fun getFloat(key: String): Float {
        return preferences!!.getFloat(key, 0.0f)
    }

    /**
     * Some values are written as Int and read as Long (and the other way round), so a number of
     * either width is read in the width asked for.
     */
    fun getInt(key: String, def: Int): Int {
        // Examples: a stored Long 180000 gives 180000, a Long beyond Int range is cut to its low
        // 32 bits by toInt, a Float 2.7 gives 2, and a String or a missing key gives def.
        return (preferences!!.all[key] as? Number)?.toInt() ?: def
    }

    fun getLong(key: String, def: Long): Long {
        return (preferences!!.all[key] as? Number)?.toLong() ?: def
    }

    fun getString(key: String, default: String?): String? {
        return preferences!!.getString(key, default)
    }

    fun getStringOrNull(key: String): String? {
        return getString(key, null)
    }

    /**
     * Gets or creates the AES-256-GCM master key in the Android keystore. It then opens nu_prefs
     * with AES-256-SIV key names, whose deterministic output keeps lookups by name working, and
     * AES-256-GCM values. If that throws, the same file name is opened in mode 0 (MODE_PRIVATE) as
     * ordinary preferences, so later reads and writes are unencrypted.
     */
    fun createEncryptedStorage(context: Context) {
        try {
            val spec = MasterKeys.AES256_GCM_SPEC
            val keyAlias = MasterKeys.getOrCreate(spec)
            val encryptedSharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
                "nu_prefs",
                keyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
            preferences = encryptedSharedPreferences
            Bamboo.info("Using Encrypted Storage")
        } catch (e: java.lang.Exception) {
            preferences = context.getSharedPreferences("nu_prefs", 0)
            Bamboo.info("Using Normal Storage")
        }
    }

        /**
         * Changing any of these strings leaves values already stored under the old name
         * unreachable.
         */
        private const val KEY_ENROLLMENT_INTENT = "enrollment_intent"
        private const val KEY_FORCE_GPS_ON = "force_gps_on"
        private const val THINGIE = "LOG_SECRET"
        private const val KEY_LOAKTION_PERMISSION_DENIED_PERMANENTLY =
            "key_loaction_permission_denied_permanently"
        const val KEY_MOBILOCK_LOCATION_PRIORITY: String = "mobilock_location_priority"
}
