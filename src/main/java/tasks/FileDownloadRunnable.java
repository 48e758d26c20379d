package tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.data.remote.httptask.DownloadFileTask;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity.MessageWhat;

import model.ChatMessage;

/**
 * Downloads a received image's thumbnail, then stores the message and shows it, or notifies while
 * the chat screen is not resumed. Started on the UI thread.
 */
public class FileDownloadRunnable implements Runnable {
    public final Context context;
    public final String url;
    public final String destPath;
    public final ChatMessage message;
    public final int what;

    public FileDownloadRunnable(Context context, String url, String destPath, ChatMessage message, int what) {
        this.context = context;
        this.url = url;
        this.destPath = destPath;
        this.message = message;
        this.what = what;
    }

    @Override
    public void run() {
        DownloadFileTask.executeTask(context, url, destPath, (failed, filePath) -> {
            ChatUtils.saveMessage(context, message);
            Handler handler = ReveChatActivity.handler;
            if (!ReveChatActivity.resumed) {
                ChatUtils.sendNotification(context, message.getPearName(), context.getString(R.string.revechatsdk_image_received), ChatUtils.defaultNotificationId);
            } else if (handler != null) {
                Message.obtain(handler, MessageWhat.MSG_AGENT_MESSAGE, message).sendToTarget();
            }
        });
    }
}
