/*
 * Wraps the views of the fragment_accept_initial_terms_bottom_sheet layout so callers get typed
 * references to its buttons, card, toolbar and four text views without repeated lookups. Either
 * inflate method creates the layout and hands it to bind. bind finds every child by id, casts the
 * root to RelativeLayout and builds the instance. Callers that already hold an inflated view can
 * call bind directly. Any missing child makes bind throw instead of returning a partly filled
 * binding.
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
import com.google.android.material.card.MaterialCardView;

public final class AcceptInitialTermsBottomSheetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;
  @NonNull
  public final MaterialButton agreeButton;
  @NonNull
  public final ImageButton closeButton;
  @NonNull
  public final MaterialButton disagreeButton;
  /**
   * Filled from R.id.card; the field name differs from the resource id.
   */
  @NonNull
  public final MaterialCardView termsCard;
  /**
   * Filled from R.id.layoutButtons.
   */
  @NonNull
  public final ConstraintLayout buttonsLayout;
  @NonNull
  public final Toolbar toolbar;
  /**
   * termsText1 to termsText4 come from tvTerms1 to tvTerms4, in that order.
   */
  @NonNull
  public final TextView termsText1;
  @NonNull
  public final TextView termsText2;
  @NonNull
  public final TextView termsText3;
  @NonNull
  public final TextView termsText4;

  /**
   * Takes the views that bind already found and does no lookup or checking of its own, so a caller
   * building one directly must pass views from the same layout.
   */
  public AcceptInitialTermsBottomSheetBinding(@NonNull RelativeLayout rootView,
          @NonNull MaterialButton agreeButton, @NonNull ImageButton closeButton,
          @NonNull MaterialButton disagreeButton, @NonNull MaterialCardView termsCard,
          @NonNull ConstraintLayout buttonsLayout, @NonNull Toolbar toolbar,
          @NonNull TextView termsText1, @NonNull TextView termsText2, @NonNull TextView termsText3,
          @NonNull TextView termsText4) {
    this.root = rootView;
    this.agreeButton = agreeButton;
    this.closeButton = closeButton;
    this.disagreeButton = disagreeButton;
    this.termsCard = termsCard;
    this.buttonsLayout = buttonsLayout;
    this.toolbar = toolbar;
    this.termsText1 = termsText1;
    this.termsText2 = termsText2;
    this.termsText3 = termsText3;
    this.termsText4 = termsText4;
  }

  /**
   * Returns the outermost view of the inflated layout, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AcceptInitialTermsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static AcceptInitialTermsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent supply layout params. It also keeps the
    // returned view the layout's own root rather than the parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.fragment_accept_initial_terms_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout that holds all ten children; otherwise the cast or the
   * missing-id path throws.
   */
  @NonNull
  public static AcceptInitialTermsBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the resource that
    // was not found.
    missingId: {
      id = R.id.btnAgree;
      // findChildViewById returns null when no view under rootView carries this id, which sends
      // control to the error path.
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

      id = R.id.card;
      MaterialCardView termsCard = ViewBindings.findChildViewById(rootView, id);
      if (termsCard == null) {
        break missingId;
      }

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

      id = R.id.tvTerms1;
      TextView termsText1 = ViewBindings.findChildViewById(rootView, id);
      if (termsText1 == null) {
        break missingId;
      }

      id = R.id.tvTerms2;
      TextView termsText2 = ViewBindings.findChildViewById(rootView, id);
      if (termsText2 == null) {
        break missingId;
      }

      id = R.id.tvTerms3;
      TextView termsText3 = ViewBindings.findChildViewById(rootView, id);
      if (termsText3 == null) {
        break missingId;
      }

      id = R.id.tvTerms4;
      TextView termsText4 = ViewBindings.findChildViewById(rootView, id);
      if (termsText4 == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is another view type.
      return new AcceptInitialTermsBottomSheetBinding((RelativeLayout) rootView, agreeButton,
          closeButton, disagreeButton, termsCard, buttonsLayout, toolbar, termsText1, termsText2,
          termsText3, termsText4);
    }
    // Example: if btnAgree is found but btnClose is not, id still equals R.id.btnClose here, and
    // getResourceName turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
