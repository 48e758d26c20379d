/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
