/* Stub: stand-in for the WebRTC library (org.webrtc), whose native library cannot load on this host. Only the members the chat SDK calls. */
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();

    default void release() {
    }
}
