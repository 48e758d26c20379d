/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

import android.content.Context;

/** The camera2 path is not offered by this stand-in; callers take Camera1Enumerator. */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
