/*
 * Wraps the home layout, fragment_home, whose root is a SwipeRefreshLayout, in an object holding
 * typed references to eighteen child views plus the root. inflate builds the tree and passes it to
 * bind, which looks up each child by id and constructs the binding only when every lookup
 * succeeds. If a lookup fails, bind throws and names the first missing id. The root is exposed
 * twice, as rootView and as swipeRefreshLayout, and both refer to the same object. One field name
 * differs from the id it is filled from: tvSeeAll11 is read from the id tvseeAll, so renaming
 * either one needs care.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsatix.R;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnBannerAction;

  @NonNull
  public final LinearLayout btnGetLoan;

  @NonNull
  public final LinearLayout btnPayLoan;

  @NonNull
  public final ImageButton btnReferral;

  @NonNull
  public final CircleImageView ivUser;

  @NonNull
  public final TextView label;

  @NonNull
  public final CardView layoutBanner;

  @NonNull
  public final TextView name;

  @NonNull
  public final ShimmerRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Holds the same object as rootView. bind fills it by casting the root, not by an id lookup, so
   * any id named swipeRefreshLayout inside the layout plays no part here.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvBannerSubtitle;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvGetLoan;

  @NonNull
  public final TextView tvLoanLimit;

  @NonNull
  public final TextView tvPayLoan;

  @NonNull
  public final TextView tvSeeAll1;

  /**
   * Filled from the view whose id is tvseeAll, not from an id matching this field's name.
   */
  @NonNull
  public final TextView tvSeeAll11;

  /**
   * Assigns each argument to its field without checks. The rootView and swipeRefreshLayout
   * arguments are expected to be the same view, as bind passes them.
   */
  public FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnBannerAction, @NonNull LinearLayout btnGetLoan,
      @NonNull LinearLayout btnPayLoan, @NonNull ImageButton btnReferral,
      @NonNull CircleImageView ivUser, @NonNull TextView label, @NonNull CardView layoutBanner,
      @NonNull TextView name, @NonNull ShimmerRecyclerView recyclerView,
      @NonNull RelativeLayout relativeLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvBannerSubtitle, @NonNull TextView tvBannerTitle,
      @NonNull TextView tvGetLoan, @NonNull TextView tvLoanLimit, @NonNull TextView tvPayLoan,
      @NonNull TextView tvSeeAll1, @NonNull TextView tvSeeAll11) {
    this.rootView = rootView;
    this.btnBannerAction = btnBannerAction;
    this.btnGetLoan = btnGetLoan;
    this.btnPayLoan = btnPayLoan;
    this.btnReferral = btnReferral;
    this.ivUser = ivUser;
    this.label = label;
    this.layoutBanner = layoutBanner;
    this.name = name;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvBannerSubtitle = tvBannerSubtitle;
    this.tvBannerTitle = tvBannerTitle;
    this.tvGetLoan = tvGetLoan;
    this.tvLoanLimit = tvLoanLimit;
    this.tvPayLoan = tvPayLoan;
    this.tvSeeAll1 = tvSeeAll1;
    this.tvSeeAll11 = tvSeeAll11;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Returns the SwipeRefreshLayout at the top of the tree. It is the same object as
    // swipeRefreshLayout.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides later where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root and not the parent. The
    // parent, when given, only supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Manual attachment adds the root as the parent's last child. This needs a non-null parent
      // whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btnBannerAction;
      MaterialButton btnBannerAction = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerAction == null) {
        break missingId;
      }

      id = R.id.btnGetLoan;
      LinearLayout btnGetLoan = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLoan == null) {
        break missingId;
      }

      id = R.id.btnPayLoan;
      LinearLayout btnPayLoan = ViewBindings.findChildViewById(rootView, id);
      if (btnPayLoan == null) {
        break missingId;
      }

      id = R.id.btnReferral;
      ImageButton btnReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnReferral == null) {
        break missingId;
      }

      id = R.id.ivUser;
      CircleImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.layoutBanner;
      CardView layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ShimmerRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The root itself is used here, with no lookup and no null check, so this step can never
      // break out. A root that is not a SwipeRefreshLayout throws ClassCastException at this cast,
      // before the remaining seven lookups run.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tvBannerSubtitle;
      TextView tvBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvGetLoan;
      TextView tvGetLoan = ViewBindings.findChildViewById(rootView, id);
      if (tvGetLoan == null) {
        break missingId;
      }

      id = R.id.tvLoanLimit;
      TextView tvLoanLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLoanLimit == null) {
        break missingId;
      }

      id = R.id.tvPayLoan;
      TextView tvPayLoan = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLoan == null) {
        break missingId;
      }

      id = R.id.tvSeeAll1;
      TextView tvSeeAll1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll1 == null) {
        break missingId;
      }

      // The id differs in case from the local name. Lookup is by the int id, so the view must
      // carry the id tvseeAll, and tvSeeAll11 receives whatever view has it.
      id = R.id.tvseeAll;
      TextView tvSeeAll11 = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll11 == null) {
        break missingId;
      }

      // By this point all seventeen lookups have succeeded. The root is cast again for the
      // rootView argument, and that cast cannot fail because the earlier one passed.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, btnBannerAction, btnGetLoan,
          btnPayLoan, btnReferral, ivUser, label, layoutBanner, name, recyclerView, relativeLayout,
          swipeRefreshLayout, tvBannerSubtitle, tvBannerTitle, tvGetLoan, tvLoanLimit, tvPayLoan,
          tvSeeAll1, tvSeeAll11);
    }
    // This point is reached only by a break, with id left at the failed lookup. For example, if
    // ivUser is absent, the first four checks pass, the fifth breaks, and the message names
    // ivUser's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
