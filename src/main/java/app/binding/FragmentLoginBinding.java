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

/**
 * View binding for the login screen: the phone number field and the continue button.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextInputLayout tilPhone;
  @NonNull
  public final TextInputEditText etPhone;
  @NonNull
  public final MaterialButton btnContinue;

  private FragmentLoginBinding(@NonNull LinearLayout root, @NonNull TextInputLayout tilPhone, @NonNull TextInputEditText etPhone, @NonNull MaterialButton btnContinue) {
    this.root = root;
    this.tilPhone = tilPhone;
    this.etPhone = etPhone;
    this.btnContinue = btnContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    return new FragmentLoginBinding((LinearLayout) rootView,
        Bindings.<TextInputLayout>require(rootView, R.id.tilPhone),
        Bindings.<TextInputEditText>require(rootView, R.id.etPhone),
        Bindings.<MaterialButton>require(rootView, R.id.btnContinue));
  }
}
