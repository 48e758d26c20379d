package auth

/**
 * Where [DeviceAuth] keeps its token: one string value per key.
 */
interface TokenStore {
    fun write(key: String?, value: String?)

    fun read(key: String?): String?
}
