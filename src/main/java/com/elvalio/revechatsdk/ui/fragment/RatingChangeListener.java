/*
 * Keeps RatingFragment.ratingValue in step with the rating bar. It stores the latest star value as
 * text, whether or not the user made the change.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.widget.RatingBar;

import java.util.Objects;

public final class RatingChangeListener
        implements RatingBar.OnRatingBarChangeListener {
    public RatingChangeListener(RatingFragment ratingFragment) {
        this.ratingFragment = ratingFragment;
    }

    public final RatingFragment ratingFragment;

    @Override
    public final void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        RatingFragment ratingFragment = this.ratingFragment;
        Objects.requireNonNull(ratingFragment);
        // The float becomes text, so 4 stars is stored as "4.0". RatingClickListener sends this
        // string unchanged on submit.
        ratingFragment.ratingValue = String.valueOf(rating);
    }
}
