/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

import android.content.Context;

/** A camera capturer; this stand-in delivers no frames. */
public class CameraVideoCapturer implements VideoCapturer {
    public final String deviceName;

    public CameraVideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }
}
