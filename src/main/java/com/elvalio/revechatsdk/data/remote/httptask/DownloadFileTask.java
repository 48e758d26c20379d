package com.elvalio.revechatsdk.data.remote.httptask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.utils.http.HttpsConnectionFactory;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import app.util.AppUtils;
import chat.config.ChatConstants;
import app.util.SdkLogger;

/**
 * The type Download file task.
 */
public class DownloadFileTask extends AsyncTask<String, Void, String> {
    public Context context;

    public DownloadListener listener;

    public String filePath;

    public boolean failed = false;

    /**
     * Instantiates a new Download file task.
     *
     * @param context  the context
     * @param filePath the file path
     * @param listener the listener
     */
    public DownloadFileTask(Context context, String filePath, DownloadListener listener) {
        this.context = context;

        this.listener = listener;
        this.filePath = filePath;
    }


    /**
     * Execute task.
     *
     * @param context  the context
     * @param url      the url
     * @param filePath the file path
     * @param listener the listener
     */
    public static void executeTask(final Context context, String url, String filePath, final DownloadListener listener) {
        SdkLogger.logDebug("DownloadFileTask", "executeTask");
        if (AppUtils.isNetworkConnected(context)) {
            AsyncTask<String, Void, String> ft = new DownloadFileTask(context, filePath, listener);
            SdkLogger.logDebug("DownloadFileTask", "greater then or equels api level 11");
            ft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            SdkLogger.logDebug("DownloadFileTask", "Internet Not Available");
            Toast.makeText(context, R.string.revechatsdk_common_no_internet, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public String doInBackground(String... params) {

        try {
            // Default trust managers validate the server certificate
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocket = sslContext.getSocketFactory();

            URL url = new URL(ChatConstants.route(params[0], "/files/"));
            Log.d("DownloadFileTask", "url:" + url.toString());


            URLConnection connection = url.openConnection();
            HttpsURLConnection httpsURLConnection = HttpsConnectionFactory.create(context, connection);
            httpsURLConnection.setSSLSocketFactory(sslSocket);

            httpsURLConnection.setReadTimeout(60000);
            httpsURLConnection.setConnectTimeout(60000);

            httpsURLConnection.connect();

            try (InputStream is = httpsURLConnection.getInputStream();
                 BufferedInputStream bis = new BufferedInputStream(is, 8192);
                 OutputStream osf = new FileOutputStream(filePath)) {
                int len1 = 0;
                byte[] buffer = new byte[1024];

                // copy the response body into the file
                while ((len1 = bis.read(buffer)) != -1) {
                    osf.write(buffer, 0, len1);
                }
                osf.flush();
                osf.close();//this stop the output stream
                bis.close();//this stop the input stream
            } finally {
                httpsURLConnection.disconnect();
            }
        } catch (Exception e) {
            SdkLogger.logException("DownloadFileTask", e);
            this.failed = true;
        }


        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(failed, this.filePath);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * The interface Download listener.
     */
    public interface DownloadListener {
        /**
         * On result.
         *
         * @param failed   the failed
         * @param filePath the file path
         */
        void onResult(boolean failed, String filePath);
    }
}
