/*
 * Holds typed references to the views of the activity_success layout: a ConstraintLayout root with
 * a material button, an image view and three text views. Callers either call an inflate overload,
 * which creates the root and then calls bind, or call bind on a root that already exists. bind
 * checks all five children in order and builds the object only when none is missing, so each field
 * points to a found view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;

public final class SuccessActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPrice;

  /**
   * Stores the views without validation. bind is the path that ensures each argument came from a
   * successful lookup.
   */
  public SuccessActivityBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull ImageView imageView, @NonNull TextView textView3, @NonNull TextView tvMessage,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.textView3 = textView3;
    this.tvMessage = tvMessage;
    this.tvPrice = tvPrice;
  }

  @NonNull
  public static SuccessActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup leaves the block early. id keeps the value set just before the failing
    // lookup, so the error names that view. For example, a missing tvMessage is reported after
    // button, imageView and textView3 have been found.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The cast follows the five lookups, so a root of a type other than ConstraintLayout throws
      // ClassCastException here rather than the missing-view message.
      return new SuccessActivityBinding((ConstraintLayout) rootView, button, imageView, textView3,
          tvMessage, tvPrice);
    }
    // getResourceName turns the numeric id into a readable name for the message. It throws
    // Resources.NotFoundException if the id is not defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SuccessActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, even when a parent is given, so the optional addView below is
    // the only attach step. A true attachToParent with a null parent fails at that addView.
    View root = inflater.inflate(R.layout.activity_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is the concrete ConstraintLayout, so callers that set the root as content
    // get it without a cast.
    return rootView;
  }
}
