package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the promo codes screen: back, the codes on offer, the applied ones and the apply button.
 */
public final class FragmentReferralCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageButton btnBack;
  @NonNull
  public final TextView tvAvailablePromos;
  @NonNull
  public final RecyclerView promoRecyclerView;
  @NonNull
  public final MaterialButton btnApplyCode;

  private FragmentReferralCodeBinding(@NonNull LinearLayout root, @NonNull ImageButton btnBack, @NonNull TextView tvAvailablePromos, @NonNull RecyclerView promoRecyclerView, @NonNull MaterialButton btnApplyCode) {
    this.root = root;
    this.btnBack = btnBack;
    this.tvAvailablePromos = tvAvailablePromos;
    this.promoRecyclerView = promoRecyclerView;
    this.btnApplyCode = btnApplyCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentReferralCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferralCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_referral_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferralCodeBinding bind(@NonNull View rootView) {
    return new FragmentReferralCodeBinding((LinearLayout) rootView,
        Bindings.<ImageButton>require(rootView, R.id.btnBack),
        Bindings.<TextView>require(rootView, R.id.tvAvailablePromos),
        Bindings.<RecyclerView>require(rootView, R.id.promoRecyclerView),
        Bindings.<MaterialButton>require(rootView, R.id.btnApplyCode));
  }
}
