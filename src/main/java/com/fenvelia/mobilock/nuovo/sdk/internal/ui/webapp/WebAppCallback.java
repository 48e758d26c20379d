package com.fenvelia.mobilock.nuovo.sdk.internal.ui.webapp;

import org.jetbrains.annotations.Nullable;

/**
 * Reports page state to the host; errorCode and progress arrive as ints with no range checked
 * here.
 */
public interface WebAppCallback {
    /**
     * Called when the loading state changes.
     */
    void onLoadingChanged(boolean isLoading);

    /**
     * Called when the web view reports an error.
     */
    void onErrorCode(int errorCode);

    /**
     * Called when the loading progress changes.
     */
    void onProgressChanged(int progress);

    /**
     * Reload the page.
     */
    void onReload();

    /**
     * Notify if URL has changed
     */
    void onUrlChanged(@Nullable String url);
}
