/*
 * Click handler for the fragment's two screen-share buttons, chosen by mode: 0 resumes sharing and
 * any other value pauses it. startCallTimer wires 0 to the screen-on button and 1 to screen-off.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.view.View;

public final class ScreenToggleListener implements View.OnClickListener {
    public final int mode;
    public final ScreenShareFragment fragment;

    public ScreenToggleListener(ScreenShareFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.resumeScreenShare();
                return;
            default:
                fragment.pauseScreenShare();
                return;
        }
    }
}
