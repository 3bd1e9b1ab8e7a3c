/*
 * Wraps fragment_vertical_report_date_heading, whose root view is itself the date TextView, so
 * bind only checks and casts the root, and getRoot and dateTitle return the same object.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

/**
 * View binding for the fragment_vertical_report_date_heading layout, whose root is the date text.
 */
public final class FragmentVerticalReportDateHeadingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dateTitle;

  /**
   * Both arguments are the same TextView; dateTitle lets callers set the heading text by name.
   */
  private FragmentVerticalReportDateHeadingBinding(@NonNull TextView rootView,
      @NonNull TextView dateTitle) {
    this.rootView = rootView;
    this.dateTitle = dateTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalReportDateHeadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalReportDateHeadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vertical_report_date_heading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalReportDateHeadingBinding bind(@NonNull View rootView) {
    // The only failure check, since no child lookup runs and casting a null view would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the date_title view, so there is nothing to look up.
    TextView dateTitle = (TextView) rootView;

    // The cast throws ClassCastException when the view passed in is not a TextView, for example if
    // the layout's root were wrapped in a container.
    return new FragmentVerticalReportDateHeadingBinding((TextView) rootView, dateTitle);
  }
}
