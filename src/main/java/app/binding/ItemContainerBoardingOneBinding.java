package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;

/**
 * View binding for one onboarding page: an image, a title and a description.
 */
public final class ItemContainerBoardingOneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageView imageOnboarding;
  @NonNull
  public final TextView textTitle;
  @NonNull
  public final TextView textDescription;

  private ItemContainerBoardingOneBinding(@NonNull LinearLayout root, @NonNull ImageView imageOnboarding, @NonNull TextView textTitle, @NonNull TextView textDescription) {
    this.root = root;
    this.imageOnboarding = imageOnboarding;
    this.textTitle = textTitle;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemContainerBoardingOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContainerBoardingOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_container_boarding_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContainerBoardingOneBinding bind(@NonNull View rootView) {
    return new ItemContainerBoardingOneBinding((LinearLayout) rootView,
        Bindings.<ImageView>require(rootView, R.id.imageOnboarding),
        Bindings.<TextView>require(rootView, R.id.textTitle),
        Bindings.<TextView>require(rootView, R.id.textDescription));
  }
}
