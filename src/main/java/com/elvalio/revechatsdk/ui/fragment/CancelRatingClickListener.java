/*
 * Click handler for the rating screen's cancel button. It closes the chat activity without sending
 * feedback, marks the chat as closed by the user, and disconnects the chat.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.view.View;

import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

public final class CancelRatingClickListener
        implements View.OnClickListener {
    public CancelRatingClickListener() {
    }

    @Override
    public final void onClick(View view) {
        String TITLE_KEY = RatingFragment.TITLE_KEY;
        ReveChatActivity.instance.finish();
        ReveChatActivity.instance.chatClosedManually = true;
        ChatApi.disconnectChat();
    }

    /**
     * Shared stateless instance, which RatingFragment attaches to its cancel button.
     */
    public static final CancelRatingClickListener INSTANCE = new CancelRatingClickListener();
}
