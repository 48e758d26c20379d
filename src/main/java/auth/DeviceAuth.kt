/*
 * Saves, reads and checks one device token through a shared TokenStore under a fixed key; an empty
 * or missing token counts as absent.
 */
package auth

import android.text.TextUtils

object DeviceAuth {

    private val store: TokenStore = EncryptedTokenStore()

    fun saveToken(token: String?) = store.write(TOKEN_KEY, token)

    fun getToken(): String? = store.read(TOKEN_KEY)

    fun hasToken(): Boolean = !TextUtils.isEmpty(store.read(TOKEN_KEY))

        const val TOKEN_KEY = "device-auth-token"

}
