/*
 * Wraps the loan-status layout, fragment_loan_status, rooted in a ConstraintLayout, in an object
 * holding typed references to ten child views. inflate builds the view tree and passes it to bind.
 * bind finds each child among the root's descendants in a fixed order and constructs the binding
 * only after all ten are found. Otherwise it throws with the resource name of the first id it
 * could not find. Every field is final and is set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentLoanStatusBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper that is itself a View. It is still a required child, so a
   * layout without barrier2 fails bind at the very first check.
   */
  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final MaterialButton btnHome;

  @NonNull
  public final LinearLayout layoutProcessing;

  @NonNull
  public final LinearLayout layoutResponseMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Toolbar toolbar2;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvResponseMessage;

  @NonNull
  public final TextView tvResponseTitle;

  /**
   * Copies the arguments into final fields without checking them. bind is the path that ensures
   * each one was found under rootView.
   */
  public FragmentLoanStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier2, @NonNull MaterialButton btnHome,
      @NonNull LinearLayout layoutProcessing, @NonNull LinearLayout layoutResponseMessage,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView, @NonNull Toolbar toolbar2,
      @NonNull TextView tvProgressText, @NonNull TextView tvResponseMessage,
      @NonNull TextView tvResponseTitle) {
    this.rootView = rootView;
    this.barrier2 = barrier2;
    this.btnHome = btnHome;
    this.layoutProcessing = layoutProcessing;
    this.layoutResponseMessage = layoutResponseMessage;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.toolbar2 = toolbar2;
    this.tvProgressText = tvProgressText;
    this.tvResponseMessage = tvResponseMessage;
    this.tvResponseTitle = tvResponseTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout cast from the view handed to bind, the root of the whole status
    // tree.
    return rootView;
  }

  @NonNull
  public static FragmentLoanStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root's layout_ attributes are not
    // applied against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoanStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. With true, LayoutInflater returns the parent, and bind
    // must receive the inflated root.
    View root = inflater.inflate(R.layout.fragment_loan_status, parent, false);
    if (attachToParent) {
      // The root is added as the parent's last child. A true attachToParent therefore requires a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoanStatusBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The barrier is checked first, so its absence is the first failure reported even when other
      // views are missing too.
      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.btnHome;
      MaterialButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.layoutProcessing;
      LinearLayout layoutProcessing = ViewBindings.findChildViewById(rootView, id);
      if (layoutProcessing == null) {
        break missingId;
      }

      id = R.id.layoutResponseMessage;
      LinearLayout layoutResponseMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutResponseMessage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      Toolbar toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvResponseMessage;
      TextView tvResponseMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseMessage == null) {
        break missingId;
      }

      id = R.id.tvResponseTitle;
      TextView tvResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseTitle == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups pass. A root other than a ConstraintLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new FragmentLoanStatusBinding((ConstraintLayout) rootView, barrier2, btnHome,
          layoutProcessing, layoutResponseMessage, recyclerView, textView, toolbar2,
          tvProgressText, tvResponseMessage, tvResponseTitle);
    }
    // id still holds the value assigned just before the failing lookup. For example, if toolbar2
    // is missing, the first six checks pass and the message names toolbar2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
