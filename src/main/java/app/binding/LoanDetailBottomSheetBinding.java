/*
 * Holds typed references to the views of layout_loan_detail_bottom_sheet: a NestedScrollView root
 * holding one image button and eight text views. The inflate overloads produce the root and pass
 * it to bind. bind resolves all nine children in declaration order and builds the object only when
 * every lookup succeeds. Otherwise it throws an exception naming the first id that was not found,
 * so a constructed instance never holds an unresolved view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;

public final class LoanDetailBottomSheetBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView tvAmountToReceive;

  @NonNull
  public final TextView tvInterestCharged;

  @NonNull
  public final TextView tvProcessingFee;

  @NonNull
  public final TextView tvRequestedAmount;

  @NonNull
  public final TextView tvRiskManagementFee;

  @NonNull
  public final TextView tvServiceFee;

  @NonNull
  public final TextView tvTotalAmountDue;

  @NonNull
  public final TextView tvTransactionFee;

  /**
   * Assigns the views without checking them. bind is the route that proves each one exists in the
   * layout, so direct callers must supply views that are really present.
   */
  public LoanDetailBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton btnClose, @NonNull TextView tvAmountToReceive,
      @NonNull TextView tvInterestCharged, @NonNull TextView tvProcessingFee,
      @NonNull TextView tvRequestedAmount, @NonNull TextView tvRiskManagementFee,
      @NonNull TextView tvServiceFee, @NonNull TextView tvTotalAmountDue,
      @NonNull TextView tvTransactionFee) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvAmountToReceive = tvAmountToReceive;
    this.tvInterestCharged = tvInterestCharged;
    this.tvProcessingFee = tvProcessingFee;
    this.tvRequestedAmount = tvRequestedAmount;
    this.tvRiskManagementFee = tvRiskManagementFee;
    this.tvServiceFee = tvServiceFee;
    this.tvTotalAmountDue = tvTotalAmountDue;
    this.tvTransactionFee = tvTransactionFee;
  }

  @NonNull
  public static LoanDetailBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each null lookup jumps past the return to the error path. Since id is set just before each
    // lookup, it still holds the failing id at that point. For example, if only tvRequestedAmount
    // is missing, the first four lookups pass, the fifth breaks, and the message names
    // tvRequestedAmount.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvAmountToReceive;
      TextView tvAmountToReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountToReceive == null) {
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

      id = R.id.tvRequestedAmount;
      TextView tvRequestedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestedAmount == null) {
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

      // The root is cast only after all nine children are found. If the root is not a
      // NestedScrollView, this throws ClassCastException rather than the missing-view error.
      return new LoanDetailBottomSheetBinding((NestedScrollView) rootView, btnClose,
          tvAmountToReceive, tvInterestCharged, tvProcessingFee, tvRequestedAmount,
          tvRiskManagementFee, tvServiceFee, tvTotalAmountDue, tvTransactionFee);
    }
    // getResourceName converts the id into its readable resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoanDetailBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root's layout_ attributes from the layout file are not applied
    // to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoanDetailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters and never attaches the view itself.
    // Attaching is left to the explicit branch below, so the view is added at most once.
    View root = inflater.inflate(R.layout.layout_loan_detail_bottom_sheet, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent fails at addView. Callers must pass a parent
      // whenever they ask for attachment.
      parent.addView(root);
    }
    // The new root is always passed through bind, whether or not it was attached.
    return bind(root);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
