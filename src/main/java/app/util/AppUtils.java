package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;

/**
 * Helpers of the chat screens, and the visitor's name, email and phone as the forms last took them.
 */
public class AppUtils {
    /**
     * The visitor's name, email and phone (with country code) from the listener or the last form.
     */
    public static String areNotificationsEnabled;
    public static String cachedAppName;
    public static String clearCache;
    /**
     * True while the chat screen is in the foreground (ReveChatMessaging.setChatOpen); the remote
     * theme colours are applied only then.
     */
    public static boolean appInForeground;

    public static final String POWERED_BY_URL = "https://messaging.example/";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The folder the chat keeps its own files in, such as location maps.
     */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    public static String cachedAppName(Context context) {
        return getStoragePath(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static ColorStateList getCheckedColorStateList(int color) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{color, 0xff757575});
    }

    /**
     * The options menu follows the chat state, so it is rebuilt.
     */
    public static void updateVisibility(Activity activity) {
        ((AppCompatActivity) activity).supportInvalidateOptionsMenu();
    }

    /**
     * Both views show when the value is the "yes" string, ignoring case, and are gone otherwise.
     * Either view may be null.
     */
    public static void updateVisibility(Context context, String value, View label, View field) {
        int visibility = context.getString(R.string.revechatsdk_common_btn_yes).equalsIgnoreCase(value) ? View.VISIBLE : View.GONE;
        if (label != null) label.setVisibility(visibility);
        if (field != null) field.setVisibility(visibility);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The country calling code of an international number, e.g. "880" for "+8801711000000", or an
     * empty string when the number can't be read.
     */
    public static String normalizePhoneNumber(String number) {
        try {
            return String.valueOf(PhoneNumberUtil.getInstance().parse(number, null).getCountryCode());
        } catch (Exception e) {
            return "";
        }
    }

    public static void openPoweredByLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(POWERED_BY_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showNotification(Context context, String message) {
        ChatUtils.sendNotification(context, getAppName(context), message, ChatUtils.defaultNotificationId);
    }
}
