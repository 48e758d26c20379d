package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.google.android.material.button.MaterialButton;
import com.yogacp.garletix.view.Garletix;

/**
 * View binding for the OTP screen: the code field, the countdown, resend and verify, and the keypad.
 */
public final class FragmentOtpVerificationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextView messageText;
  @NonNull
  public final EditText otpInput;
  @NonNull
  public final TextView countdownText;
  @NonNull
  public final MaterialButton resendButton;
  @NonNull
  public final MaterialButton btnVerify;
  @NonNull
  public final Garletix garletix;

  private FragmentOtpVerificationBinding(@NonNull LinearLayout root, @NonNull TextView messageText, @NonNull EditText otpInput, @NonNull TextView countdownText, @NonNull MaterialButton resendButton, @NonNull MaterialButton btnVerify, @NonNull Garletix garletix) {
    this.root = root;
    this.messageText = messageText;
    this.otpInput = otpInput;
    this.countdownText = countdownText;
    this.resendButton = resendButton;
    this.btnVerify = btnVerify;
    this.garletix = garletix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentOtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtpVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_otp_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpVerificationBinding bind(@NonNull View rootView) {
    return new FragmentOtpVerificationBinding((LinearLayout) rootView,
        Bindings.<TextView>require(rootView, R.id.textView2),
        Bindings.<EditText>require(rootView, R.id.otpInput),
        Bindings.<TextView>require(rootView, R.id.countdownText),
        Bindings.<MaterialButton>require(rootView, R.id.resendButton),
        Bindings.<MaterialButton>require(rootView, R.id.btnVerify),
        Bindings.<Garletix>require(rootView, R.id.garletix));
  }
}
