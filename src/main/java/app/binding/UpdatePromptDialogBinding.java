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

/**
 * View binding for the update prompt: an update and a close button under a LinearLayout root.
 */
public final class UpdatePromptDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialButton btnClose;
  @NonNull
  public final MaterialButton btnUpdate;

  private UpdatePromptDialogBinding(@NonNull LinearLayout root, @NonNull MaterialButton btnClose, @NonNull MaterialButton btnUpdate) {
    this.root = root;
    this.btnClose = btnClose;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UpdatePromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.update_prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePromptDialogBinding bind(@NonNull View rootView) {
    return new UpdatePromptDialogBinding((LinearLayout) rootView,
        Bindings.<MaterialButton>require(rootView, R.id.btnClose),
        Bindings.<MaterialButton>require(rootView, R.id.btnUpdate));
  }
}
