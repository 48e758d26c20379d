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
import com.google.android.material.chip.Chip;

/**
 * View binding for one loan or transaction row: icon, title, date, amount and status chip.
 */
public final class AccountItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView loanTitle;
  @NonNull
  public final TextView date;
  @NonNull
  public final TextView amount;
  @NonNull
  public final Chip chipStatus;

  private AccountItemBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull TextView loanTitle, @NonNull TextView date, @NonNull TextView amount, @NonNull Chip chipStatus) {
    this.root = root;
    this.icon = icon;
    this.loanTitle = loanTitle;
    this.date = date;
    this.amount = amount;
    this.chipStatus = chipStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemBinding bind(@NonNull View rootView) {
    return new AccountItemBinding((LinearLayout) rootView,
        Bindings.<ImageView>require(rootView, R.id.icon),
        Bindings.<TextView>require(rootView, R.id.loanTitle),
        Bindings.<TextView>require(rootView, R.id.date),
        Bindings.<TextView>require(rootView, R.id.amount),
        Bindings.<Chip>require(rootView, R.id.chipStatus));
  }
}
