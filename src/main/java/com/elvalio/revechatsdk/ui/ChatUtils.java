/*
 * Static helpers for the chat UI. They store, delete, count and look up chat rows through the
 * content resolver at ChatUriProvider's messages URI, and turn ServerMessage packets into
 * ChatMessage objects. They also build date and time labels, shrink and rotate images, give fixed
 * capture file paths, post and cancel notifications and play the receive sound. saveMessage reads
 * the ReveChatActivity.resumed flag to decide whether a row starts as seen. getTodayDate,
 * getYesterdayDate and formatDate share the "dd MMMM yyyy" pattern in Locale.US, so getDateLabel
 * can match strings made by formatDate against today and yesterday. defaultNotificationId is the
 * one shared field.
 */
package com.elvalio.revechatsdk.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CalendarDate;
import app.util.NotificationHelper;
import app.util.ReveChatMessaging;
import app.util.SdkLogger;
import app.util.AppUtils;
import chatdb.ChatUriProvider;
import model.ChatMessage;
import packet.ClientMessage;
import packets.ServerMessage;
import report.CallReporter;
import availability.CallAvailability;

/**
 * Utility class that groups methods related to chat operation
 */
public class ChatUtils {

    /**
     * Shared id used by callers such as MapImageTask; posting again with the same id replaces the
     * earlier notification, and passing it to cancelNotification removes it.
     */
    public static int defaultNotificationId = 1;


    public static void cancelNotification(Context context, int notifyId) {
        SdkLogger.logDebug("ChatUtils", "cancelNotification");
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
        // Must be the same id used when posting through sendNotification; cancelling an id that is
        // not showing does nothing.
        notificationManager.cancel(notifyId);
    }

    /**
     * deletes all chats from database
     */

    public static void clearAllChats(Context context) {
        // A null selection removes every row under the messages URI; the returned count is only
        // logged.
        int del = context.getContentResolver().delete(ChatUriProvider.getMessagesUri(context), null, null);
        SdkLogger.logDebug("ChatUtils", "all chats deleted :" + del);
    }

    /**
     * Tells if two date are same
     *
     * @param timeInMillis1 date1
     * @param timeInMillis2 date2
     * @return true if date1 and date2 are same
     */
    public static boolean isSameDate(long timeInMillis1, long timeInMillis2) {

        CalendarDate date1 = new CalendarDate(timeInMillis1);
        CalendarDate date2 = new CalendarDate(timeInMillis2);

        // Equal only when year, month and day all match, so two times hours apart on the same
        // calendar day give true; where a day begins depends on how CalendarDate derives these
        // fields.
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDay() == date2.getDay();
    }

    /**
     * Downscales the image at imagePath to fit within 612 wide by 816 high, keeping its aspect
     * ratio, applies the EXIF rotation and writes JPEG at quality 80 into the cache directory as
     * "resized.<extension>". Each call overwrites the previous output with that extension.
     * Exceptions and OutOfMemoryError are printed rather than thrown. The result is null when the
     * failure comes before the path is set, and the path is still returned if writing itself
     * fails.
     */
    public static String resizeImage(Context context, String imagePath) {

        ExifInterface exifInterface;
        Bitmap toReturn = null;
        String newImagePath = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options.outWidth and outHeight,
            // without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int finalHeight = imageHeight;
            int finalWidth = imageWidth;
            int rate = 612;
            // 612 * 8 / 6 = 816 in integer math, giving a 3:4 box of 612x816.
            int maxHeight = rate * 8 / 6;


            // Images already inside the box keep their size; otherwise the limiting side is chosen
            // by comparing aspect ratios. For example, 4000x3000 has ratio 1.33 > 0.75, so width
            // is capped at 612 and height becomes 612/4000*3000 = 459. A 1000x3000 image has ratio
            // 0.33 < 0.75, so height becomes 816 and width 816/3000*1000 = 272.
            if (imageHeight > maxHeight || imageWidth > rate) {

                float imgRatio = (float) imageWidth / (float) imageHeight;
                float maxRatio = (float) rate / (float) maxHeight;

                if (imgRatio < maxRatio) {
                    finalWidth = (int) ((float) maxHeight / imageHeight * imageWidth);
                    finalHeight = maxHeight;
                } else if (imgRatio > maxRatio) {
                    finalHeight = (int) ((float) rate / imageWidth * imageHeight);
                    finalWidth = rate;
                } else {
                    finalHeight = maxHeight;
                    finalWidth = rate;
                }
            }
            int inSampleSize;
            // The sample size is the smaller of the two rounded source-to-target ratios; for
            // 4000x3000 to 612x459, both 6.54s round to 7.
            if (imageHeight > finalHeight || imageWidth > finalWidth) {

                final int heightRatio = Math.round((float) imageHeight / (float) finalHeight);
                final int widthRatio = Math.round((float) imageWidth / (float) finalWidth);

                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            } else {
                inSampleSize = 1;
            }
            float totalPixels = imageWidth * imageHeight;
            float totalReqPixelsCap = finalWidth * finalHeight * 2;

            // Raises the sample size until the decoded pixel count is at most twice the target. In
            // the example, 12,000,000 / 49 = 244,898 is already under 612*459*2 = 561,816, so 7
            // stays.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[16 * 1024];

            // The decoder may treat inSampleSize as a power of two, so the real decoded size is
            // read back from options below rather than computed from inSampleSize.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);


            toReturn = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            float ratioX = finalWidth / (float) options.outWidth;
            float ratioY = finalHeight / (float) options.outHeight;
            float middleX = finalWidth / 2.0f;
            float middleY = finalHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling about the center, combined with drawing the bitmap centered, stretches the
            // decoded image to exactly finalWidth x finalHeight, whatever size the decoder
            // produced.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(toReturn);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


            exifInterface = new ExifInterface(imagePath);
            // EXIF orientation codes 6, 3 and 8 mean the image must be turned 90, 180 and 270
            // degrees clockwise; 0 (tag missing) and any other code leave the identity matrix.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }

            // A 90 or 270 degree turn swaps the output's width and height, e.g. 612x459 becomes
            // 459x612.
            toReturn = Bitmap.createBitmap(toReturn, 0, 0,
                    toReturn.getWidth(), toReturn.getHeight(), matrix, true); // rotating bitmap

            String extension = null;

            // The extension is the text after the last dot anywhere in the path and only shapes
            // the output name; the content is always JPEG.
            int index = imagePath.lastIndexOf(".");
            if (index != -1) {
                extension = imagePath.substring(index + 1);
            }

            File resizedImageFile = new File(context.getCacheDir(), "resized." + extension);
            newImagePath = resizedImageFile.getPath();
            FileOutputStream out;
            out = new FileOutputStream(newImagePath);
            toReturn.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newImagePath;

    }


