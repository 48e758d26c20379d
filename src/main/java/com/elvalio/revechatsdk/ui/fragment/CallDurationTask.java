/*
 * Timer task that startCallTimer schedules once a second to show the call's elapsed time as mm:ss.
 */
package com.elvalio.revechatsdk.ui.fragment;

import java.util.TimerTask;

class CallDurationTask extends TimerTask {

    public final ScreenShareFragment fragment;

    public CallDurationTask(ScreenShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The timer thread only posts this work, and the counter is shown before it is
        // incremented: the first tick shows 00:00, and a count of 125 shows 02:05.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String duration = String.format("%02d:%02d", fragment.callDurationSeconds / 60, fragment.callDurationSeconds % 60); // Convert elapsed time to mm:ss format
                fragment.callStatusText.setText(duration);
                fragment.callDurationSeconds++;
            }
        });
    }
}
