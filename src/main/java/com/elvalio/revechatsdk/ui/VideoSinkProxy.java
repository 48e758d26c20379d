/*
 * Forwards each video frame to a replaceable target sink; all three methods synchronize on the
 * proxy so a swap never interleaves with delivery, and frames are dropped while the sink is null.
 */
package com.elvalio.revechatsdk.ui;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoSinkProxy implements VideoSink {
    public VideoSink sink;
    public synchronized VideoSink getSink() {
        return sink;
    }

    public synchronized void setSink(VideoSink sink) {

        this.sink = sink;
    }

    @Override
    public synchronized void onFrame(VideoFrame videoFrame) {
        if(sink != null) {
            sink.onFrame(videoFrame);
        }
    }
}
