package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the ID documents screen: front, back and selfie images with their pick buttons, and upload.
 */
public final class FragmentUploadDocsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageView ivFrontSide;
  @NonNull
  public final MaterialButton btnSelectFrontImage;
  @NonNull
  public final ImageView ivBackSide;
  @NonNull
  public final MaterialButton btnBackImage;
  @NonNull
  public final ImageView ivSelfie;
  @NonNull
  public final MaterialButton btnSelfieImage;
  @NonNull
  public final MaterialButton btnUpload;

  private FragmentUploadDocsBinding(@NonNull LinearLayout root, @NonNull ImageView ivFrontSide, @NonNull MaterialButton btnSelectFrontImage, @NonNull ImageView ivBackSide, @NonNull MaterialButton btnBackImage, @NonNull ImageView ivSelfie, @NonNull MaterialButton btnSelfieImage, @NonNull MaterialButton btnUpload) {
    this.root = root;
    this.ivFrontSide = ivFrontSide;
    this.btnSelectFrontImage = btnSelectFrontImage;
    this.ivBackSide = ivBackSide;
    this.btnBackImage = btnBackImage;
    this.ivSelfie = ivSelfie;
    this.btnSelfieImage = btnSelfieImage;
    this.btnUpload = btnUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentUploadDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadDocsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_upload_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadDocsBinding bind(@NonNull View rootView) {
    return new FragmentUploadDocsBinding((LinearLayout) rootView,
        Bindings.<ImageView>require(rootView, R.id.ivFrontSide),
        Bindings.<MaterialButton>require(rootView, R.id.btnSelectFrontImage),
        Bindings.<ImageView>require(rootView, R.id.ivBackSide),
        Bindings.<MaterialButton>require(rootView, R.id.btnBackImage),
        Bindings.<ImageView>require(rootView, R.id.ivSelfie),
        Bindings.<MaterialButton>require(rootView, R.id.btnSelfieImage),
        Bindings.<MaterialButton>require(rootView, R.id.btnUpload));
  }
}
