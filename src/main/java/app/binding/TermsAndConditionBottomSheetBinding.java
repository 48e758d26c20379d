/*
 * Gives typed access to layout_terms_and_condition_bottom_sheet, binding its two action buttons,
 * close button, button container, toolbar and one terms text under a RelativeLayout root. The
 * inflate overloads create the tree and delegate to bind. bind resolves the six children in a
 * fixed order and throws on the first absent id rather than returning a partial binding. It uses
 * the same ids as the initial terms binding but has no card and no numbered texts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the terms and conditions bottom sheet with Agree, Disagree and close buttons.
 */
public final class TermsAndConditionBottomSheetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;
  @NonNull
  public final MaterialButton agreeButton;
  @NonNull
  public final ImageButton closeButton;
  @NonNull
  public final MaterialButton disagreeButton;
  /**
   * From R.id.layoutButtons.
   */
  @NonNull
  public final ConstraintLayout buttonsLayout;
  @NonNull
  public final Toolbar toolbar;
  /**
   * From R.id.tvTerms, the only text view this layout requires.
   */
  @NonNull
  public final TextView termsText;

  /**
   * Views are stored as given; callers that bypass bind must pass views from the same layout.
   */
  public TermsAndConditionBottomSheetBinding(@NonNull RelativeLayout rootView,
          @NonNull MaterialButton agreeButton, @NonNull ImageButton closeButton,
          @NonNull MaterialButton disagreeButton, @NonNull ConstraintLayout buttonsLayout,
          @NonNull Toolbar toolbar, @NonNull TextView termsText) {
    this.root = rootView;
    this.agreeButton = agreeButton;
    this.closeButton = closeButton;
    this.disagreeButton = disagreeButton;
    this.buttonsLayout = buttonsLayout;
    this.toolbar = toolbar;
    this.termsText = termsText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static TermsAndConditionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsAndConditionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the RelativeLayout root; passing parent still lets it provide
    // layout params.
    View root = inflater.inflate(R.layout.layout_terms_and_condition_bottom_sheet, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsAndConditionBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Each step sets id before its lookup, so on a break id names the view that failed.
    missingId: {
      id = R.id.btnAgree;
      MaterialButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      MaterialButton disagreeButton = ViewBindings.findChildViewById(rootView, id);
      if (disagreeButton == null) {
        break missingId;
      }

      // The container lookup follows the three buttons, so a layout missing both a button and
      // layoutButtons reports the button.
      id = R.id.layoutButtons;
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for any other root type.
      return new TermsAndConditionBottomSheetBinding((RelativeLayout) rootView, agreeButton,
          closeButton, disagreeButton, buttonsLayout, toolbar, termsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; for example, a layout with no tvTerms produces a message
    // ending in id/tvTerms.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
