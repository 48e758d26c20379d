/*
 * Wraps the shimmer_item_select_loan_layout layout, a RelativeLayout root with two required
 * TextViews, as a typed binding. inflate builds the tree and passes it to bind. bind looks up
 * radio and then tvRequestedAmount, and constructs the binding only if both are found. If either
 * is absent, bind throws naming the first one that failed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;

public final class ShimmerItemSelectLoanLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as a TextView despite its name. The view found under the radio id must be a TextView or
   * a subclass of it.
   */
  @NonNull
  public final TextView radio;

  @NonNull
  public final TextView tvRequestedAmount;

  public ShimmerItemSelectLoanLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView radio, @NonNull TextView tvRequestedAmount) {
    this.rootView = rootView;
    this.radio = radio;
    this.tvRequestedAmount = tvRequestedAmount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemSelectLoanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemSelectLoanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned for bind rather than the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.shimmer_item_select_loan_layout, parent, false);
    if (attachToParent) {
      // The root is appended as the parent's last child. This needs a non-null parent when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemSelectLoanLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // radio is checked first, so if both views are missing, the exception names radio.
      id = R.id.radio;
      TextView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.tvRequestedAmount;
      TextView tvRequestedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestedAmount == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new ShimmerItemSelectLoanLayoutBinding((RelativeLayout) rootView, radio,
          tvRequestedAmount);
    }
    // id holds whichever of the two ids failed. For example, if radio is present but
    // tvRequestedAmount is not, the message names tvRequestedAmount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
