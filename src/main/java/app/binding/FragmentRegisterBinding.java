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
 * View binding for the register screen: name and email fields and the register button.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextInputLayout tilFirstName;
  @NonNull
  public final TextInputEditText etFirstName;
  @NonNull
  public final TextInputLayout tilLastName;
  @NonNull
  public final TextInputEditText etLastName;
  @NonNull
  public final TextInputLayout tilEmail;
  @NonNull
  public final TextInputEditText etEmail;
  @NonNull
  public final MaterialButton btnRegister;

  private FragmentRegisterBinding(@NonNull LinearLayout root, @NonNull TextInputLayout tilFirstName, @NonNull TextInputEditText etFirstName, @NonNull TextInputLayout tilLastName, @NonNull TextInputEditText etLastName, @NonNull TextInputLayout tilEmail, @NonNull TextInputEditText etEmail, @NonNull MaterialButton btnRegister) {
    this.root = root;
    this.tilFirstName = tilFirstName;
    this.etFirstName = etFirstName;
    this.tilLastName = tilLastName;
    this.etLastName = etLastName;
    this.tilEmail = tilEmail;
    this.etEmail = etEmail;
    this.btnRegister = btnRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    return new FragmentRegisterBinding((LinearLayout) rootView,
        Bindings.<TextInputLayout>require(rootView, R.id.tilFirstName),
        Bindings.<TextInputEditText>require(rootView, R.id.etFirstName),
        Bindings.<TextInputLayout>require(rootView, R.id.tilLastName),
        Bindings.<TextInputEditText>require(rootView, R.id.etLastName),
        Bindings.<TextInputLayout>require(rootView, R.id.tilEmail),
        Bindings.<TextInputEditText>require(rootView, R.id.etEmail),
        Bindings.<MaterialButton>require(rootView, R.id.btnRegister));
  }
}
