package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import chat.config.ChatConstants;

/**
 * Loads an image from a URL into an ImageView; a failed load leaves the view as it was.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
    public final ImageView imageView;

    public ImageLoaderTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(ChatConstants.route(urls[0], "/files/")).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SdkLogger.logException("ImageLoaderTask", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
