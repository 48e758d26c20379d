/*
 * Holds typed references to the views of the custom_device_admin_consent layout, whose
 * LinearLayout root carries two standalone text views and two RelativeLayout rows, each with its
 * own text view. Both inflate overloads end in bind, and callers may also pass an already inflated
 * root to bind directly. bind resolves every child before it builds the object, so an instance
 * always has all six child fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;

public final class DeviceAdminConsentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView intro;

  @NonNull
  public final TextView note;

  @NonNull
  public final RelativeLayout stepOne;

  @NonNull
  public final TextView stepOneText;

  @NonNull
  public final RelativeLayout stepTwo;

  @NonNull
  public final TextView stepTwoText;

  public DeviceAdminConsentBinding(@NonNull LinearLayout rootView, @NonNull TextView intro,
      @NonNull TextView note, @NonNull RelativeLayout stepOne, @NonNull TextView stepOneText,
      @NonNull RelativeLayout stepTwo, @NonNull TextView stepTwoText) {
    this.rootView = rootView;
    this.intro = intro;
    this.note = note;
    this.stepOne = stepOne;
    this.stepOneText = stepOneText;
    this.stepTwo = stepTwo;
    this.stepTwoText = stepTwoText;
  }

  @NonNull
  public static DeviceAdminConsentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this block to the shared error path below. Because id is
    // reassigned just before each lookup, it still holds the id that came back null after the
    // break.
    missingId: {
      id = R.id.intro;
      TextView intro = ViewBindings.findChildViewById(rootView, id);
      if (intro == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.step_one;
      RelativeLayout stepOne = ViewBindings.findChildViewById(rootView, id);
      if (stepOne == null) {
        break missingId;
      }

      id = R.id.step_one_text;
      TextView stepOneText = ViewBindings.findChildViewById(rootView, id);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.step_two;
      RelativeLayout stepTwo = ViewBindings.findChildViewById(rootView, id);
      if (stepTwo == null) {
        break missingId;
      }

      id = R.id.step_two_text;
      TextView stepTwoText = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoText == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view error.
      return new DeviceAdminConsentBinding((LinearLayout) rootView, intro, note, stepOne,
          stepOneText, stepTwo, stepTwoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DeviceAdminConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceAdminConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater resolve the root's layout
    // parameters against parent without adding the view; attaching is done separately just below.
    View root = inflater.inflate(R.layout.custom_device_admin_consent, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
