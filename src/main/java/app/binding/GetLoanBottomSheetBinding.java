/*
 * Holds typed references to the views of layout_get_loan_bottom_sheet, whose NestedScrollView root
 * contains an image button, a material button, a text input field with its wrapping input layout,
 * a ConstraintLayout, a LinearLayout, a shimmer layout and ten text views. Both inflate overloads
 * funnel into bind, and bind can also wrap a root inflated elsewhere. bind looks up all seventeen
 * children in a fixed order and builds the object only when every one is found. A caller therefore
 * never gets a partly filled instance: it either receives every view or gets an exception naming
 * the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class GetLoanBottomSheetBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnGetLoan;

  @NonNull
  public final TextInputEditText etLoanPurpose;

  @NonNull
  public final ConstraintLayout layoutAppliedPromo;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextInputLayout tilLoanPurpose;

  @NonNull
  public final TextView tvAmountToReceive;

  @NonNull
  public final TextView tvAppliedPromo;

  @NonNull
  public final TextView tvInterestCharged;

  @NonNull
  public final TextView tvProcessingFee;

  @NonNull
  public final TextView tvRequestedAmountV2;

  @NonNull
  public final TextView tvRiskManagementFee;

  @NonNull
  public final TextView tvServiceFee;

  @NonNull
  public final TextView tvTotalAmountDue;

  @NonNull
  public final TextView tvTransactionFee;

  /**
   * Stores the views exactly as given, with no checks. Only bind guarantees that each argument was
   * actually found in the layout, so code that calls this constructor directly takes on that duty.
   */
  public GetLoanBottomSheetBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnGetLoan, @NonNull TextInputEditText etLoanPurpose,
      @NonNull ConstraintLayout layoutAppliedPromo, @NonNull LinearLayout mainLayout,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView textView5,
      @NonNull TextInputLayout tilLoanPurpose, @NonNull TextView tvAmountToReceive,
      @NonNull TextView tvAppliedPromo, @NonNull TextView tvInterestCharged,
      @NonNull TextView tvProcessingFee, @NonNull TextView tvRequestedAmountV2,
      @NonNull TextView tvRiskManagementFee, @NonNull TextView tvServiceFee,
      @NonNull TextView tvTotalAmountDue, @NonNull TextView tvTransactionFee) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGetLoan = btnGetLoan;
    this.etLoanPurpose = etLoanPurpose;
    this.layoutAppliedPromo = layoutAppliedPromo;
    this.mainLayout = mainLayout;
    this.shimmerLayout = shimmerLayout;
    this.textView5 = textView5;
    this.tilLoanPurpose = tilLoanPurpose;
    this.tvAmountToReceive = tvAmountToReceive;
    this.tvAppliedPromo = tvAppliedPromo;
    this.tvInterestCharged = tvInterestCharged;
    this.tvProcessingFee = tvProcessingFee;
    this.tvRequestedAmountV2 = tvRequestedAmountV2;
    this.tvRiskManagementFee = tvRiskManagementFee;
    this.tvServiceFee = tvServiceFee;
    this.tvTotalAmountDue = tvTotalAmountDue;
    this.tvTransactionFee = tvTransactionFee;
  }

  @NonNull
  public static GetLoanBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Every failed lookup breaks to the error path after this block, and id is overwritten before
    // each lookup, so it names the view that was not found. The order decides which view is
    // reported: if both etLoanPurpose and tvServiceFee are absent, the break happens at
    // etLoanPurpose and the message names that id.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGetLoan;
      MaterialButton btnGetLoan = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLoan == null) {
        break missingId;
      }

      id = R.id.etLoanPurpose;
      TextInputEditText etLoanPurpose = ViewBindings.findChildViewById(rootView, id);
      if (etLoanPurpose == null) {
        break missingId;
      }

      id = R.id.layoutAppliedPromo;
      ConstraintLayout layoutAppliedPromo = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppliedPromo == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tilLoanPurpose;
      TextInputLayout tilLoanPurpose = ViewBindings.findChildViewById(rootView, id);
      if (tilLoanPurpose == null) {
        break missingId;
      }

      id = R.id.tvAmountToReceive;
      TextView tvAmountToReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountToReceive == null) {
        break missingId;
      }

      id = R.id.tvAppliedPromo;
      TextView tvAppliedPromo = ViewBindings.findChildViewById(rootView, id);
      if (tvAppliedPromo == null) {
        break missingId;
      }

      id = R.id.tvInterestCharged;
      TextView tvInterestCharged = ViewBindings.findChildViewById(rootView, id);
      if (tvInterestCharged == null) {
        break missingId;
      }

      id = R.id.tvProcessingFee;
      TextView tvProcessingFee = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessingFee == null) {
        break missingId;
      }

      id = R.id.tvRequestedAmountV2;
      TextView tvRequestedAmountV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestedAmountV2 == null) {
        break missingId;
      }

      id = R.id.tvRiskManagementFee;
      TextView tvRiskManagementFee = ViewBindings.findChildViewById(rootView, id);
      if (tvRiskManagementFee == null) {
        break missingId;
      }

      id = R.id.tvServiceFee;
      TextView tvServiceFee = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFee == null) {
        break missingId;
      }

      id = R.id.tvTotalAmountDue;
      TextView tvTotalAmountDue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmountDue == null) {
        break missingId;
      }

      id = R.id.tvTransactionFee;
      TextView tvTransactionFee = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionFee == null) {
        break missingId;
      }

      // The cast runs only after all seventeen lookups succeed. A root of any type other than
      // NestedScrollView throws ClassCastException here rather than the missing-view message.
      return new GetLoanBottomSheetBinding((NestedScrollView) rootView, btnClose, btnGetLoan,
          etLoanPurpose, layoutAppliedPromo, mainLayout, shimmerLayout, textView5, tilLoanPurpose,
          tvAmountToReceive, tvAppliedPromo, tvInterestCharged, tvProcessingFee,
          tvRequestedAmountV2, tvRiskManagementFee, tvServiceFee, tvTotalAmountDue,
          tvTransactionFee);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GetLoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout_ attributes
    // against, so they are dropped. Use the three-argument form when the sheet's own size
    // attributes matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetLoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the same view is never added twice when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_get_loan_bottom_sheet, parent, false);
    if (attachToParent) {
      // This branch requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    // bind runs on the fresh root whether or not it was attached. A layout file missing any
    // required id therefore fails here with the NullPointerException.
    return bind(root);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
