/*
 * Keeps session data in one private SharedPreferences file: flags, the auth token, the user number
 * and the logged-in user. The user is stored as Gson JSON. Every setter writes through one shared
 * editor and applies the change at once, so each write is saved asynchronously on its own.
 */
package auth.prefs

import android.content.Context
import android.content.SharedPreferences
import com.pelsatix.models.LoggedInUser
import com.google.gson.Gson

class SessionPreferences(_context: Context) {

    /**
     * Every instance opens the same file by name, so they all read and write the same data.
     */
    private val prefs: SharedPreferences = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * Created once and reused by every setter instead of calling edit() for each write.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * A key that was never stored reads as false.
     */
    fun getFlag(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun putFlag(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    /**
     * Reads null until a token is set, and setting null removes the entry.
     */
    var authToken: String?
        get() = prefs.getString(STORED_AUTH_TOKEN, null)
        set(value) {
            editor.putString(STORED_AUTH_TOKEN, value).apply()
        }

    var userNumber: String?
        get() = prefs.getString(STORED_USER_NUMBER, null)
        set(value) {
            editor.putString(STORED_USER_NUMBER, value).apply()
        }

    /**
     * A missing entry gives a null string, and Gson turns that into a null user. Storing null
     * writes the JSON text "null", which also reads back as null.
     */
    var user: LoggedInUser?
        get() = Gson().fromJson(prefs.getString(STORED_USER_OBJECT, null), LoggedInUser::class.java)
        set(value) {
            editor.putString(STORED_USER_OBJECT, Gson().toJson(value)).apply()
        }

    /**
     * Defaults to true, so it reads true until something stores false.
     */
    var isFirstTimeLaunch: Boolean
        get() = prefs.getBoolean(IS_FIRST_TIME_LAUNCH, true)
        set(value) {
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, value).apply()
        }

    var isFirstLoggedIn: Boolean
        get() = prefs.getBoolean(IS_FIRST_LOGGED_IN, false)
        set(value) {
            editor.putBoolean(IS_FIRST_LOGGED_IN, value).apply()
        }

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unreadable.
     */
    companion object {

        private const val PREF_NAME = "PREF_NAME"

        private const val STORED_AUTH_TOKEN = "STORED_AUTH_TOKEN"
        private const val STORED_USER_NUMBER = "STORED_USER_NUMBER"
        private const val STORED_USER_OBJECT = "STORED_USER_OBJECT"
        private const val IS_FIRST_TIME_LAUNCH = "IS_FIRST_TIME_LAUNCH"
        private const val IS_FIRST_LOGGED_IN = "IS_FIRST_LOGGED_IN"
    }
}
