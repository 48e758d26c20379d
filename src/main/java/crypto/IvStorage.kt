/*
 * Persists an IV byte array as a Base64 string in the default shared preferences and reads it
 * back. Both methods look up the key in IvKeyHolder on each call, so changing that key makes
 * earlier IVs unreachable.
 */
package crypto

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64

object IvStorage {

    /**
     * save the iv in sharedPref
     * @param iv
     */
     fun saveIv(context: Context? , iv: ByteArray?): Boolean {

        val mIvPairs = PreferenceManager.getDefaultSharedPreferences(context)

        // commit writes synchronously and returns whether the write succeeded.
        return mIvPairs.edit().putString(IvKeyHolder.ivKey, Base64.encodeToString(iv, Base64.DEFAULT)).commit()
    }

    /**
     * load the iv from sharedPref
     */
    fun loadIv(context: Context?): ByteArray? {
        val mIvPairs = PreferenceManager.getDefaultSharedPreferences(context)
        val ivStr = mIvPairs.getString(IvKeyHolder.ivKey, null)
        // A missing or empty stored string yields null rather than an empty array.
        if (!TextUtils.isEmpty(ivStr))
            return Base64.decode(ivStr, Base64.DEFAULT)
        return null
    }
}
