/*
 * Runs the chat screen: a message list fed by a cursor loader over stored messages, an input box
 * that sends typing notices and enables the send button, a slide-out attachment panel, and an
 * options menu for clearing the chat, closing it and starting calls or screen sharing. Most of the
 * UI work goes through the static ReveChatActivity.instance and its context, so that activity must
 * be set before this fragment builds its view. Each attachment button first checks permissions and
 * records which button asked in pendingPermissionAction. It then opens a picker or capture app,
 * and onActivityResult checks and uploads whatever comes back. The static flags suppressReload and
 * autoScrollToBottom carry state across the trips to other screens that this fragment starts.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.data.remote.httptask.UploadFileTask;
import com.elvalio.revechatsdk.message.processor.LaunchWindowState;
import com.elvalio.revechatsdk.ui.CallFlags;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.pelsatix.ui.bottomnav.get_loan.ActionClickListener;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.adapter.ChatListAdapter;
import app.util.AppUtils;
import app.util.ReveChatMessaging;
import app.util.ConfirmationDialog;
import app.util.FileUtils;
import app.util.RemoteThemePrefs;
import app.util.SdkLogger;
import availability.CallAvailability;
import chatform.ChatInfo;
import chatdb.ChatUriProvider;
import session.ChatStateHolder;
import settings.CallMode;
import state.ChatState;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as the loader callback for the message cursor, the TextWatcher on the input
 * box and the click listener for every button it wires up, so onClick branches on the view id.
 */
public class ChatFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, View.OnClickListener {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = TYPE_ONE;
    public static final int TYPE_THREE = 2;
    public final static int STATE_FIRST = 1;
    public final static int STATE_SECOND = 2;
    public final static int STATE_THIRD = 3;
    public static final int TYPE_FOUR = 3;
    public static final int TYPE_FIVE = 4;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int REQUEST_ONE = 1;
    /**
     * Static, so it outlives any one fragment instance. It is set to true when the view is built
     * and after the chat is cleared, and set to false once onLoadFinished has scrolled to the last
     * row.
     */
    public static boolean autoScrollToBottom = true;
    public final static String REFRESH_LIST_ACTION = "refresh_list";
    public final static String EXTRA_CHAT_ID = "chat_id";
    /**
     * Set to true by each action that leaves this screen (opening a file, an image preview, a map
     * or a call). onLoadFinished clears it, but only while the chat state is CHATTING.
     */
    public static boolean suppressReload;
    public final String logTag = getClass().getSimpleName();
    public RecyclerView messageList;
    public LinearLayoutManager layoutManager;
    public EditText messageInput;
    public ChatInfo chatInfo;
    public View coverView;
    public Button sendButton;
    public ActionBar actionBar;
    public LinearLayout revealItemsLayout;
    public LinearLayout attachDocumentLayout, attachCameraLayout, recordVideoLayout, attachGalleryLayout;
    public LinearLayout sendLayout, startChatLayout;
    public TextView waitingMessageView;
    public ChatListAdapter messageAdapter;
    /**
     * Tracks the attachment panel. toggleAttachPanel reads it to choose between expanding and
     * shrinking the panel.
     */
    public boolean isRevealCollapsed = true;
    /**
     * Id under which the message loader is registered with the activity's loader manager.
     */
    public int loaderId = 1;
    /**
     * Time of the latest keystroke, written in beforeTextChanged and read by the one-second timer
     * that onTextChanged schedules.
     */
    public Date lastTypingTime = null;
    /**
     * Keeps the typing-start notice to one per burst of typing. The timer resets it once input has
     * been idle for a second.
     */
    public boolean isTyping = false;
    /**
     * Reset to true on each onCreateView, so the waiting message shows on the first cursor
     * delivery after the view is rebuilt.
     */
    public boolean isFirstLoad = true;
    public int pendingPermissionAction;

    @Override
    public void afterTextChanged(Editable s) {
        SdkLogger.logInfo(logTag, "afterTextChanged");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        SdkLogger.logInfo(logTag, "beforeTextChanged");
        // beforeTextChanged fires before onTextChanged for the same edit, so the timestamp is
        // already fresh when the idle timer is scheduled.
        lastTypingTime = new Date();
        // Only the first keystroke of a burst sends a start notice. Later keystrokes just move
        // lastTypingTime forward until the timer sends the stop notice.
        if (!isTyping) {
            ChatApi.sendTypingStart();
            isTyping = true;
        }

    }

