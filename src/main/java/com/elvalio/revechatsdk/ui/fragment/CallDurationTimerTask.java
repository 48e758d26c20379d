/*
 * Timer task that, on each tick, switches to the UI thread, shows the voice call's elapsed time as
 * minutes:seconds in the fragment's statusText, and then advances the fragment's second counter.
 */
package com.elvalio.revechatsdk.ui.fragment;

import java.util.TimerTask;

class CallDurationTimerTask extends TimerTask {
    public final VoiceCallFragment fragment;

    public CallDurationTimerTask(VoiceCallFragment voiceCallFragment) {
        this.fragment = voiceCallFragment;
    }

    @Override
    public void run() {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceCallFragment voiceCallFragment = fragment;
                // The text is formatted before the counter is incremented, so the first tick shows
                // 00:00. For example, callDuration 125 shows 02:05.
                voiceCallFragment.statusText.setText(String.format("%02d:%02d", voiceCallFragment.callDuration / 60, voiceCallFragment.callDuration % 60));
                fragment.callDuration++;
            }
        });
    }
}
