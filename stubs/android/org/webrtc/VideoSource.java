/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

/** Takes the frames of a capturer through its observer. */
public class VideoSource extends MediaSource {
    public final boolean isScreencast;
    public final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    public VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
