package g3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The visitor's ids kept across app starts.
 */
public final class ChatPrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.elvalio.revechatsdk.chat", Context.MODE_PRIVATE);
    }

    public static String getTabId(Context context) {
        return prefs(context).getString("tab_id", null);
    }

    public static void setTabId(Context context, String tabId) {
        prefs(context).edit().putString("tab_id", tabId).apply();
    }

    public static String getVisitorSessionId(Context context) {
        return prefs(context).getString("visitor_session_id", null);
    }

    public static void setVisitorSessionId(Context context, String visitorSessionId) {
        prefs(context).edit().putString("visitor_session_id", visitorSessionId).apply();
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString("session_id", null);
    }
}
