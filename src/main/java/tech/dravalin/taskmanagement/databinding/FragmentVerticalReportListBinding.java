/*
 * Holds typed references to the views of the fragment_vertical_report_list layout so callers skip
 * per-view lookups. Both inflate overloads inflate that layout and pass its root to bind. bind
 * finds the RecyclerView and the progress bar and builds the binding through the private
 * constructor. bind can also wrap a root inflated elsewhere, and getRoot hands that root back for
 * display.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

public final class FragmentVerticalReportListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ContentLoadingProgressBar loading;

  private FragmentVerticalReportListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView list, @NonNull ContentLoadingProgressBar loading) {
    this.rootView = rootView;
    this.list = list;
    this.loading = loading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalReportListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params.
    // Because the root is added by hand below, parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_vertical_report_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalReportListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // The lookups run in order, so if both views are absent the exception names list, because it
    // is checked first.
    missingId: {
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout. Any other root type fails here
      // with ClassCastException instead of the missing-view error.
      return new FragmentVerticalReportListBinding((RelativeLayout) rootView, list, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
