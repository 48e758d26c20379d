/*
 * Binds referral_item_layout, a MaterialCardView item with a status label, a content LinearLayout
 * and three texts for creation time, expiry and promo code. inflate builds the view, and bind
 * resolves the five children in a fixed order. bind fails with an exception that names the first
 * absent id. The three-argument inflate lets a parent supply layout params while the caller
 * decides whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.google.android.material.card.MaterialCardView;

public final class ReferralItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView root;
  /**
   * Typed as TextView even though its id is chipStatus.
   */
  @NonNull
  public final TextView statusChip;
  /**
   * From R.id.linearLayout.
   */
  @NonNull
  public final LinearLayout contentLayout;
  /**
   * createdAtText, expireText and promoCodeText come from tvCreateAt, tvExpire and tvPromoCode.
   */
  @NonNull
  public final TextView createdAtText;
  @NonNull
  public final TextView expireText;
  @NonNull
  public final TextView promoCodeText;

  /**
   * Keeps references only; bind is where the presence of each view is checked.
   */
  public ReferralItemBinding(@NonNull MaterialCardView rootView, @NonNull TextView statusChip,
          @NonNull LinearLayout contentLayout, @NonNull TextView createdAtText,
          @NonNull TextView expireText, @NonNull TextView promoCodeText) {
    this.root = rootView;
    this.statusChip = statusChip;
    this.contentLayout = contentLayout;
    this.createdAtText = createdAtText;
    this.expireText = expireText;
    this.promoCodeText = promoCodeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static ReferralItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferralItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the card as the returned view; with attach true the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.referral_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferralItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // The order of lookups decides which id is reported when several are missing.
    missingId: {
      id = R.id.chipStatus;
      TextView statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tvCreateAt;
      TextView createdAtText = ViewBindings.findChildViewById(rootView, id);
      if (createdAtText == null) {
        break missingId;
      }

      id = R.id.tvExpire;
      TextView expireText = ViewBindings.findChildViewById(rootView, id);
      if (expireText == null) {
        break missingId;
      }

      id = R.id.tvPromoCode;
      TextView promoCodeText = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a MaterialCardView.
      return new ReferralItemBinding((MaterialCardView) rootView, statusChip, contentLayout,
          createdAtText, expireText, promoCodeText);
    }
    // Example: chipStatus and linearLayout are found but tvCreateAt is absent, so id is
    // R.id.tvCreateAt and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