    /**
     * Hides the send row and shows the start-chat row. The banner's click listener calls this
     * after marking the launch window as hidden.
     */
    public void showChatInput() {
        sendLayout.setVisibility(View.GONE);
        startChatLayout.setVisibility(View.VISIBLE);
        AppUtils.updateVisibility(ReveChatActivity.instance);

    }

    public void openFile(long id, String string) {
        // Set first so that, if the chat is CHATTING when the message list reloads, onLoadFinished
        // hides the waiting message.
        suppressReload = true;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Attempt to get mime info based on path or Url
            String mimeType = "*/*";
            SdkLogger.logDebug(logTag, "filePath:" + string);
            if (string.toString().contains(".doc") || string.contains(".docx")) {
                // Word document
                mimeType = "application/msword";
            } else if (string.contains(".pdf")) {
                // PDF file
                mimeType = "application/pdf";
            } else if (string.contains(".txt")) {
                // Text file
                mimeType = "text/plain";
            }
            File file = new File(string);
            // The viewer gets a content uri from the app's FileProvider rather than a raw file
            // path. getUriForFile throws if the path is outside the provider's roots, and the
            // catch below logs that.
            Uri fileUri = FileProvider.getUriForFile(ReveChatActivity.instance.context, FileUtils.getFileProviderAuthority(ReveChatActivity.instance.context), file);
            List<ResolveInfo> resInfoList = ReveChatActivity.instance.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Grants read and write on the uri to every package that can take the intent, in
            // addition to the grant flags set on the intent itself.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                ReveChatActivity.instance.context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(fileUri, mimeType);
            // Needed because the activity is started from a Context rather than from within an
            // activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReveChatActivity.instance.context.startActivity(intent);
        } catch (Exception e) {
            SdkLogger.logException(logTag, e);
        }


    }

    /**
     * Replaces this fragment with an ImageViewFragment that animates the tapped thumbnail as a
     * shared element. The fragment goes on the back stack, so Back rebuilds this view.
     */
    public void openImagePreview(long chatId, String filePath, ImageView pImageView) {
        suppressReload = true;
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CHAT_ID, chatId);
        // ImageViewFragment reads EXTRA_CHAT_ID and "file_path" from these arguments.
        bundle.putString("file_path", filePath);
        imageViewFragment.setArguments(bundle);

        imageViewFragment.setSharedElementEnterTransition(new CallFlags());

        Fade enter = new Fade();
        Fade exit = new Fade();
        imageViewFragment.setEnterTransition(enter);
        // The exit fade is set on this fragment, and the enter fade and both shared-element
        // transitions on the preview.
        setExitTransition(exit);

        imageViewFragment.setSharedElementReturnTransition(new CallFlags());
        ReveChatActivity.instance.getSupportFragmentManager()
                .beginTransaction().replace(R.id.container, imageViewFragment)
                .addSharedElement(pImageView, "myImage_" + chatId).addToBackStack(null)
                .commit();


    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        SdkLogger.logInfo(logTag, "onLoadFinished");
        // Rows are sorted by ascending _id, so count minus one is the newest message. With 25 rows
        // the list jumps to position 24. An empty or null cursor leaves the scroll position alone.
        if (cursor != null && cursor.getCount() != 0) {
            SdkLogger.logInfo(logTag, "scroll to bottom,data count:" + cursor.getCount());
            layoutManager.scrollToPosition(cursor.getCount() - 1);
            autoScrollToBottom = false;
        }

        // The adapter takes the new cursor here. onLoaderReset later swaps in null so the adapter
        // stops using a cursor the loader has released.
        messageAdapter.swapCursor(cursor);

        // On the first delivery after the view is built, the waiting message is shown. Every later
        // delivery hides it.
        if (isFirstLoad) {
            waitingMessageView.setVisibility(View.VISIBLE);
            isFirstLoad = false;

        } else {
            waitingMessageView.setVisibility(View.GONE);
        }
        // Overrides the first-load case. After returning from a preview, file viewer, map or call
        // while the chat is CHATTING, the waiting message stays hidden. The flag is cleared so
        // this applies only once.
        if (suppressReload && ChatStateHolder.INSTANCE.getChatState() == ChatState.CHATTING) {
            waitingMessageView.setVisibility(View.GONE);
            suppressReload = false;
        }

    }

    public void openLocationInMaps(double latitude, double longitude, String label) {
        suppressReload = true;
        // Builds a map query at zoom level 12 on the given coordinates, with the label in
        // parentheses. For example, 51.5, -0.12 and "Office" give "loc:51.5+-0.12 (Office)".
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?z=12&t=m&q=loc:" + latitude + "+" + longitude + " (" + label + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Fixing the package limits the intent to that one maps app instead of offering a chooser.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the host never calls onPrepareOptionsMenu for this fragment and the chat
        // menu never appears.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 carries both picked documents and recorded videos, because
            // launchVideoCapture also uses REQUEST_ONE. This is why video/mp4 is in the accepted
            // list below.
            if (requestCode == REQUEST_ONE) {
                if (data == null) return;
                final Uri uri = data.getData();
                SdkLogger.logDebug(logTag, "File Uri : " + uri);
                String mimeType = FileUtils.getMimeType(ReveChatActivity.instance.context, uri);
                SdkLogger.logDebug(logTag, "mimeType:" + mimeType);
                // The MIME type is checked again here because the picker's filter is only a hint.
                // Any other type, or a type that cannot be resolved, gets the invalid-file toast.
                if (mimeType != null && (mimeType.equalsIgnoreCase("application/msword") || mimeType.equalsIgnoreCase("text/plain") ||
                        mimeType.equalsIgnoreCase("video/mp4") || mimeType.equalsIgnoreCase("application/pdf"))) {
                    int maxAllowedSize = 10;//MB
                    // Any failure while opening or measuring the stream is logged and shown as an
                    // invalid file, and nothing is uploaded.
                    try (FileInputStream fis = (FileInputStream) ReveChatActivity.instance.context.getContentResolver().openInputStream(uri)) {
                        // The division happens on the long size before the (int) cast, so this is whole
                        // megabytes rounded down. Example: 10,485,759 bytes gives 9 and is
                        // accepted, while 10,485,760 bytes gives 10 and is rejected, so only files
                        // under 10 MiB upload.
                        int size = (int) (fis.getChannel().size() / (1024 * 1024));
                        SdkLogger.logDebug(logTag, "File size is " + size + " MB");
                        if (size < maxAllowedSize) {
                            UploadFileTask.uploadUri(ReveChatActivity.instance.context, uri, "https://files.upload-host.example:8443/upload", "datafile");
                        } else {
                            Toast.makeText(ReveChatActivity.instance.context, R.string.revechatsdk_large_file, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        SdkLogger.logException(logTag, e);
                        Toast.makeText(ReveChatActivity.instance.context, getString(R.string.revechatsdk_invalid_file), Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(ReveChatActivity.instance.context, getString(R.string.revechatsdk_invalid_file), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 2) {
                String filePath = null;
                File file = ChatUtils.getCapturedImageFile(ReveChatActivity.instance.context);
                // The original capture is deleted once a resized copy exists, and only that copy
                // is uploaded. If no capture file exists, filePath stays null when it is passed
                // on.
                if (file.exists()) {
                    filePath = ChatUtils.resizeImage(ReveChatActivity.instance.context, file.getPath());
                    file.delete();
                }
                SdkLogger.logDebug(logTag, "filePath : " + filePath);
                UploadFileTask.uploadPath(ReveChatActivity.instance.context, filePath, "https://files.upload-host.example:8443/upload", "datafile");

            } else if (requestCode == 3) {
                Uri contentUri = data.getData();
                SdkLogger.logDebug(logTag, "gallery image uri: " + contentUri);
                String absolutePath = ChatUtils.getFilePathFromUri(ReveChatActivity.instance.context, contentUri);
                SdkLogger.logDebug(logTag, "Absolute Image Path: " + absolutePath);
                String resizedImagePath = ChatUtils.resizeImage(ReveChatActivity.instance.context, absolutePath);
                SdkLogger.logDebug(logTag, "Compressed Image Path: " + resizedImagePath);
                UploadFileTask.uploadPath(ReveChatActivity.instance.context, resizedImagePath, "https://files.upload-host.example:8443/upload", "datafile");
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // A missing network only shows a warning and sending carries on. An active reconnect
        // (reconnectAttempts above zero) shows a warning and stops the send.
        if (id == R.id.sendMessage) {
            Context context = ReveChatActivity.instance.context;
            if (context instanceof ReveChatActivity) {
                ReveChatActivity activity = (ReveChatActivity) context;
                if (!AppUtils.isNetworkConnected(context)) {
                    activity.showSnackBar(getString(R.string.revechatsdk_common_no_internet));
                }
                if (activity.reconnectAttempts > 0) {
                    activity.showSnackBar(getString(R.string.revechatsdk_common_connection_problem));
                    return;
                }
            }
            String message = messageInput.getText().toString().trim();
            SdkLogger.logDebug(logTag, "sending message:" + message);

            ChatApi.sendChatMessage(message, 18);

            // Clearing the box fires the TextWatcher again. The empty text disables the send
            // button and dims it to half alpha.
            messageInput.setText("");
        } else if (id == R.id.coverView) {
            // A tap on the cover view, shown while the attachment panel is open, closes the panel.
            toggleAttachPanel();
        } else if (id == R.id.attachDocument) {
            // pendingPermissionAction records which button asked, since onRequestPermissionsResult
            // dispatches on it. The values are 1 document, 2 camera, 3 gallery, 4 the startup
            // check and 5 video recording.
            if (ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                pendingPermissionAction = 1;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                pickDocument();
            }

            // Each attachment button closes the panel right after it asks for permission or
            // launches the picker, whichever branch ran.
            toggleAttachPanel();
        } else if (id == R.id.attachFromCamera) {
            // Photo capture needs both camera and storage permission. If either is missing, both
            // are requested together under request code 2.
            if (ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                pendingPermissionAction = 2;
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                launchCamera();
            }
            toggleAttachPanel();
        } else if (id == R.id.recordFromCamera) {
            if (ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                pendingPermissionAction = 5;
                // This asks for the same permissions as the photo button, but value 5 lets
                // onRequestPermissionsResult open the video recorder instead.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                launchVideoCapture();
            }
            toggleAttachPanel();
        } else if (id == R.id.attachFromGallery) {
            if (ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                pendingPermissionAction = 3;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Gallery picks use request code 3, which onActivityResult resolves to a file path
                // before resizing.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
            }
            toggleAttachPanel();
        } else if (id == R.id.startChat) {
            // Start Chat swaps this fragment for a StartStatusFragment in its progress state,
            // without adding to the back stack.
            StartStatusFragment startStatusFragment = new StartStatusFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(StartStatusFragment.MESSAGE_KEY, StartStatusFragment.STATE_PROGRESS);
            startStatusFragment.setArguments(bundle);
            FragmentManager manager1 = getFragmentManager();
            FragmentTransaction transaction1 = manager1.beginTransaction();
            transaction1.replace(R.id.container, startStatusFragment);
            transaction1.commit();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the messages provider for rows whose account_id equals the current listener's
        // account id, oldest first by _id. The quotes around the value are built into the
        // selection string itself.
        return new CursorLoader(ReveChatActivity.instance.context,
                ChatUriProvider.getMessagesUri(ReveChatActivity.instance.context), null,
                "account_id='" + ReveChatMessaging.getChatListener().getAccountId() + "'", null,
                "_id asc");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.revechatsdk_fragment_chat, container, false);
        // The title comes from the online launch window's chat info, which is kept in chatInfo so
        // onPrepareOptionsMenu can restore it.
        actionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();
        chatInfo = LaunchWindowState.INSTANCE.getOnlineWindow();
        if (actionBar != null) {
            actionBar.setTitle(chatInfo.getTitle());
        }

        // Remote theme colours go on the toolbar, send button and status bar only while the app is
        // in the foreground.
        if (AppUtils.appInForeground) {
            int primaryColor = RemoteThemePrefs.getPrimaryColor(requireContext());

            ((ReveChatActivity) requireActivity()).setToolbarColor(primaryColor);
            view.findViewById(R.id.sendMessage).setBackgroundColor(primaryColor);
            AppUtils.setStatusBarColor(requireActivity(), primaryColor);
        }

        isFirstLoad = true;
        revealItemsLayout = (LinearLayout) view.findViewById(R.id.reveal_items);
        waitingMessageView = (TextView) view.findViewById(R.id.tv_waiting_msg);
        attachDocumentLayout = (LinearLayout) view.findViewById(R.id.attachDocument);
        attachCameraLayout = (LinearLayout) view.findViewById(R.id.attachFromCamera);
        recordVideoLayout = (LinearLayout) view.findViewById(R.id.recordFromCamera);
        attachGalleryLayout = (LinearLayout) view.findViewById(R.id.attachFromGallery);

        sendLayout = (LinearLayout) view.findViewById(R.id.sendLayout);
        startChatLayout = (LinearLayout) view.findViewById(R.id.startChatLayout);
        // The start-chat row starts hidden. Only the banner's click, through showChatInput, swaps
        // it in for the send row.
        startChatLayout.setVisibility(View.GONE);

        coverView = view.findViewById(R.id.coverView);
        // INVISIBLE rather than GONE, so the panel keeps its size and toggleAttachPanel can read
        // its bounds for the reveal circle.
        revealItemsLayout.setVisibility(View.INVISIBLE);

        attachDocumentLayout.setOnClickListener(this);
        attachCameraLayout.setOnClickListener(this);
        recordVideoLayout.setOnClickListener(this);
        attachGalleryLayout.setOnClickListener(this);
        coverView.setOnClickListener(this);

        messageList = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(ReveChatActivity.instance.context);
        messageList.setLayoutManager(layoutManager);

        //message input
        messageInput = (EditText) view.findViewById(R.id.enterMessage);
        messageInput.addTextChangedListener(this);
        //Button for message
        sendButton = (Button) view.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(this);

        Button startButton = (Button) view.findViewById(R.id.startChat);
        startButton.setOnClickListener(this);
        // The send button starts disabled and half transparent. onTextChanged turns it on once the
        // input holds any text that is not whitespace.
        sendButton.setAlpha(0.5f);
        sendButton.setEnabled(false);

        //Recyclerview item
        messageAdapter = new ChatListAdapter(this, null);
        messageList.setAdapter(messageAdapter);

        waitingMessageView.setText(LaunchWindowState.INSTANCE.getChatConfig().getWaitingMessage());

        autoScrollToBottom = true;
        // Registered on the activity's loader manager, so onCreateLoader and onLoadFinished drive
        // the list through the cursor lifecycle.
        ReveChatActivity.instance.getSupportLoaderManager().initLoader(loaderId, null, this);
        if (ContextCompat.checkSelfPermission(ReveChatActivity.instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Value 4 marks the startup request. In onRequestPermissionsResult it matches neither
            // 1 nor 3, so a grant here launches nothing.
            pendingPermissionAction = 4;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        if (LaunchWindowState.INSTANCE.isAllowed()) {
            view.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.banner_layout).setVisibility(View.GONE);
        }

        // Tapping the banner marks the launch window as hidden and swaps the send row for the
        // start-chat row.
        view.findViewById(R.id.banner_layout).setOnClickListener(v -> {
            LaunchWindowState.INSTANCE.setHide(true);
            showChatInput();
        });
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkLogger.logDebug(logTag, "onDestroy");
        ((AppCompatActivity) ReveChatActivity.instance.context).supportInvalidateOptionsMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        messageAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_clear_all) {
            ConfirmationDialog dialog;

            // Both dialogs clear messages if confirmed. With no stored messages, the dialog text
            // says so and the second button reads OK instead of Cancel.
            if (ChatUtils.getMessageCount(ReveChatActivity.instance.context) != 0) {
                dialog = new ConfirmationDialog(ReveChatActivity.instance.context,
                        getString(R.string.revechatsdk_common_clear_chat) + "?",
                        getString(R.string.revechatsdk_chat_frag_msg_clear_all_chat),
                        getString(R.string.revechatsdk_txt_clear),
                        getString(R.string.revechatsdk_common_cancel),
                        true, AppUtils.appInForeground);
            } else {
                dialog = new ConfirmationDialog(ReveChatActivity.instance.context,
                        getString(R.string.revechatsdk_common_clear_chat) + "?",
                        getString(R.string.revechatsdk_chat_frag_no_text_clear_messages),
                        getString(R.string.revechatsdk_txt_clear),
                        getString(R.string.revechatsdk_common_btn_ok),
                        false, AppUtils.appInForeground);
            }
            dialog.setYesClickListener(view -> {
                ReveChatMessaging.getChatListener().clearAllMessage();
                // Set so the next delivery of the emptied list is treated as a fresh scroll to the
                // bottom.
                autoScrollToBottom = true;
                dialog.dismiss();
            });

            dialog.setNoClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();

        } else if (id == R.id.action_close) {
            ConfirmationDialog dialog = new ConfirmationDialog(ReveChatActivity.instance.context,
                    getString(R.string.revechatsdk_common_close_chat) + "?",
                    getString(R.string.revechatsdk_msg_close_chat),
                    getString(R.string.revechatsdk_common_btn_ok),
                    getString(R.string.revechatsdk_common_cancel),
                    true, AppUtils.appInForeground);

            // Confirming the close is handed to an ActionClickListener built with this fragment,
            // the dialog and the value 4.
            dialog.setYesClickListener(new ActionClickListener(this, dialog, 4));

            dialog.setNoClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();

        } else if (id == R.id.action_attach) {
            toggleAttachPanel();

        } else if (id == R.id.action_voice_call) {
            // Each call or screen-share action marks suppressReload before its task starts, so the
            // waiting message stays hidden when the list reloads on return.
            suppressReload = true;


            try {
                VoiceShareStartTask voiceShareStartTask = new VoiceShareStartTask(this);
                voiceShareStartTask.execute();
            } catch (ActivityNotFoundException activityException) {
                Log.d("Calling a Phone Number", "Call failed" + activityException);
            }


        } else if (id == R.id.action_screen_share) {
            suppressReload = true;
            new ScreenShareStartTask().execute();
        } else if (id == R.id.action_video_call) {
            suppressReload = true;

            try {
                VideoShareStartTask videoShareStartTask = new VideoShareStartTask(this);
                videoShareStartTask.execute();
            } catch (ActivityNotFoundException activityException) {
                Log.d("Calling a Phone Number", "Call failed" + activityException);
            }

        }

        // Every branch falls through to the superclass result, so none of these items report
        // themselves as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SdkLogger.logDebug(logTag, "OptionsMenu: " + ChatStateHolder.INSTANCE.getChatState());
        // The menu is rebuilt from empty on each call, so items never pile up across state
        // changes. In FEEDBACK state it stays empty.
        menu.clear();
        if (ChatStateHolder.INSTANCE.getChatState() == ChatState.FEEDBACK) {
            return;
        }
        if (ChatStateHolder.INSTANCE.getChatState() == ChatState.CHATTING) {
            if (actionBar != null) actionBar.setTitle("");
            ReveChatActivity.instance.getMenuInflater().inflate(R.menu.revechatsdk_menu_chat, menu);
            CallAvailability cA = CallAvailability.INSTANCE;
            // Voice and video items can only show in PRIMARY or SECONDARY call mode, and then only
            // if their own flag is on. Screen share depends only on its flag, whatever the mode.
            if (cA.getCallMode() == CallMode.PRIMARY || cA.getCallMode() == CallMode.SECONDARY) {
                menu.findItem(R.id.action_voice_call).setVisible(cA.isVoiceCallEnabled());
                menu.findItem(R.id.action_video_call).setVisible(cA.isVideoCallEnabled());
            } else {
                menu.findItem(R.id.action_voice_call).setVisible(false);
                menu.findItem(R.id.action_video_call).setVisible(false);
            }
            menu.findItem(R.id.action_screen_share).setVisible(cA.isScreenShareEnabled());
        } else {
            // Outside CHATTING, the window title returns, since the chatting branch blanks it.
            if (actionBar != null) actionBar.setTitle(chatInfo.getTitle());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, and in that case nothing
        // launches.
        if (grantResults == null || grantResults.length == 0)
            return;
        // Camera requests list CAMERA first and storage second, so both results must be granted.
        // Value 5 picks video recording and value 2 picks photos. A partial grant does nothing.
        if (pendingPermissionAction == 2 || pendingPermissionAction == 5) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (pendingPermissionAction == 5) {
                    launchVideoCapture();
                } else {
                    launchCamera();
                }
            }
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Single-permission requests branch on the first permission name. For storage,
                // value 3 opens the gallery, value 1 the document picker, and 4 (the startup
                // check) neither.
                switch (permissions[0]) {
                    case Manifest.permission.CAMERA:
                        pickDocument();
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (pendingPermissionAction == 3) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
                        } else if (pendingPermissionAction == 1) {
                            pickDocument();
                        }
                        break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SdkLogger.logInfo(logTag, "onTextChanged");
        // Whitespace-only text counts as empty. For example, "   " keeps the button disabled,
        // while " a " enables it.
        if (s.toString().trim().length() == 0) {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        } else {
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        }

        // Each keystroke schedules its own one-shot check a second later, and only a check that
        // finds no newer keystroke sends the stop. For example, with keys at 0 ms and 500 ms, the
        // first check runs at 1000 ms and sees 500+1000 > 1000, so it waits. The second runs at
        // 1500 ms, sees 1500 <= 1500, and sends the stop.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Date nowDate = new Date();
                if ((lastTypingTime.getTime() + 1000) <= nowDate.getTime()) {
                    SdkLogger.logInfo(logTag, "typing finished!!!");
                    ChatApi.sendTypingStop();
                    isTyping = false;

                }
            }
        };
        timer.schedule(timerTask, 1000);

        // Sends the trimmed draft on every change, so the other side can see the text before it is
        // sent.
        ChatApi.sendSneakPeekMessage(messageInput.getText().toString().trim(), 777);
    }

    public final void launchCamera() {
        try {
            // Photos come back under request code 2, the branch that reads the fixed capture file
            // instead of the result data.
            startCapture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ChatUtils.getCapturedImageFile(getContext()), 2);
        } catch (Exception e) {
            SdkLogger.logException(logTag, e);
        }
    }

    private void launchVideoCapture() {
        try {
            // Video uses request code 1, so its result goes through the document branch's type and
            // under-10-MiB size check before upload.
            startCapture(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), ChatUtils.getCapturedVideoFile(getContext()), REQUEST_ONE);
        } catch (Exception e) {
            SdkLogger.logException("openCameraForVideo: ", e);
        }
    }

    /**
     * Hands the capture app a content uri for outputFile, readable and writable by every app that
     * can take the intent, and starts it for requestCode.
     */
    private void startCapture(Intent captureIntent, File outputFile, int requestCode) {
        // Since the uri is given as EXTRA_OUTPUT, the capture app writes straight into outputFile.
        // The result handler reads the file from disk for that reason.
        Uri outputUri = FileProvider.getUriForFile(ReveChatActivity.instance.context,
                FileUtils.getFileProviderAuthority(ReveChatActivity.instance.context),
                outputFile);
        List<ResolveInfo> resInfoList = ReveChatActivity.instance.context.getPackageManager().queryIntentActivities
                (captureIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            ReveChatActivity.instance.context.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        startActivityForResult(captureIntent, requestCode);
    }

    public final void pickDocument() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/msword", "text/plain", "application/pdf"});
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.revechatsdk_file_chooser_instruction_msg)), ChatFragment.REQUEST_ONE);
    }

    public final void toggleAttachPanel() {
        // origin of the clipping circle
        int cx = (revealItemsLayout.getLeft() + revealItemsLayout.getRight());
        int cy = revealItemsLayout.getTop();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(revealItemsLayout.getWidth(), revealItemsLayout.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(revealItemsLayout, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(400);

        int finalRadius1 = Math.max(revealItemsLayout.getWidth(), revealItemsLayout.getHeight());

        Animator anim1 = ViewAnimationUtils.createCircularReveal(revealItemsLayout, cx, cy, finalRadius1, 0);
        // Opening makes the panel visible before the circle grows from radius 0, and shows the
        // cover view so that a tap outside closes the panel.
        if (isRevealCollapsed) {
            revealItemsLayout.setVisibility(View.VISIBLE);
            anim.start();
            isRevealCollapsed = false;
            coverView.setVisibility(View.VISIBLE);
        } else {
            revealItemsLayout.setVisibility(View.VISIBLE);
            // When closing, the panel stays visible while the circle shrinks and becomes INVISIBLE
            // only when the animation ends. isRevealCollapsed turns true only then, so calls made
            // during the shrink take this branch again.
            anim1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    revealItemsLayout.setVisibility(View.INVISIBLE);
                    isRevealCollapsed = true;
                }
            });
            anim1.start();
            // The cover view is hidden at once rather than after the animation, so taps reach the
            // content below during the shrink.
            coverView.setVisibility(View.GONE);
        }
    }
}
