/*
 * Binds the fragment_enter_pin layout to typed fields: inflate creates the tree, and bind finds
 * six children by id under a LinearLayout root. The lookups match the PIN creation binding in the
 * same order, with tvForgotPin added as the last required view. So a layout lacking only that text
 * fails after the other five lookups succeed.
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

public final class EnterPinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageButton nextButton;
  @NonNull
  public final Garletix garletix;
  @NonNull
  public final PinView pinView;
  /**
   * titleText and messageText map to the ids textView and textView2, not to ids named after the
   * fields.
   */
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView messageText;
  /**
   * From R.id.tvForgotPin; it is required like every other field, so the layout cannot omit it.
   */
  @NonNull
  public final TextView forgotPinText;

  /**
   * Assigns without checks; the views come in the same order bind finds them.
   */
  public EnterPinBinding(@NonNull LinearLayout rootView, @NonNull ImageButton nextButton,
          @NonNull Garletix garletix, @NonNull PinView pinView, @NonNull TextView titleText,
          @NonNull TextView messageText, @NonNull TextView forgotPinText) {
    this.root = rootView;
    this.nextButton = nextButton;
    this.garletix = garletix;
    this.pinView = pinView;
    this.titleText = titleText;
    this.messageText = messageText;
    this.forgotPinText = forgotPinText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EnterPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then adds the view to parent only when asked; a null parent with
   * attachToParent true fails at addView.
   */
  @NonNull
  public static EnterPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_enter_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterPinBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // A break from any step below jumps past the return to the exception, with id naming the
    // failed lookup.
    missingId: {
      id = R.id.btnNext;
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

      // Checked last, so it is reported only when every earlier lookup succeeded.
      id = R.id.tvForgotPin;
      TextView forgotPinText = ViewBindings.findChildViewById(rootView, id);
      if (forgotPinText == null) {
        break missingId;
      }

      // Cast to LinearLayout; any other root type throws ClassCastException instead of the
      // missing-view error.
      return new EnterPinBinding((LinearLayout) rootView, nextButton, garletix, pinView, titleText,
          messageText, forgotPinText);
    }
    // getResourceName expands the int id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