    /**
     * generates chat message from the json message received from server
     *
     * @throws JSONException
     */

    public static ChatMessage parseAgentMessage(ServerMessage message, String from) throws JSONException {
        // The text is the "body" field of the JSON in from, and the time is the packet timestamp
        // parsed as a long. A missing body throws JSONException and a non-numeric timestamp throws
        // NumberFormatException to the caller. The type defaults to 2 and changes only for packet
        // types 117 and 1919.
        String pearId;
        String pearName;
        int messageType = 2;
        String chatMessageStr;
        long time;

        pearId = message.getPearId();
        pearName = message.getAgentName();
        SdkLogger.logDebug("ChatUtils", "Agent Name:" + pearName);

        JSONObject obj = new JSONObject(from);
        chatMessageStr = obj.getString("body");
        time = Long.parseLong(message.getTimestamp());

        // For type 117 the body is itself JSON: a "thumb" that is present and is neither the text
        // "null" nor empty gives 7, any other object gives 8, and a body that fails to parse gives
        // 0 after logging.
        if (message.getType() == 117) {
            SdkLogger.logDebug("ChatUtils", "AGENT FILE RECEIVED");
            try {
                JSONObject json = new JSONObject(chatMessageStr);
                if (json.has("thumb") && !json.getString("thumb").equals("null") && !json.getString("thumb").equals("")) {
                    SdkLogger.logDebug("ChatUtils", "Image");
                    messageType = 7;
                } else {
                    SdkLogger.logDebug("ChatUtils", "doc");
                    messageType = 8;
                }
            } catch (Exception e) {
                SdkLogger.logException("ChatUtils", e);
                messageType = 0;
            }
        } else if (message.getType() == 1919) {
            SdkLogger.logDebug("ChatUtils", "AGENT_LOCATION RECEIVED");
            messageType = 6;
        }

        ChatMessage chatMessage = new ChatMessage(chatMessageStr, time, messageType);

        // A null id or name just leaves the corresponding setter uncalled.
        if (pearId != null) {
            chatMessage.setPearId(pearId);
        }
        if (pearName != null) {
            chatMessage.setPearName(pearName);
        }

        return chatMessage;
    }

    /**
     * Unlike parseAgentMessage, the id comes from getSenderId and the text is the whole body's
     * toString with no JSON field taken out. The type is fixed at 1, and the time is the local
     * clock when the message is built, not a server timestamp.
     */
    public static ChatMessage buildSimpleMessage(ServerMessage message) {
        String pearId;
        String pearName;
        int messageType = 1;

        String chatMessageStr;
        long time;

        pearId = message.getSenderId();
        pearName = message.getAgentName();
        SdkLogger.logDebug("ChatUtils", "Agent Name:" + pearName);
        chatMessageStr = message.getMessageBody().toString();

        time = System.currentTimeMillis();

        ChatMessage chatMessage = new ChatMessage(chatMessageStr, time, messageType);

        if (pearId != null) {
            chatMessage.setPearId(pearId);
        }
        if (pearName != null) {
            chatMessage.setPearName(pearName);
        }

        return chatMessage;
    }

