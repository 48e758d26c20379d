/*
 * Background task that starts a screen-share call when no call is active. It sets the call type to
 * "screen" and the originator to 0 on the shared WebRtcManager, then asks UIManager to show the
 * screen-share interface. If a call is already active, it does nothing.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.os.AsyncTask;

import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.webrtc.WebRtcManager;

class ScreenShareStartTask extends AsyncTask {
    @Override
    public Object doInBackground(Object[] objects) {
        WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
        if (!webRtcManager.isCallActive()) {
            webRtcManager.setCallType("screen");
            webRtcManager.setCallOriginator(0);
            UIManager.INSTANCE.showScreenShareInterface();
        }

        return null;
    }
}
