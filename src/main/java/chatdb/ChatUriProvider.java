package chatdb;

import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

import app.util.AppUtils;

/**
 * The chat store's address and columns.
 */
public final class ChatUriProvider {
    public static final String[] COLUMNS = {"_id", "account_id", "pear_id", "pear_name", "message", "time", "message_type", "is_seen"};

    /**
     * content://com.elvalio.revechatsdk.contentprovider.[host package]/chat
     */
    public static Uri getMessagesUri(Context context) {
        return Uri.parse("content://com.elvalio.revechatsdk.contentprovider." + AppUtils.getPackageName(context) + "/chat");
    }

    /**
     * A projection naming a column the table does not have is refused; null means all columns.
     */
    public static void checkProjection(String[] projection) {
        if (projection != null && !new HashSet<>(Arrays.asList(COLUMNS)).containsAll(Arrays.asList(projection))) {
            throw new IllegalArgumentException("Unknown columns in projection: " + Arrays.toString(projection));
        }
    }
}
