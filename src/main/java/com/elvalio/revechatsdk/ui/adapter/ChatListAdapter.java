/*
 * Binds chat messages from a database cursor to RecyclerView rows. getItemViewType maps each row's
 * message_type to a layout code and turns consecutive same-day messages into compact layouts;
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills it from the
 * same row, loading local images, documents and map snapshots when they exist. Both methods share
 * the cursor position and move it to neighbouring rows, so each repositions before reading. A
 * download started from a row puts the row id in pendingIds, so the rebind shows a progress bar
 * until ChatListRefreshCallback removes the id and refreshes.
 */
package com.elvalio.revechatsdk.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.data.remote.httptask.DownloadFileTask;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.fragment.ChatFragment;

import app.util.AppUtils;
import app.util.CalendarDate;
import app.util.FileUtils;
import app.util.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    /**
     * Target of the preview, open-file and map requests made by rows and their click listeners.
     */
    public           ChatFragment     fragment;
    public           String           tag          = "ChatListCursorAdapter";
    /**
     * Rows are read by adapter position; a null cursor makes getItemCount return 0 and binding
     * return at once.
     */
    public           Cursor           cursor;
    /**
     * Taken from the fragment at construction and used for string resources, storage directories
     * and starting downloads.
     */
    public           Activity         activity;
    /**
     * Database ids of rows whose file download is running; a row whose id is present binds with
     * the progress bar instead of the download button. Ids are added on tap and removed through
     * removeDownload when the download reports back.
     */
    public ArrayList<Long> pendingIds = new ArrayList<>();

    /**
     * The fragment should already be attached, because getActivity returns null otherwise and
     * activity is never read again from the fragment.
     */
    public ChatListAdapter(ChatFragment fragment, Cursor cursor) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.cursor = cursor;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is a Message
        public  TextView    nameText;
        public  TextView    timeText;
        public  TextView    messageText;
        public  TextView    dateText;
        public  ImageView   imageView;
        public  ImageView   mapView;
        public  LinearLayout downloadLayout;
        public  TextView    sizeText;
        public  ProgressBar progressBar;
        public  TextView    welcomeText;
        public LinearLayout typingLayout;

        /**
         * Looks up every view any row layout might hold; findViewById returns null for ids absent
         * from the inflated layout, so each field is set only for layouts that contain that view.
         */
        public ViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.nameView);
            messageText = (TextView) v.findViewById(R.id.messageView);
            timeText = (TextView) v.findViewById(R.id.timeView);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            dateText = (TextView) v.findViewById(R.id.dateView);
            mapView = (ImageView) v.findViewById(R.id.mapView);
            downloadLayout = (LinearLayout) v.findViewById(R.id.downloadLayout);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            sizeText = (TextView) v.findViewById(R.id.size);
            welcomeText = (TextView) v.findViewById(R.id.welcomeMessage);
            // itemView is the same view as v, so this lookup matches the others; the view exists
            // only in the typing-notification layout.
            typingLayout = itemView.findViewById(R.id.layout_typing);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View v;
        // Codes 0 and 4 share the compact incoming layout, and 11 and 12 share the typing layout,
        // whose indicator binding then shows or hides; a code outside 0 to 12 leaves holder null.
        ViewHolder holder = null;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_outgoing_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_re_outgoing_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_incoming_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 0:
            case 4:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_re_incoming_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 5:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_agent_status, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_image_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_doc_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 8:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_location_message, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 9:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_image_receive, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 10:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_doc_receive, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 11:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_typing_notification, viewGroup, false);
                holder = new ViewHolder(v);
                break;
            case 12:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.revechatsdk_row_chat_typing_notification, viewGroup, false);
                holder = new ViewHolder(v);
                break;
        }
        return holder;
    }


    /**
     * Called by ChatListRefreshCallback when a download finishes, before it refreshes the list.
     */
    public void removeDownload(long id) {
        SdkLogger.logDebug(tag, "Removing download id:" + id);
        // The long argument boxes to Long, so ArrayList.remove(Object) runs and drops the first
        // entry equal to id rather than removing by index.
        pendingIds.remove(id);

    }

    /**
     * Canonicalises both paths, which removes . and .. segments and resolves symbolic links, then
     * requires the target to start with the base plus a separator. Example: base /data/img with
     * name ../x.jpg resolves to /data/x.jpg and fails; /data/img2/a.jpg also fails because the
     * prefix tested is /data/img/. The directory itself and any IOException also give false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }



    // Replace the contents of a view (invoked by the layout manager)
    @SuppressLint("Range")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The row's columns are read before getItemViewType is called, because that call moves the
        // cursor and, for text rows past the first, leaves it on the previous row.
        SdkLogger.logDebug(tag, "onBindViewHolder: " + position);
        String message;
        String name = null;
        int messageType = 0;
        long time = -1;
        long prev_time = -1;
        String pearName = null;

        if (cursor == null) {
            return;
        }
        // The shared cursor may sit anywhere after earlier calls, so it is placed on this row
        // before any column is read.
        cursor.moveToPosition(position);

        message = cursor.getString(cursor.getColumnIndex("message"));
        messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        time = cursor.getLong(cursor.getColumnIndex("time"));
        pearName = cursor.getString(cursor.getColumnIndex("pear_name"));
        SdkLogger.logDebug(tag, "pearName:" + pearName);
        SdkLogger.logDebug(tag, "messageType:" + messageType);
        SdkLogger.logDebug(tag, "message:" + message);

        // The row's _id keys pendingIds, the transition names and the open-file and download
        // requests below.
        final long databaseId = cursor.getLong(cursor.getColumnIndex("_id"));

        int viewType = getItemViewType(position);
        // Typing rows carry only the indicator: 11 shows it and 12 hides it, and both return
        // before time, name, text and date are touched.
        if (viewType == 11) {
            viewHolder.typingLayout.setVisibility(View.VISIBLE);
            cursor.moveToPosition(position);
            return;
        } else if (viewType == 12) {
            viewHolder.typingLayout.setVisibility(View.GONE);
            cursor.moveToPosition(position);
            return;
        }
        viewHolder.timeText.setText(ChatUtils.formatTime(time));

        switch (viewType) {
            // Full outgoing and incoming rows show a name label; the compact codes 2 and 4 fall to
            // default, which hides it.
            case 1:
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(R.string.revechatsdk_chat_adapter_me_txt);
                break;
            case 3:
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(pearName);
                break;
            case 6: {
                Log.e(tag, "onBindViewHolder: " + message);
                // For uploaded images the message column holds the local file path itself.
                File file = new File(message);

                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    viewHolder.imageView.setImageBitmap(bitmap);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Gives each row a distinct shared-element transition name, e.g. myImage_42
                    // for _id 42, so the preview can refer to this ImageView.
                    ViewCompat.setTransitionName(viewHolder.imageView, "myImage_" + databaseId);
                    // Type 0 makes ChatItemClickListener open the preview with this holder's
                    // ImageView.
                    viewHolder.imageView.setOnClickListener(new ChatItemClickListener(this, databaseId, message, viewHolder, 0));
                } else {
                    // Holders are recycled, so the missing-file case clears the bitmap and
                    // listener that an earlier row may have left, and shows the placeholder.
                    viewHolder.imageView.setImageBitmap(null);
                    viewHolder.imageView.setOnClickListener(null);
                    viewHolder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                }

            }
            break;

            case 9: {
                SdkLogger.logDebug(tag, "VIEW_TYPE_IMAGE_RECEIVE");
                JSONObject obj;
                String imageName = null;
                String thumbName = null;
                int docsize = 0;
                // The message is a JSON object with thumb, image and size; if parsing fails, names
                // not yet read stay null, docsize stays 0 and the paths below end in /null.
                try {
                    obj = new JSONObject(message);
                    thumbName = obj.getString("thumb");
                    imageName = obj.getString("image");
                    docsize = obj.getInt("size");
                } catch (Exception e) {
                    SdkLogger.logException(tag, e);
                }

                String imagePath = FileUtils.getImagesReceiveDir(activity) + "/" + imageName;
                SdkLogger.logDebug(tag, "receive image path:" + imagePath);
                // Check if image is already in local storage
                File imageFile = new File(imagePath);
                // Names that resolve outside the receive directory, such as ones with .. segments,
                // get the placeholder and no tap action instead of being read.
                if (!isInsideDir(String.valueOf(FileUtils.getImagesReceiveDir(activity)), imagePath)) {
                    viewHolder.imageView.setImageBitmap(null);
                    viewHolder.imageView.setOnClickListener(null);
                    viewHolder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                } else if (imageFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    viewHolder.imageView.setImageBitmap(bitmap);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewCompat.setTransitionName(viewHolder.imageView, "myImage_" + databaseId);
                    viewHolder.imageView.setOnClickListener(new ChatItemClickListener(this, databaseId, imagePath, viewHolder, 1));
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    // Check if Thumbnail is already in local storage
                    String thumbPath = FileUtils.getThumbDir(activity) + "/" + thumbName;
                    File thumbFile = new File(thumbPath);
                    // Without the full image the thumbnail stands in, and a tap with type 2
                    // downloads the remote file into imagePath, the path already checked above.
                    if (thumbFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                        viewHolder.imageView.setImageBitmap(bitmap);
                        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The download source is a fixed files base followed by the image name.
                        String filePath = "https://files.support.example/files/" + "/" + imageName;
                        viewHolder.imageView.setOnClickListener(new ChatItemClickListener(this, databaseId, filePath, imagePath, 2));

                        // While the id is pending the progress bar replaces the download button;
                        // otherwise the button shows the size, e.g. 120 kb for size 120, leaving
                        // sizeText as it was when size is 0.
                        if (pendingIds.contains(databaseId)) {
                            viewHolder.downloadLayout.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);

                        } else {
                            if (docsize != 0) {
                                viewHolder.sizeText.setText(docsize + " kb");
                            }

                            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Neither image nor thumbnail is stored: placeholder only, with no tap
                        // action.
                        viewHolder.imageView.setImageBitmap(null);
                        viewHolder.imageView.setOnClickListener(null);
                        viewHolder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                    }
                }
            }
            break;

            case 10: {
                SdkLogger.logDebug(tag, "VIEW_TYPE_DOC_RECEIVE");
                // The document icon is set first so every received-document row shows it behind
                // any preview.
                viewHolder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);
                JSONObject obj;
                String docName = null;
                int docsize = 0;
                try {
                    // Received documents take the file name from the JSON image field and the size
                    // in kb from size; on a parse failure docName stays null and docsize 0.
                    obj = new JSONObject(message);
                    docName = obj.getString("image");
                    docsize = obj.getInt("size");
                } catch (Exception e) {
                    SdkLogger.logException(tag, e);
                }

                String docPath = FileUtils.getDocReceiveDir(activity) + "/" + docName;
                SdkLogger.logDebug(tag, "receive doc path:" + docPath);

                final String  docPath_f   = docPath;
                // Check if the document is already in local storage
                File docFile = new File(docPath);
                // A name resolving outside the document receive directory leaves the row with no
                // tap action and no download controls.
                if (!isInsideDir(String.valueOf(FileUtils.getDocReceiveDir(activity)), docPath)) {
                    viewHolder.imageView.setOnClickListener(null);
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                } else if (docFile.exists()) {
                    // decodeFile returns null for files that aren't images, so a preview appears
                    // only for image documents and the document icon stays visible otherwise; a
                    // tap passes the local path to the fragment.
                    Bitmap bitmap = BitmapFactory.decodeFile(docPath);
                    viewHolder.imageView.setImageBitmap(bitmap);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewCompat.setTransitionName(viewHolder.imageView, "myImage_" + databaseId);
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fragment.openFile(databaseId, docPath_f);
                        }
                    });
                    viewHolder.downloadLayout.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                } else {
                        // A tap downloads from the files base plus docName into docPath_f, the
                        // local path checked above.
                        final  String  filePath = "https://files.support.example/files/" + "/" + docName;
                        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Adding the id before the refresh makes the rebind show the
                                // progress bar. The listener below removes the id and
                                // refreshes.
                                pendingIds.add(databaseId);
                                DownloadFileTask.executeTask(activity, filePath, docPath_f, new ChatListRefreshCallback(ChatListAdapter.this, databaseId));
                                notifyDataSetChanged();

                            }
                        });


                        // Pending rows show the progress bar; other rows show the download button
                        // with the size when it is known.
                        if (pendingIds.contains(databaseId)) {
                            SdkLogger.logDebug(tag, "showing loader");
                            viewHolder.downloadLayout.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);

                        } else {
                            if (docsize != 0) {
                                viewHolder.sizeText.setText(docsize + " kb");
                            }

                            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                }
                break;
            }

            case 5:
                break;

            case 8: {
                String lat = null, lon = null;
                // The cursor is still on this row here, because getItemViewType steps back only
                // for outgoing and incoming rows.
                String message_bd = cursor.getString(cursor.getColumnIndex("message"));
                try {
                    JSONObject object = new JSONObject(message_bd);
                    lat = object.getString("lat");
                    lon = object.getString("lon");
                } catch (Exception ex) {
                    SdkLogger.logException(tag, ex);
                }
                // The message JSON must carry lat and lon as strings that parse as doubles.
                final double latitude = Double.parseDouble(lat);
                final double longitude = Double.parseDouble(lon);
                name = pearName;

                // The cached snapshot name uses Java's double formatting, e.g. lat 23.8 and lon
                // 90.4 give Loc_23.8_90.4.jpg in the location subfolder under the cached app name.
                String fileLocation = AppUtils.cachedAppName(activity) + "/" + activity.getString(R.string.revechatsdk_location_folder) + "/Loc_" + latitude + "_" + longitude + ".jpg";
                File file = new File(fileLocation);
                SdkLogger.logError(tag, "location in bind view is " + fileLocation);

                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    viewHolder.mapView.setImageBitmap(bitmap);
                }

                // A tap hands the coordinates and the sender's pear_name to the fragment through
                // LocationClickListener.
                viewHolder.mapView.setOnClickListener(new LocationClickListener(this, latitude, longitude,name));
            }
            break;
            case 7:

                // Uploaded documents store the local path in the message column; a tap opens it
                // through the fragment.
                viewHolder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.openFile(databaseId, message);
                    }
                });
                break;

            // Covers compact codes 2 and 4 and unknown 0; nameText is null in layouts without a
            // name view, hence the check.
            default: {

                if (viewHolder.nameText != null) {
                    viewHolder.nameText.setVisibility(View.GONE);
                }
            }
            break;
        }

        // image, document and location messages carry no text
        if (messageType != 5 &&
                        messageType != 8 &&
                        messageType != 3 &&
                        messageType != 7 &&
                        messageType != 6) {
            // FROM_HTML_MODE_LEGACY exists from API 24 (N); older releases use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.messageText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                viewHolder.messageText.setText(Html.fromHtml(message));
            }
        }

        /*======================
        Date Setting
        ======================*/
        if (viewType != 5) {
            if (position != 0) {
                cursor.moveToPosition(position - 1);
                prev_time = cursor.getLong(cursor.getColumnIndex("time"));
            }
            if (!ChatUtils.isSameDate(prev_time, time)) {
                SdkLogger.logDebug(tag, "different time");
                String formattedDate = ChatUtils.formatDate(time);
                String dateLabel = ChatUtils.getDateLabel(activity, formattedDate);
                viewHolder.dateText.setText(dateLabel);
                viewHolder.dateText.setVisibility(View.VISIBLE);
            } else {
                SdkLogger.logDebug(tag, "same time");
                viewHolder.dateText.setVisibility(View.GONE);
            }
        } else {
            // Agent-status rows get no date header; the welcome line appears only when the message
            // equals the agent-joined string, ignoring case, and the welcome_message resource
            // isn't "Welcome".
            if (message.equalsIgnoreCase(activity.getString(R.string.revechatsdk_agent_join_chat)) && !activity.getString(R.string.revechatsdk_welcome_message).equalsIgnoreCase("Welcome")) {
                viewHolder.welcomeText.setText(activity.getString(R.string.revechatsdk_chat_started));
                viewHolder.welcomeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.welcomeText.setVisibility(View.GONE);
            }
        }
        // Leaves the shared cursor on this row after the date check stepped it back to the
        // previous one.
        cursor.moveToPosition(position);
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. The returned old
     * Cursor is <em>not</em> closed.
     *
     * @param   newCursor   The new cursor to be used
     * @return  Returns the previously set Cursor, or null if the new cursor is the one already set
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same instance returns null with no refresh, so a null result can also
        // mean the cursor was unchanged.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        cursor         = newCursor;
        // Setting null requests no refresh; getItemCount then reports 0 and binding returns early
        // whenever the list next lays out.
        if (newCursor != null) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The row count follows the cursor directly, so a new cursor must be swapped in to change
        // it.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor, so onBindViewHolder reads its columns before calling this, and
        // every bind repositions afterwards.
        SdkLogger.logDebug(tag, "getItemViewType: " + position);
        int VIEW_TYPE_UNKNOWN            = 0;
        int VIEW_TYPE_OUTGOING           = 1;
        int VIEW_TYPE_RE_OUTGOING        = 2;
        int VIEW_TYPE_INCOMING           = 3;
        int VIEW_TYPE_RE_INCOMING        = 4;
        int VIEW_TYPE_AGENT_STATUS       = 5;
        int VIEW_TYPE_IMAGE_UPLOAD       = 6;
        int VIEW_TYPE_DOC_UPLOAD         = 7;
        int VIEW_TYPE_LOCATION           = 8;
        int VIEW_TYPE_IMAGE_RECEIVE      = 9;
        int VIEW_TYPE_DOC_RECEIVE        = 10;
        int VIEW_TYPE_TYPING_RECEIVE     = 11;
        int VIEW_TYPE_TYPING_STATUS_STOP = 12;

        // A message_type outside 1 to 10 keeps VIEW_TYPE_UNKNOWN (0), which inflates the compact
        // incoming layout.
        int     viewType    = VIEW_TYPE_UNKNOWN;
        String  pearName    = null;
        int     messageType = 0;
        boolean sametime    = false;

        if (cursor == null) {
            return 0;
        }
        cursor.moveToPosition(position);

        messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        SdkLogger.logDebug(tag, "messageType: " + messageType);
        // message_type and view code differ: e.g. message_type 2 (incoming) gives 3, 3 gives image
        // upload 6, and 4 gives agent status 5.
        switch (messageType) {
            case 1:
                viewType = VIEW_TYPE_OUTGOING;
                break;
            case 2:
                viewType = VIEW_TYPE_INCOMING;
                break;
            case 4:
                viewType = VIEW_TYPE_AGENT_STATUS;
                break;
            case 3:
                viewType = VIEW_TYPE_IMAGE_UPLOAD;
                break;
            case 5:
                viewType = VIEW_TYPE_DOC_UPLOAD;
                break;
            case 6:
                viewType = VIEW_TYPE_LOCATION;
                break;
            case 7:
                viewType = VIEW_TYPE_IMAGE_RECEIVE;
                break;
            case 8:
                viewType = VIEW_TYPE_DOC_RECEIVE;
                break;
            case 9:
                viewType = VIEW_TYPE_TYPING_RECEIVE;
                break;
            case 10:
                viewType = VIEW_TYPE_TYPING_STATUS_STOP;
                break;
        }
        SdkLogger.logDebug(tag, "viewType:" + viewType);
        // Only plain outgoing and incoming rows can collapse into compact layouts, and the first
        // row never does because it has no previous row.
        if (viewType == VIEW_TYPE_OUTGOING || viewType == VIEW_TYPE_INCOMING) {
            pearName = cursor.getString(cursor.getColumnIndex("pear_name"));
            long       time = cursor.getLong(cursor.getColumnIndex("time"));
            CalendarDate sdf_cur_time = new CalendarDate(time);
            if (position != 0) {
                cursor.moveToPosition(position - 1);
                int prev_msgType = cursor.getInt(cursor.getColumnIndex("message_type"));
                String      prev_pearName = cursor.getString(cursor.getColumnIndex("pear_name"));
                long        prev_time = cursor.getLong(cursor.getColumnIndex("time"));

                CalendarDate sdf_prev_time = new CalendarDate(prev_time);

                // Compares year, month and day of CalendarDate values built from both times, plus
                // message_type, so an outgoing row after an incoming one on the same date keeps
                // the full layout.
                if (sdf_cur_time.getYear() == sdf_prev_time.getYear() &&
                        sdf_cur_time.getMonth() == sdf_prev_time.getMonth() &&
                        sdf_cur_time.getDay() == sdf_prev_time.getDay() && messageType == prev_msgType) {
                    sametime = true;
                }

                // consecutive messages of the same kind on the same day use the compact layouts
                if (sametime) {
                    // An incoming row turns compact only when its sender name also matches the
                    // previous row's, ignoring case, and a null name keeps the full layout;
                    // outgoing rows need no name match. Example: agent A then agent B on one day
                    // gives 3 then 3, while A then A gives 3 then 4.
                    if (pearName != null &&
                            pearName.equalsIgnoreCase(prev_pearName) &&
                            messageType == 2) {
                        viewType = VIEW_TYPE_RE_INCOMING;
                    } else if (messageType == 1) {
                        viewType = VIEW_TYPE_RE_OUTGOING;
                    }
                }
            }
        }
        // For compared rows the cursor is left on position - 1; callers reposition it before
        // reading.
        return viewType;
    }
}
