/*
 * Builds the post-chat feedback screen: a message from the widget config, a rating bar, submit and
 * cancel buttons, and an optional banner. RatingChangeListener writes each rating change into
 * ratingValue, and RatingClickListener in mode 0 reads that value on submit. Cancel uses the
 * shared CancelRatingClickListener, and the banner uses RatingClickListener in mode 1. Remote
 * theme colors are applied only when AppUtils.appInForeground is true, and the banner's visibility
 * follows LaunchWindowState.isAllowed().
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.message.processor.LaunchWindowState;
import com.elvalio.revechatsdk.ui.activity.ReveChatActivity;

import app.util.AppUtils;
import app.util.RemoteThemePrefs;

public class RatingFragment extends Fragment {
    /**
     * Holds the last rating as text. It starts at "0", so a submit with no rating change still
     * sends a value.
     */
    public String ratingValue = "0";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = layoutInflator.inflate(R.layout.revechatsdk_fragment_rating_bar, container, false);

        TextView tvRatingMessage = (TextView) rootView.findViewById(R.id.tvRatingMessage);
        tvRatingMessage.setText(LaunchWindowState.INSTANCE.getWidgetConfig().getRatingMessage());

        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));


        final Button submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new RatingClickListener(this, 0));

        final Button cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(CancelRatingClickListener.INSTANCE);

        if (AppUtils.appInForeground) {
            int color = RemoteThemePrefs.getPrimaryColor(requireContext());

            submitButton.setBackgroundColor(color);

            // The cast requires the rating bar's progress drawable to be a LayerDrawable with at
            // least three layers; only layer index 2 is tinted with the theme color.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        ActionBar actionBar = ((AppCompatActivity) ReveChatActivity.instance.context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.revechatsdk_title_feedback_window));
        }

        if (LaunchWindowState.INSTANCE.isAllowed()) {
            rootView.findViewById(R.id.banner_layout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.banner_layout).setVisibility(View.GONE);
        }

        // The listener is set even when the banner is hidden, but a GONE view receives no clicks.
        rootView.findViewById(R.id.banner_layout).setOnClickListener(new RatingClickListener(this, 1));

        return rootView;
    }

    public static final String TITLE_KEY = "title_message";
}
