package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yogacp.garletix.view.Garletix;

/**
 * View binding for the pay-loan screen: the amount field, the keypad and the pay button.
 */
public final class PayLoanBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextInputLayout tilAmount;
  @NonNull
  public final TextInputEditText etAmount;
  @NonNull
  public final Garletix garletix;
  @NonNull
  public final MaterialButton btnPayLoan;

  private PayLoanBinding(@NonNull LinearLayout root, @NonNull TextInputLayout tilAmount, @NonNull TextInputEditText etAmount, @NonNull Garletix garletix, @NonNull MaterialButton btnPayLoan) {
    this.root = root;
    this.tilAmount = tilAmount;
    this.etAmount = etAmount;
    this.garletix = garletix;
    this.btnPayLoan = btnPayLoan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PayLoanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayLoanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_loan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayLoanBinding bind(@NonNull View rootView) {
    return new PayLoanBinding((LinearLayout) rootView,
        Bindings.<TextInputLayout>require(rootView, R.id.tilAmount),
        Bindings.<TextInputEditText>require(rootView, R.id.etAmount),
        Bindings.<Garletix>require(rootView, R.id.garletix),
        Bindings.<MaterialButton>require(rootView, R.id.btnPayLoan));
  }
}
