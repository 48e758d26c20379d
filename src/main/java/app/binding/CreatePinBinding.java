/*
 * Gives typed access to the fragment_create_pin layout. inflate builds the view tree and passes it
 * to bind, which resolves five children by id and wraps them with the LinearLayout root. Lookups
 * run in a fixed order, and the first absent id stops binding with an exception that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.chaos.view.PinView;
import com.yogacp.garletix.view.Garletix;

/**
 * View binding for the PIN creation screen: a PinView, a Garletix, a next button and two texts
 * under a LinearLayout root.
 */
public final class CreatePinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageButton nextButton;
  @NonNull
  public final Garletix garletix;
  @NonNull
  public final PinView pinView;
  /**
   * Bound from the generic id textView; messageText comes from textView2.
   */
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView messageText;

  /**
   * Stores the views as given; bind is the path that checks they exist.
   */
  public CreatePinBinding(@NonNull LinearLayout rootView, @NonNull ImageButton nextButton,
          @NonNull Garletix garletix, @NonNull PinView pinView, @NonNull TextView titleText,
          @NonNull TextView messageText) {
    this.root = rootView;
    this.nextButton = nextButton;
    this.garletix = garletix;
    this.pinView = pinView;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Same as inflating with a null parent and no attaching.
   */
  @NonNull
  public static CreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching happens separately, so the result
    // stays the layout's LinearLayout root.
    View root = inflater.inflate(R.layout.fragment_create_pin, parent, false);
    if (attachToParent) {
      // Throws NullPointerException here if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePinBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    missingId: {
      id = R.id.btnNext;
      // A null result means no view under rootView has this id, and control jumps to the throw.
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.garletix;
      Garletix garletix = ViewBindings.findChildViewById(rootView, id);
      if (garletix == null) {
        break missingId;
      }

      id = R.id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // All five views were found; a root that is not a LinearLayout fails this cast.
      return new CreatePinBinding((LinearLayout) rootView, nextButton, garletix, pinView, titleText,
          messageText);
    }
    // id is the last one tried, for example R.id.pinView when the next button and garletix exist
    // but the PinView does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
