/*
 * Uploads one local file, given either as a filesystem path or as a content Uri, to a URL as a
 * multipart form, and on success keeps a local copy and posts a file message to the chat. The
 * static helpers check connectivity first and start the task on the thread pool; when offline,
 * they only show a toast. onPreExecute shows a non-cancelable progress dialog. doInBackground
 * reads the whole file into memory and sends it together with any form fields from setParams.
 * onPostExecute dismisses the dialog, copies the file under the public Downloads folder, stores a
 * ChatMessage and passes the server's file and thumbnail ids to ChatApi.sendFileMessage.
 */
package com.elvalio.revechatsdk.data.remote.httptask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.fragment.ChatFragment;
import com.elvalio.revechatsdk.utils.http.MultipartUploader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.ChatMessage;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.SdkLogger;

/**
 * The type Upload file task.
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Only one of filePath and fileUri is set, depending on the constructor; doInBackground checks
     * filePath first and falls back to fileUri.
     */
    public String filePath = null;
    public Uri fileUri = null;
    /**
     * Form fields sent before the file part; they take effect only if setParams is called before
     * doInBackground reads them.
     */
    public Map<String, String> params = null;
    public String fieldName = null;
    /**
     * Set by doInBackground on any exception; onPostExecute reads it to choose between posting the
     * message and showing a toast.
     */
    public boolean failed = false;

    public Context context;

    /**
     * Upload uri.
     *
     * @param context  the context
     * @param fileUri  the file uri
     * @param url      the url
     * @param fieldname the fieldname
     */
    public static void uploadUri(final Context context, Uri fileUri, String url, String fieldname) {

        if (AppUtils.isNetworkConnected(context)) {
            // The URL arrives in doInBackground as params[0].
            new UploadFileTask(context, fileUri, fieldname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_common_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Upload path.
     *
     * @param context   the context
     * @param filePath  the file path
     * @param url       the url
     * @param fieldname the fieldname
     */
    public static void uploadPath(Context context, String filePath, String url, String fieldname) {
        if (AppUtils.isNetworkConnected(context)) {
            new UploadFileTask(context, filePath, fieldname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_common_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Instantiates a new Upload file task.
     *
     * @param context  the context
     * @param filePath the file path
     * @param fieldname the fieldname
     */
    public UploadFileTask(Context context, String filePath, String fieldname) {
        this.context = context;
        this.filePath = filePath;
        this.fieldName = fieldname;
    }

    /**
     * Instantiates a new Upload file task.
     *
     * @param context  the context
     * @param fileUri  the file uri
     * @param fieldname the fieldname
     */
    public UploadFileTask(Context context, Uri fileUri, String fieldname) {
        this.context = context;
        this.fileUri = fileUri;
        this.fieldName = fieldname;
    }

    @Override
    public String doInBackground(String... params) {
        SdkLogger.logDebug("UploadFileTask", "url:" + params[0]);
        String result = null;
        try {
            MultipartUploader multipartUploader = new MultipartUploader(context, params[0]);
            if (this.params != null) {
                for (String key : this.params.keySet()) {
                    String val = this.params.get(key);
                    SdkLogger.logDebug("UploadFileTask", key + " : " + val);
                    multipartUploader.addFormField(key, val);
                }
            }

            // A path is opened directly. A Uri goes through the ContentResolver, and the cast
            // requires a FileInputStream, because the size is read from its channel; any other
            // stream type throws, which is caught below and marks the task failed.
            FileInputStream fis = null;
            String extension = null;
            if (filePath != null) {
                File f = new File(filePath);
                fis = new FileInputStream(f);
                extension = FileUtils.getFileExtension(filePath);
            } else {
                fis = (FileInputStream) context.getContentResolver().openInputStream(fileUri);
                extension = FileUtils.getUriExtension(context, fileUri);
            }

            byte[] buffer;
            try {
                // The buffer is sized to the whole file, so the file is held in memory, and one
                // read call is made for the full length.
                int fileSize = (int) fis.getChannel().size();
                BufferedInputStream bis = new BufferedInputStream(fis);
                buffer = new byte[fileSize];
                bis.read(buffer, 0, fileSize);
                bis.close();
            } finally {
                fis.close();
            }

            // The part's file name is myFile plus the source extension, so photo.jpg is sent as
            // myFile.jpg.
            multipartUploader.addFilePart(fieldName, "myFile." + extension, buffer);
            multipartUploader.send();
            // onPostExecute parses this response body as JSON.
            result = multipartUploader.getResponse();
            SdkLogger.logDebug("UploadFileTask", "result:" + result);

        } catch (Exception e) {
            SdkLogger.logException("UploadFileTask", e);
            this.failed = true;
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (!this.failed) {
            String mimeType = "";

            // A Uri is typed through the resolver and a path by its name; any type without "image"
            // in it takes the document branch.
            if (fileUri != null) {
                mimeType = FileUtils.getMimeType(context, fileUri);

            } else if (filePath != null) {
                mimeType = FileUtils.getMimeTypeFromFileName(filePath);
            }

            String savedPath = null;

            if (mimeType != null && mimeType.contains("image")) {
                Context cxt = context;
                String imgPath = this.filePath;
                File dwnlloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                if (!dwnlloadDir.exists()) {
                    dwnlloadDir.mkdirs();
                }

                try {
                    // The copy goes to Downloads/<images resource>/<millis>.<ext>; a jpg at time
                    // 1234 becomes 1234.jpg, and the same timestamp goes into the stored
                    // ChatMessage.
                    File images = new File(dwnlloadDir + "/" + cxt.getString(R.string.revechatsdk_images));
                    images.mkdir();
                    long timestamp = System.currentTimeMillis();
                    String imgExtension = imgPath != null ? FileUtils.getFileExtension(imgPath) : FileUtils.getUriExtension(cxt, fileUri);
                    savedPath = dwnlloadDir + "/" + cxt.getString(R.string.revechatsdk_images) + "/" + timestamp + "." + imgExtension;
                    // This branch prefers the path when one is set.
                    if (imgPath != null) {
                        FileUtils.copyFile(imgPath, savedPath);
                    } else {
                        FileUtils.copyUriToFile(cxt, fileUri, savedPath);
                    }
                    ChatUtils.saveMessage(cxt, new ChatMessage(savedPath, timestamp, 3));
                } catch (Exception e) {
                    SdkLogger.logException("UploadFileTask", e);
                }

            } else {
                Context cxt = context;
                Uri uri = fileUri;

                File dwnlloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!dwnlloadDir.exists()) {
                    dwnlloadDir.mkdirs();
                }

                String extension = null;
                try {
                    extension = uri != null ? FileUtils.getUriExtension(cxt, uri) : FileUtils.getFileExtension(filePath);

                    SdkLogger.logDebug("UploadFileTask", "Extension:" + extension);

                    // Non-image files use the same naming under the documents folder, but this
                    // branch prefers the Uri when one is set.
                    File docDir = new File(dwnlloadDir + "/" + cxt.getString(R.string.revechatsdk_doc));
                    docDir.mkdir();
                    long timestamp = System.currentTimeMillis();
                    savedPath = dwnlloadDir + "/" + cxt.getString(R.string.revechatsdk_doc) + "/" + timestamp + "." + extension;

                    if (uri != null) {
                        FileUtils.copyUriToFile(cxt, uri, savedPath);
                    } else {
                        FileUtils.copyFile(filePath, savedPath);
                    }

                    ChatUtils.saveMessage(cxt, new ChatMessage(savedPath, timestamp, 5));
                } catch (Exception e) {
                    SdkLogger.logException("UploadFileTask", e);
                }
            }
            ChatFragment.autoScrollToBottom = true;
            File fileSize = new File(savedPath);
            // Integer division gives whole kilobytes, so 2047 bytes reports 1.
            long kilobyte = fileSize.length() / 1024;

            String server_file_id = null;
            String thumb_file_id = null;

            try {
                // The response must be a JSON object with a file key; thumb is optional. On a
                // parse failure the method returns without sending, though the local copy and the
                // ChatMessage are already saved.
                JSONObject obj = new JSONObject(result);
                server_file_id = obj.getString("file");

                if (obj.has("thumb")) {
                    thumb_file_id = obj.getString("thumb");
                }

            } catch (JSONException e) {
                SdkLogger.logException("UploadFileTask", e);
                return;
            }
            // Taken from the local copy, so the name sent is the timestamped one, not the source
            // file's name.
            String filename = FileUtils.getFileName(savedPath);
            Log.e("testjordan", String.valueOf(thumb_file_id));
            ChatApi.sendFileMessage(filename, kilobyte, server_file_id, thumb_file_id);

        } else {
            // Any exception caught in doInBackground leads here, and the same message resource as
            // the offline check is shown.
            Toast.makeText(context, context.getString(R.string.revechatsdk_common_no_internet), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets params.
     *
     * @param params the params
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; setCancelable(false) keeps the dialog up
        // until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.revechatsdk_upload_file_task_uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
