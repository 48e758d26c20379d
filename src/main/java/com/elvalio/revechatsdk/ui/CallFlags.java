package com.elvalio.revechatsdk.ui;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * The shared-element move of a chat image into its preview and back: bounds, transform and image
 * matrix change together.
 */
public class CallFlags extends TransitionSet {
    public CallFlags() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }
}
