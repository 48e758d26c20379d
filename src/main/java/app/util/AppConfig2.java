package app.util;

import android.os.Environment;

/**
 * Permission flags set by ReveChatActivity and the folder received files go to.
 */
public class AppConfig2 {
    public static boolean audioPermissionGranted;
    public static boolean isFirstLaunch;
    public static boolean isReconnecting;
    public static String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
}
