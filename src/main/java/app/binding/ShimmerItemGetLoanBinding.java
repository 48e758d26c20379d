/*
 * Wraps the shimmer_item_get_loan_loan layout, a RelativeLayout root with one required TextView,
 * as a typed binding. inflate builds the tree and passes it to bind, which looks up
 * tvRequestedAmount. bind returns the binding when that view is found and otherwise throws with
 * the resource name of its id.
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

public final class ShimmerItemGetLoanBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvRequestedAmount;

  public ShimmerItemGetLoanBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvRequestedAmount) {
    this.rootView = rootView;
    this.tvRequestedAmount = tvRequestedAmount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemGetLoanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemGetLoanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated RelativeLayout, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.shimmer_item_get_loan_loan, parent, false);
    if (attachToParent) {
      // The root is added as the parent's last child. A true attachToParent therefore needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemGetLoanBinding bind(@NonNull View rootView) {
    int id;
    // With a single child, the labelled block has one exit. Breaking means tvRequestedAmount was
    // not found among the root's descendants.
    missingId: {
      id = R.id.tvRequestedAmount;
      TextView tvRequestedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestedAmount == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new ShimmerItemGetLoanBinding((RelativeLayout) rootView, tvRequestedAmount);
    }
    // id can only be tvRequestedAmount here, so the message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
