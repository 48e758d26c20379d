/*
 * Started by onViewCreated on a worker thread when a peer connection exists but remote video is
 * not yet shown. It moves the renderer from the local screen track to the remote stream's first
 * video track.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.util.Log;

class RemoteVideoAttachTask implements Runnable {
    public final ScreenShareFragment fragment;

    public RemoteVideoAttachTask(ScreenShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.webRtcManager.localVideoTrack.removeSink(fragment.remoteSink);
        fragment.remoteSink = null;

        try {
            fragment.webRtcManager.remoteStream.videoTracks.get(0).addSink(fragment.localSink);
            fragment.webRtcManager.localVideoTrack.addSink(null);
        } catch (Exception e) {
            Log.e(fragment.logTag, "error: " + e);
        }

        // Set even when the attach throws, so onViewCreated does not start this task again.
        ScreenShareFragment.remoteVideoReady = true;
    }
}
