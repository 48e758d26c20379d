/*
 * Timer task for VideoCallFragment. On each tick, it switches to the UI thread, shows the elapsed
 * time as minutes:seconds in the fragment's statusView, and then increments its callDuration.
 */
package com.elvalio.revechatsdk.ui.fragment;

import java.util.TimerTask;

class VoiceCallTimerTask extends TimerTask {
    public final VideoCallFragment fragment;

    public VoiceCallTimerTask(VideoCallFragment videoCallFragment) {
        this.fragment = videoCallFragment;
    }

    @Override
    public void run() {
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoCallFragment videoFragment=fragment;
                // Display comes before the increment, so the first tick shows 00:00. For example,
                // callDuration 61 shows 01:01.
                videoFragment.statusView.setText(String.format("%02d:%02d", videoFragment.callDuration / 60, videoFragment.callDuration % 60));
                fragment.callDuration++;
            }
        });
    }
}
