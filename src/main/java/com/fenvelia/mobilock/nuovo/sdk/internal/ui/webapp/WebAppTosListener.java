package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp;

/**
 * Receives terms-of-service outcomes; location consent is reported apart from general acceptance.
 */
public interface WebAppTosListener {
    /**
     * Called when TOS is not accepted.
     */
    void onTOSRejected();

    /**
     * Called when TOS is accepted by the user.
     */
    void onTOSAccepted();

    /**
     * Called when the location TOS is accepted.
     */
    void onLocationTOSAccepted();

    /**
     * Called when the TOS flow is done.
     */
    void onTOSDone();
}
