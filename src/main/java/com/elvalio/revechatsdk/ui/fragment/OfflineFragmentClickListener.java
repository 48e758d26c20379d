/*
 * Routes clicks on the offline message screen by an action code fixed at construction. Code 0
 * opens the powered-by link, 1 shows the fragment's not-implemented toast, and any other value
 * starts the sign-in intent. The fragment uses 0 for its banner and 1 and 2 for its two
 * social-login icons.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.GoogleSignInHelper;

public final class OfflineFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final OfflineMessageFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Fragment offlineFragment = this.fragment;
                AppUtils.openPoweredByLink(offlineFragment.requireContext());
                break;
            }
            case 1: {
                OfflineMessageFragment offlineFragment = this.fragment;
                offlineFragment.showNotImplemented();
                break;
            }
            default: {
                OfflineMessageFragment offlineFragment = this.fragment;
                // googleSignInClient is created in the fragment's onCreateView before these
                // listeners are attached there, so it is set before any click.
                GoogleSignInHelper.startSignInIntent(offlineFragment.requireActivity(), this.fragment.googleSignInClient);
            }
        }
    }

    public OfflineFragmentClickListener(OfflineMessageFragment offlineMessageFragment, int n) {
        this.action = n;
        this.fragment = offlineMessageFragment;
    }
}
