/*
 * Wraps android.util.Log so that debug, error, info and warning output appears only while
 * ChatConstants.sessionActive is true; otherwise every call is dropped.
 */
package app.util;

import android.util.Log;

import chat.config.ChatConstants;

public final class SdkLogger {
    public static void logDebug(String tag, String message)
    {
        if(ChatConstants.sessionActive)
        {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message)
    {
        if(ChatConstants.sessionActive)
        {
            Log.e(tag, message);
        }
    }

    public static void logInfo(String tag, String message)
    {
        if(ChatConstants.sessionActive)
        {
            Log.i(tag, message);
        }
    }
    public static void logException(String tag, Exception message)
    {
        if(ChatConstants.sessionActive)
        {
            // The exception is passed as the throwable, so its stack trace is printed at warning
            // level.
            Log.w(tag, "Exception:" , message);
        }
    }




}
