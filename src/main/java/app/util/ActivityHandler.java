/*
 * Holds back messages while paused and replays them on resume; all other messages go to
 * processMessage with the stored activity. While paused, handleMessage queues a copy in
 * pendingMessages; resume clears the flag and re-sends the copies in arrival order.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;
import java.util.Vector;

public abstract class ActivityHandler extends Handler {
    public FragmentActivity activity = null;
    public final Vector<Message> pendingMessages = new Vector<>();

    public boolean paused;

    public ActivityHandler() {
        super();
    }

    public final void clearActivity() {
        activity = null;
    }

    public final void setActivity(FragmentActivity activity) {
        this.activity = Objects.requireNonNull(activity);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;

        while (pendingMessages.size() > 0) {
            Message message = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            // Re-sent messages are handled later by the looper and, if pause is called again
            // before that, they are queued again.
            sendMessage(message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        if (paused) {
            Message newMessage = new Message();
            // The copy survives the looper recycling the original message after handleMessage
            // returns.
            newMessage.copyFrom(message);
            pendingMessages.add(newMessage);
        } else {
            // activity is null after clearActivity or before the first setActivity.
            processMessage(activity, message);
        }
    }

    /**
     * Handles a message that was not held back by {@link #pause()}.
     * 
     * @param activity Activity to process the message
     * @param msg the message
     */
    public abstract void processMessage(FragmentActivity activity, Message msg);
}
