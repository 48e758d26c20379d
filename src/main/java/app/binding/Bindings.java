package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Shared look-up for the view bindings written by hand.
 */
final class Bindings {
  private Bindings() {
  }

  /**
   * The child view with this id, or a NullPointerException naming the missing id.
   */
  @NonNull
  static <T extends View> T require(@NonNull View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
