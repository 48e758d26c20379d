package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the payment screen: what is paid towards which loan, and the pay button.
 */
public final class FragmentPaymentMethodBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextView tvLoanName;
  @NonNull
  public final TextView tvAmount;
  @NonNull
  public final MaterialButton btnPay;

  private FragmentPaymentMethodBinding(@NonNull LinearLayout root, @NonNull TextView tvLoanName, @NonNull TextView tvAmount, @NonNull MaterialButton btnPay) {
    this.root = root;
    this.tvLoanName = tvLoanName;
    this.tvAmount = tvAmount;
    this.btnPay = btnPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentMethodBinding bind(@NonNull View rootView) {
    return new FragmentPaymentMethodBinding((LinearLayout) rootView,
        Bindings.<TextView>require(rootView, R.id.tvLoanName),
        Bindings.<TextView>require(rootView, R.id.tvAmount),
        Bindings.<MaterialButton>require(rootView, R.id.btnPay));
  }
}
