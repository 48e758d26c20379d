/*
 * Wraps shimmer_acount_item_layout, a RelativeLayout row with a circular icon and amount, date and
 * loan title texts. The inflate methods create the row and pass it to bind. bind finds the four
 * children by id and, if any is missing, throws an exception naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ShimmerAccountItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;
  /**
   * From R.id.ivIcon, typed as the library's CircleImageView.
   */
  @NonNull
  public final CircleImageView iconImage;
  @NonNull
  public final TextView amountText;
  @NonNull
  public final TextView dateText;
  /**
   * From R.id.tvLoanTitle; amountText and dateText come from tvAmount and tvDate.
   */
  @NonNull
  public final TextView loanTitleText;

  /**
   * Stores the views as passed, with no null or type checks here.
   */
  public ShimmerAccountItemBinding(@NonNull RelativeLayout rootView,
          @NonNull CircleImageView iconImage, @NonNull TextView amountText,
          @NonNull TextView dateText, @NonNull TextView loanTitleText) {
    this.root = rootView;
    this.iconImage = iconImage;
    this.amountText = amountText;
    this.dateText = dateText;
    this.loanTitleText = loanTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * No parent, so the row's root gets no parent-derived layout params.
   */
  @NonNull
  public static ShimmerAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done afterwards, only when asked, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_acount_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerAccountItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Skips to the throw as soon as a lookup returns null, so later ids are never looked up.
    missingId: {
      id = R.id.ivIcon;
      CircleImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tvLoanTitle;
      TextView loanTitleText = ViewBindings.findChildViewById(rootView, id);
      if (loanTitleText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ShimmerAccountItemBinding((RelativeLayout) rootView, iconImage, amountText, dateText,
          loanTitleText);
    }
    // If only tvDate is missing, id is R.id.tvDate at this point and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
