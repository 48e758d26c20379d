/*
 * One click handler shared by two views of RatingFragment, with behaviour chosen by the mode
 * passed at construction. Mode 0 sends the stored rating, finishes the chat activity, marks it as
 * closed by the user, disconnects and shows a confirmation toast. Any other mode opens the link
 * through AppUtils.openPoweredByLink.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import app.util.AppUtils;

public final class RatingClickListener
        implements View.OnClickListener {
    public RatingClickListener(RatingFragment ratingFragment, int i) {
        this.mode = i;
        this.fragment = ratingFragment;
    }

    public final int mode;
    public final RatingFragment fragment;

    @Override
    public final void onClick(View view) {
        // mode 0 submits the rating, any other mode opens the banner link
        switch (mode) {
            case 0: {
                RatingFragment ratingFragment = this.fragment;

                // ratingValue stays "0" unless the rating bar changed it, so a submit without
                // touching the bar sends "0".
                ChatApi.sendFeedback(ratingFragment.ratingValue);
                ReveChatActivity.instance.finish();
                ReveChatActivity.instance.chatClosedManually = true;
                ChatApi.disconnectChat();

                // The fragment's context is still usable here because Activity.finish() only
                // requests finishing and does not destroy the fragment at once.
                Toast.makeText(ratingFragment.requireContext(), ratingFragment.getString(R.string.revechatsdk_rating_submitted), Toast.LENGTH_SHORT).show();
                return;
            }

            default: {
                RatingFragment ratingFragment = this.fragment;
                AppUtils.openPoweredByLink(ratingFragment.requireContext());
                return;
            }
        }
    }
}
