package com.elvalio.revechatsdk.ui.fragment;

import android.os.AsyncTask;

import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

/**
 * Background task that starts a voice call when no call is active. It sets the call type to
 * "voice" and the originator to 0 on the shared WebRtcManager, then asks UIManager to show the
 * voice call interface. If a call is already active, it does nothing.
 */
class VoiceShareStartTask extends AsyncTask {
    public VoiceShareStartTask(ChatFragment chatFragment) {
    }

    @Override
    public Object doInBackground(Object[] objects) {
        WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
        if (!webRtcManager.isCallActive()) {
            webRtcManager.setCallType("voice");
            webRtcManager.setCallOriginator(0);
            UIManager.INSTANCE.showVoiceCallInterface();
        }

        return null;
    }
}
