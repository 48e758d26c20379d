/*
 * Keeps a remote-theme switch and a primary color in one private SharedPreferences file. Every
 * getter and setter opens that file through getPreferences, so they all share the same two keys.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.elvalio.revechatsdk.R

object RemoteThemePrefs {
    /**
     * Reads false until setRemoteThemeEnabled has stored a value.
     */
    fun isRemoteThemeEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean("IS_REMOTE_THEME_ENABLED", false)
    }
    
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.elvalio.revechatsdk.preference", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getPrimaryColor(context: Context): Int {
        // If no remote color has been saved, this falls back to the bundled primary color
        // resource.
        return getPreferences(context).getInt("PRIMARY_COLOR_REMOTE", context.resources.getColor(R.color.revechatsdk_colorPrimary))
    }

    @JvmStatic
    fun setPrimaryColor(context: Context, color: Int) {
        getPreferences(context).edit().putInt("PRIMARY_COLOR_REMOTE", color).apply()
    }

    @JvmStatic
    fun setRemoteThemeEnabled(context: Context, enabled: Boolean) {
        getPreferences(context).edit().putBoolean("IS_REMOTE_THEME_ENABLED", enabled).apply()
    }
}