    /**
     * generates a temporary image file for camera action to store captured image in it
     */
    public static File getCapturedImageFile(Context context) {
        File mediaStorageDir = new File(context.getFilesDir(), "images");
        // Create a storage directory if it does not exist
        mediaStorageDir.mkdir();
        // The name is fixed, so each capture writes to the same path and replaces the previous
        // one; the file itself is not created here.
        File file = new File(mediaStorageDir, "captured_image.jpg");
        return file;
    }

    /**
     * generates a temporary video file for video action to store captured video in it
     */
    public static File getCapturedVideoFile(Context context) {

        File mediaStorageDir = new File(context.getFilesDir(), "videos");
        // Create a storage directory if it does not exist
        mediaStorageDir.mkdir();
        // Same fixed-path rule as getCapturedImageFile: each recording replaces captured_video.mp4
        // under files/videos.
        File file = new File(mediaStorageDir, "captured_video.mp4");
        return file;
    }

    /**
     * deletes a particular message from database
     */
    public static boolean deleteMessage(Context context, long id) {
        // Removes at most the row whose _id equals id, passed as a string selection argument.
        context.getContentResolver().delete(ChatUriProvider.getMessagesUri(context), "_id=?", new String[]{id + ""});
        return false;
    }

    /**
     * get number of messages currently present in database
     */
    public static int getMessageCount(Context context) {
        // Projects only _id because just the row count is needed; a null cursor from the provider
        // counts as 0.
        String[] projection = new String[]{"_id"};

        Cursor c = context.getContentResolver().query(ChatUriProvider.getMessagesUri(context), projection, null, null, null);
        if (c != null) {
            int count = c.getCount();
            c.close();
            return count;
        }
        return 0;
    }


    /**
     * returns a formatted string representing today's date
     */

    public static String getTodayDate() {
        // Two-digit day, full English month name and four-digit year; getDateLabel needs this to
        // match formatDate and getYesterdayDate exactly.
        SimpleDateFormat s = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        return s.format(cal.getTime());
    }

    /**
     * Swaps in the localized today or yesterday label when the string equals the current or
     * previous day's formatted date. Any other text, including a date in another format, is
     * returned unchanged; a null date throws NullPointerException.
     */
    public static String getDateLabel(Context context, String date) {
        if (date.equals(getTodayDate())) {
            date = context.getString(R.string.revechatsdk_chat_util_today);
        } else if (date.equals(getYesterdayDate())) {
            date = context.getString(R.string.revechatsdk_chat_util_yesterday);
        }
        return date;
    }


    /**
     * returns a formatted date string representing given time
     *
     * @return return the date on the basis of millis
     */
    public static String formatDate(long millis) {
        // Uses the device's default time zone, so the same millis can give a different day on
        // devices in other zones.
        SimpleDateFormat s = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return s.format(cal.getTime());

    }

