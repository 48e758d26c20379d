/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Captures the screen granted by a media projection result; this stand-in delivers no frames. */
public class ScreenCapturerAndroid extends CameraVideoCapturer {
    public final Intent permissionResult;
    public final MediaProjection.Callback callback;

    public ScreenCapturerAndroid(Intent permissionResult, MediaProjection.Callback callback) {
        super("screen");
        this.permissionResult = permissionResult;
        this.callback = callback;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
