package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsatix.R;
import com.github.vipulasri.timelineview.TimelineView;

/**
 * View binding for one step of a loan's timeline: the marker line and the step's text.
 */
public final class ItemTimelineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TimelineView timeline;
  @NonNull
  public final TextView text;

  private ItemTimelineBinding(@NonNull LinearLayout root, @NonNull TimelineView timeline, @NonNull TextView text) {
    this.root = root;
    this.timeline = timeline;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineBinding bind(@NonNull View rootView) {
    return new ItemTimelineBinding((LinearLayout) rootView,
        Bindings.<TimelineView>require(rootView, R.id.timeline),
        Bindings.<TextView>require(rootView, R.id.text));
  }
}
