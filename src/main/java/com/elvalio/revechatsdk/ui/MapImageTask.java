/*
 * Downloads a static map image for a received location in the background and stores it as
 * Loc_<latitude>_<longitude>.jpg in the SDK's location folder under the app storage path. Back on
 * the main thread it saves the ChatMessage to the database. It then posts a notification when the
 * chat screen is not resumed, or otherwise forwards the message to the screen's handler. Download
 * failures are only printed, so the message is saved and delivered even without an image.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity.MessageWhat;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import model.ChatMessage;
import app.util.AppUtils;
import app.util.SdkLogger;
import chat.config.ChatConstants;

class MapImageTask extends AsyncTask<Void, Void, Bitmap> {

    public final double latitude;
    public final double longitude;
    public final Context context;
    public final ChatMessage message;

    public MapImageTask(UIManager manager, double latitude,
                        double longitude, Context context, ChatMessage message) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
        this.message = message;
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        HttpClient client = new DefaultHttpClient();
        // Centered on the coordinates at zoom 9 and 600x300 pixels, with one red marker labelled H
        // at the same point; %7C is the URL-encoded separator between marker options.
        String url = "https://maps.googleapis.com/maps/api/staticmap?center="
                + latitude
                + "," + longitude
                + "&zoom=9&size=600x300&markers=color:red%7Csize:mid%7Clabel:H%7C"
                + latitude + "," + longitude + "&sensor=false";
        HttpGet get = new HttpGet(ChatConstants.route(url, "/maps/"));
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            HttpResponse response = client.execute(get);
            inputStream = response.getEntity().getContent();


            String file_path = AppUtils.getStoragePath(context);
            File uploadDir = new File(file_path + "/" + context.getString(R.string.revechatsdk_location_folder));
            // Creates only the final folder, so the storage path itself must already exist.
            uploadDir.mkdir();
            // The file name is built from the coordinates, so a repeat of the same location
            // overwrites its earlier image.
            String fileName = "Loc_" + latitude + "_" + longitude + ".jpg";
            File dest = new File(file_path + "/" + context.getString(R.string.revechatsdk_location_folder) + "/" + fileName);
            SdkLogger.logDebug("UIManager", "Image file being saved at : " + dest);
            outputStream = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs on success and on failure; closing an already closed stream has no effect, and
            // the connection manager is shut down in both cases.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Null is ignored and close failures are printed, so cleanup never throws out of the finally
     * block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Bitmap result) {
        // The message is stored first, whatever the download result.
        ChatUtils.saveMessage(context, message);

        // Runs on the main thread. Outside the chat screen a notification is shown; otherwise
        // MSG_AGENT_MESSAGE goes to the screen's handler.
        if (!ReveChatActivity.resumed) {
            ChatUtils.sendNotification(context, message.getPearName(), context.getString(R.string.revechatsdk_location_received), ChatUtils.defaultNotificationId);
        } else {
            Handler handler = ReveChatActivity.handler;
            // With the screen resumed but no handler, the message stays saved but is neither
            // notified nor shown.
            if (handler == null) {
                SdkLogger.logDebug("UIManager", "uiHandler null");
                return;
            }
            Message.obtain(handler, MessageWhat.MSG_AGENT_MESSAGE, message).sendToTarget();
        }
    }
}
