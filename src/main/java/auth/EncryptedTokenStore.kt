package auth

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs

/**
 * Token store backed by [SecurePrefs] that keeps the last value it read.
 */
class EncryptedTokenStore : TokenStore {

    @Volatile
    private var lastValue: String? = null

    override fun write(key: String?, value: String?) {
        SecurePrefs.putValue(key, value)
        // Read back after writing, so lastValue holds what the prefs hold. A null key throws here,
        // after putValue has already run.
        lastValue = SecurePrefs.getStringOrNull(key!!)
    }

    override fun read(key: String?): String? {
        lastValue = SecurePrefs.getStringOrNull(key!!)
        return lastValue
    }

}
