package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;

/**
 * View binding for one loan to pay: a radio button and the amount owed.
 */
public final class ItemSelectLoanBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final CompoundButton radio;
  @NonNull
  public final TextView requestedAmount;

  private ItemSelectLoanBinding(@NonNull LinearLayout root, @NonNull CompoundButton radio, @NonNull TextView requestedAmount) {
    this.root = root;
    this.radio = radio;
    this.requestedAmount = requestedAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSelectLoanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectLoanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_loan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectLoanBinding bind(@NonNull View rootView) {
    return new ItemSelectLoanBinding((LinearLayout) rootView,
        Bindings.<CompoundButton>require(rootView, R.id.radio),
        Bindings.<TextView>require(rootView, R.id.requestedAmount));
  }
}