    /**
     * returns real path of image/media file based on uri
     */
    public static String getFilePathFromUri(Context context, Uri uri) {

        // Reads the media DATA column, which holds a file path. A null cursor, a missing column or
        // an empty result makes the lookup throw to the caller, and the finally block still closes
        // any cursor that was opened.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;

        try {

            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public static String getYesterdayDate() {
        SimpleDateFormat s = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        // Adding -1 to DAY_OF_MONTH rolls the month and year back as needed, so the first of a
        // month yields the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return s.format(cal.getTime());
    }

    /**
     * saves message to database
     *
     * @param message the message that has to be saved in database
     */
    public static void saveMessage(Context context, ChatMessage message) {

        // Every save first removes all rows whose message_type is 9, so such rows last only until
        // the next message is stored.
        int deleted = context.getContentResolver().delete(ChatUriProvider.getMessagesUri(context), "message_type=?", new String[]{"9"});
        SdkLogger.logDebug("ChatUtils", "deleted:" + deleted);
        ContentValues values = new ContentValues();
        ReveChatMessaging.getInstance().getAccountId();
        // Each row is tagged with the account id from the ReveChatMessaging singleton.
        values.put("account_id", ReveChatMessaging.getInstance().getAccountId());
        values.put("pear_id", message.getPearId());

        SdkLogger.logDebug("ChatUtils", "Pear Name:" + message.getPearName());
        values.put("pear_name", message.getPearName());
        values.put("message", message.getMessage());
        values.put("time", message.getTime());
        values.put("message_type", message.getMessageType());
        // A message starts as seen only when it is type 2 and the chat screen is currently
        // resumed; every other row starts unseen.
        if (ReveChatActivity.resumed == true && message.getMessageType() == 2) {
            values.put("is_seen", 1);
        } else values.put("is_seen", 0);
        Gson g = new Gson();
        Log.e("inserted values", g.toJson(values));

        Uri uri = context.getContentResolver().insert(ChatUriProvider.getMessagesUri(context), values);
        SdkLogger.logDebug("ChatUtils", "uri:" + uri);
    }

    /**
     * checks if a message at particular time is stored in database or not
     */

    public static boolean hasMessageAtTime(Context context, String time) {

        // Compares time as a string argument against the stored column; true when at least one row
        // has that exact value, false when none does or the cursor is null.
        String[] projection = new String[]{"time"};
        String[] selectionArgs = new String[]{time};

        Uri uri = ChatUriProvider.getMessagesUri(context);
        String selection = "time=?";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;

    }

    /**
     * formats the input time to 12 hour format with am/pm
     *
     * @param millis the time in milliseconds
     * @return formatted time as string
     */
    public static String formatTime(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // 12-hour clock with a US AM/PM marker, e.g. 13:05 becomes "01:05 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        return dateFormat.format(cal.getTime());
    }

    /**
     * plays message receive sound
     */

    public static void playReceiveSound(final Context context) {
        try {
            Log.e("sound", "played!");
            final MediaPlayer mp = new MediaPlayer();
            AudioManager mgr = null;
            AssetFileDescriptor descriptor = context.getAssets().openFd("msg_rcv.mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Plays only when the ring stream volume is above zero, so a silenced ringer
            // suppresses the sound; in that case the player is released at once.
            if (mgr.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_RING);

                // prepare() is synchronous, so start() below begins playback without waiting for a
                // callback.
                mp.prepare();


                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        SdkLogger.logDebug("ChatUtils", "sound stop");
                        // On the playing path this completion callback is where the player is
                        // stopped and released.
                        mp.stop();
                        mp.release();
                    }
                });


                mp.start();

            } else {
                mp.release();
            }
            SdkLogger.logDebug("ChatUtils", "sound played");
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and the sound is skipped.
            SdkLogger.logException("ChatUtils", e);
        }
    }


    public static void sendWelcomeMessage() {
        // Builds a type 4049 packet whose sender and receiver are both the current user's id, with
        // the session id and availability status, and hands it to CallReporter.
        ClientMessage welcomeMessage = new ClientMessage();
        welcomeMessage.setSessionId(ReveChatMessaging.getSessionId());
        welcomeMessage.setMessage("Hello,from server");
        welcomeMessage.setStatus(CallAvailability.INSTANCE.getStatus());
        welcomeMessage.setSenderId(ReveChatMessaging.getInstance().getUserId());
        welcomeMessage.setReceiverId(ReveChatMessaging.getInstance().getUserId());
        welcomeMessage.setType(4049);

        CallReporter.INSTANCE.report(welcomeMessage);
    }


    /**
     * sends notification message to notification bar
     */
    public static void sendNotification(Context context, String serverName, String message, int notificationId) {

        // When notifications are disabled for the app, nothing is posted and the method just
        // returns.
        if (AppUtils.areNotificationsEnabled(context)) {

            SdkLogger.logDebug("ChatUtils", ">>>>>-------sendNotification-------");
            NotificationManager notificationManager;
            String ns = Context.NOTIFICATION_SERVICE;
            notificationManager = (NotificationManager) context.getSystemService(ns);

            Intent notificationIntent = new Intent(context, ReveChatActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing ReveChatActivity forward instead of
            // stacking a new one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setContentTitle(serverName);
            builder.setContentText(message);
            builder.setSmallIcon(R.drawable.revechatsdk_notification_icon);


            // From Android O a channel is required. It is created through NotificationHelper's
            // manager on each call, and recreating an existing channel id adds no duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Testing notification";
                String id = "test123";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                NotificationHelper.getNotificationManager().createNotificationChannel(mChannel);

                builder.setChannelId(id);

            }

            // Tapping the notification opens the chat and removes the notification.
            builder.setAutoCancel(true);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

            // Big text style lets long messages expand beyond one line.
            bigTextStyle.bigText(message);

            builder.setStyle(bigTextStyle);

            builder.setSound(soundUri);
            builder.setContentIntent(contentIntent);

            // Posting with an id that is already showing replaces that notification instead of
            // adding another.
            notificationManager.notify(notificationId, builder.build());
            Log.d("ChatUtils", "notificationId:" + notificationId);
        }
        return;
    }
}
