/*
 * Wraps the get-loan layout, fragment_getloan, in an object holding typed references to its root
 * LinearLayout and nine child views, so callers read fields instead of repeating findViewById. A
 * caller either passes a LayoutInflater to inflate, which builds the view tree and hands it to
 * bind, or passes an already built tree straight to bind. bind resolves every child by id before
 * it constructs anything, so an instance exists only when all nine views were found. Otherwise
 * bind throws, naming the first id that was absent. Every field is final and is set once in the
 * constructor.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yogacp.garletix.view.Garletix;

public final class FragmentGetLoanBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGetLoan;

  @NonNull
  public final Garletix garletix;

  @NonNull
  public final TextInputEditText etAmount;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextInputLayout tilAmount;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvLoanLimit;

  @NonNull
  public final TextView tvMsgMaxLoan;

  /**
   * Stores the views exactly as given and does no lookup or checking of its own. bind is the path
   * that finds each one among rootView's descendants before calling this.
   */
  public FragmentGetLoanBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnGetLoan,
      @NonNull Garletix garletix, @NonNull TextInputEditText etAmount, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextInputLayout tilAmount,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvLoanLimit,
      @NonNull TextView tvMsgMaxLoan) {
    this.rootView = rootView;
    this.btnGetLoan = btnGetLoan;
    this.garletix = garletix;
    this.etAmount = etAmount;
    this.textView = textView;
    this.textView2 = textView2;
    this.tilAmount = tilAmount;
    this.tvErrorMessage = tvErrorMessage;
    this.tvLoanLimit = tvLoanLimit;
    this.tvMsgMaxLoan = tvMsgMaxLoan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from the view it was given, which is the top of the
    // tree whose children the other fields hold.
    return rootView;
  }

  @NonNull
  public static FragmentGetLoanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes from XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGetLoanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching. With true, LayoutInflater would return
    // the parent rather than the inflated root, and bind needs the root. A non-null parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_getloan, parent, false);
    if (attachToParent) {
      // The root is attached by hand here and becomes the parent's last child. A true
      // attachToParent therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGetLoanBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnGetLoan;
      MaterialButton btnGetLoan = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLoan == null) {
        break missingId;
      }

      id = R.id.garletix;
      Garletix garletix = ViewBindings.findChildViewById(rootView, id);
      if (garletix == null) {
        break missingId;
      }

      id = R.id.etAmount;
      TextInputEditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tilAmount;
      TextInputLayout tilAmount = ViewBindings.findChildViewById(rootView, id);
      if (tilAmount == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvLoanLimit;
      TextView tvLoanLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLoanLimit == null) {
        break missingId;
      }

      id = R.id.tvMsgMaxLoan;
      TextView tvMsgMaxLoan = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgMaxLoan == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A root of another type throws
      // ClassCastException here, after all nine children were already found.
      return new FragmentGetLoanBinding((LinearLayout) rootView, btnGetLoan, garletix, etAmount,
          textView, textView2, tilAmount, tvErrorMessage, tvLoanLimit, tvMsgMaxLoan);
    }
    // This point is reached only through a break, with id holding the first id whose lookup
    // returned null. getResourceName turns that int into the package:type/entry form for the
    // message; for example, if etAmount is absent, the search stops at the third check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
