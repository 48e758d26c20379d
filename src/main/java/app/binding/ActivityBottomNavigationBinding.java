package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * View binding for the main screen: the navigation host above the bottom bar.
 */
public final class ActivityBottomNavigationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final BottomNavigationView bottomBar;

  private ActivityBottomNavigationBinding(@NonNull LinearLayout root, @NonNull BottomNavigationView bottomBar) {
    this.root = root;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomNavigationBinding bind(@NonNull View rootView) {
    return new ActivityBottomNavigationBinding((LinearLayout) rootView,
        Bindings.<BottomNavigationView>require(rootView, R.id.bottom_nav_bar));
  }
}
