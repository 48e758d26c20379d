/*
 * Timer task that hands ReveChatActivity.reconnect() to the UI thread, so a delayed reconnect runs
 * there and not on the Timer's background thread.
 */
package com.elvalio.revechatsdk.ui.activity;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {

    public final ReveChatActivity activity;

    public ReconnectTask(ReveChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.reconnect();
            }
        });
    }
}
