package com.elvalio.revechatsdk.ui.fragment;

import android.os.AsyncTask;

import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

/**
 * Background task that starts a video call when no call is active. It sets the call type to
 * "video" and the originator to 0 on the shared WebRtcManager, then asks UIManager to show the
 * video call interface. If a call is already active, it does nothing.
 */
class VideoShareStartTask extends AsyncTask {
    public VideoShareStartTask(ChatFragment chatFragment) {

    }

    @Override
    public Object doInBackground(Object[] objects) {
        WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
        if (!webRtcManager.isCallActive()) {
            webRtcManager.setCallType("video");
            webRtcManager.setCallOriginator(0);
            UIManager.INSTANCE.showVideoCallInterface();
        }

        return null;
    }
}
