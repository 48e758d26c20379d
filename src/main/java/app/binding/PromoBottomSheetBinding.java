/*
 * Provides typed access to the promo_bottomsheet_laouyt layout, whose MaterialCardView root holds
 * a text input and a TextInputLayout. Inflating passes the new view to bind, which requires both
 * children and throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class PromoBottomSheetBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView root;
  /**
   * firstNameInput comes from R.id.etFirstName and firstNameLayout from R.id.tilFirstName.
   */
  @NonNull
  public final TextInputEditText firstNameInput;
  @NonNull
  public final TextInputLayout firstNameLayout;

  public PromoBottomSheetBinding(@NonNull MaterialCardView rootView,
          @NonNull TextInputEditText firstNameInput, @NonNull TextInputLayout firstNameLayout) {
    this.root = rootView;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static PromoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent. The view is inflated unattached and then added,
   * so bind receives the card root itself rather than the parent.
   */
  @NonNull
  public static PromoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promo_bottomsheet_laouyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    missingId: {
      // The input is looked up before its layout, so if both are absent the message names
      // etFirstName.
      id = R.id.etFirstName;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.tilFirstName;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws.
      return new PromoBottomSheetBinding((MaterialCardView) rootView, firstNameInput,
          firstNameLayout);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
