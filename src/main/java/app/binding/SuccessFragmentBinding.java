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
 * View binding for the payment success screen: the amount paid and the home button.
 */
public final class SuccessFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextView tvPrice;
  @NonNull
  public final MaterialButton btnHome;

  private SuccessFragmentBinding(@NonNull LinearLayout root, @NonNull TextView tvPrice, @NonNull MaterialButton btnHome) {
    this.root = root;
    this.tvPrice = tvPrice;
    this.btnHome = btnHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SuccessFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.success_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessFragmentBinding bind(@NonNull View rootView) {
    return new SuccessFragmentBinding((LinearLayout) rootView,
        Bindings.<TextView>require(rootView, R.id.tvPrice),
        Bindings.<MaterialButton>require(rootView, R.id.btnHome));
  }
}
