/*
 * Holds typed references to the views of layout_select_loan_bottom_sheet: a ConstraintLayout root
 * with an image button, a material button, a shimmer-capable recycler view and a toolbar. The
 * inflate overloads create the root and hand it to bind. bind finds all four children in a fixed
 * order before it constructs the object, so every field of an instance refers to a view that was
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.button.MaterialButton;

public final class SelectLoanBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnSelect;

  @NonNull
  public final ShimmerRecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar3;

  /**
   * Takes the views as given. Only bind checks that each one was found, so direct callers must
   * pass real views from this layout.
   */
  public SelectLoanBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull MaterialButton btnSelect,
      @NonNull ShimmerRecyclerView recyclerView, @NonNull Toolbar toolbar3) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSelect = btnSelect;
    this.recyclerView = recyclerView;
    this.toolbar3 = toolbar3;
  }

  @NonNull
  public static SelectLoanBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A null result at any of the four lookups breaks to the error path. id was set right before
    // that lookup, so it identifies the missing view. If btnSelect and toolbar3 are both absent,
    // only btnSelect is reported, because it is looked up first.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      MaterialButton btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ShimmerRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar3;
      Toolbar toolbar3 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar3 == null) {
        break missingId;
      }

      // The cast happens after every lookup succeeds. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SelectLoanBottomSheetBinding((ConstraintLayout) rootView, btnClose, btnSelect,
          recyclerView, toolbar3);
    }
    // getResourceName supplies the readable name for the message, and throws
    // Resources.NotFoundException for an id these resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SelectLoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLoanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps layout parameters from parent while leaving
    // attachment to the branch below. That branch calls addView on parent, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_select_loan_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
