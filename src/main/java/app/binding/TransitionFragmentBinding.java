package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the transactions screen: back, the share banner, the loader and the list.
 */
public final class TransitionFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageButton btnBack;
  @NonNull
  public final MaterialButton btnBannerAction;
  @NonNull
  public final ContentLoadingProgressBar loader;
  @NonNull
  public final RecyclerView rvTransaction;

  private TransitionFragmentBinding(@NonNull LinearLayout root, @NonNull ImageButton btnBack, @NonNull MaterialButton btnBannerAction, @NonNull ContentLoadingProgressBar loader, @NonNull RecyclerView rvTransaction) {
    this.root = root;
    this.btnBack = btnBack;
    this.btnBannerAction = btnBannerAction;
    this.loader = loader;
    this.rvTransaction = rvTransaction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TransitionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransitionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.transition_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransitionFragmentBinding bind(@NonNull View rootView) {
    return new TransitionFragmentBinding((LinearLayout) rootView,
        Bindings.<ImageButton>require(rootView, R.id.btnBack),
        Bindings.<MaterialButton>require(rootView, R.id.btnBannerAction),
        Bindings.<ContentLoadingProgressBar>require(rootView, R.id.loader),
        Bindings.<RecyclerView>require(rootView, R.id.rvTransaction));
  }
}
