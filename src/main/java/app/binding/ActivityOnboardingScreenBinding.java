package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the onboarding screen: the pager, its dots and the next button.
 */
public final class ActivityOnboardingScreenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ViewPager2 onboardingViewPager;
  @NonNull
  public final LinearLayout indicatorsLayout;
  @NonNull
  public final MaterialButton btnNext;

  private ActivityOnboardingScreenBinding(@NonNull LinearLayout root, @NonNull ViewPager2 onboardingViewPager, @NonNull LinearLayout indicatorsLayout, @NonNull MaterialButton btnNext) {
    this.root = root;
    this.onboardingViewPager = onboardingViewPager;
    this.indicatorsLayout = indicatorsLayout;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityOnboardingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_onboarding_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingScreenBinding bind(@NonNull View rootView) {
    return new ActivityOnboardingScreenBinding((LinearLayout) rootView,
        Bindings.<ViewPager2>require(rootView, R.id.onboardingViewPager),
        Bindings.<LinearLayout>require(rootView, R.id.indicatorsLayout),
        Bindings.<MaterialButton>require(rootView, R.id.btnNext));
  }
}
