// Stub: stands in for the hidden framework telephony interface CallBlocker reaches by reflection
// (the platform's class is not in the public SDK). Only the two calls the code makes.
package android.internal.telephony;

public interface ITelephony {
    boolean endCall();

    void silenceRinger();
}
