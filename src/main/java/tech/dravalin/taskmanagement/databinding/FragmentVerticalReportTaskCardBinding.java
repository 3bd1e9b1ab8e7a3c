/*
 * Wraps the fragment_vertical_report_task_card layout in an object that exposes its card and five
 * TextViews as typed fields. Either inflate overload inflates the layout and passes the root to
 * bind. bind resolves each required child and hands them all to the private constructor. A
 * successful bind therefore guarantees that every field refers to a view inside the same root,
 * which getRoot returns.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import tech.dravalin.taskmanagement.R;

public final class FragmentVerticalReportTaskCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView taskAssignedTo;

  @NonNull
  public final TextView taskDate;

  @NonNull
  public final TextView taskDesc;

  @NonNull
  public final TextView taskStatus;

  @NonNull
  public final TextView taskTitle;

  /**
   * The constructor is private, so bind is the only way to obtain an instance and every field has
   * already passed its null check.
   */
  private FragmentVerticalReportTaskCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView card, @NonNull TextView taskAssignedTo,
      @NonNull TextView taskDate, @NonNull TextView taskDesc, @NonNull TextView taskStatus,
      @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.card = card;
    this.taskAssignedTo = taskAssignedTo;
    this.taskDate = taskDate;
    this.taskDesc = taskDesc;
    this.taskStatus = taskStatus;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalReportTaskCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalReportTaskCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that the inflater only borrows the parent's layout params.
    // The manual addView below then does the attaching, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vertical_report_task_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalReportTaskCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Six ids are checked in the order written. If task_date and task_title are both missing, the
    // exception names task_date, because its lookup comes earlier and stops the block.
    missingId: {
      id = R.id.card;
      // The result of findViewById is cast to the declared variable type. A view under R.id.card
      // that is not a MaterialCardView therefore fails with ClassCastException, not with a null.
      MaterialCardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.task_assigned_to;
      TextView taskAssignedTo = rootView.findViewById(id);
      if (taskAssignedTo == null) {
        break missingId;
      }

      id = R.id.task_date;
      TextView taskDate = rootView.findViewById(id);
      if (taskDate == null) {
        break missingId;
      }

      id = R.id.task_desc;
      TextView taskDesc = rootView.findViewById(id);
      if (taskDesc == null) {
        break missingId;
      }

      id = R.id.task_status;
      TextView taskStatus = rootView.findViewById(id);
      if (taskStatus == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed. The root is not searched
      // for by id.
      return new FragmentVerticalReportTaskCardBinding((LinearLayout) rootView, card,
          taskAssignedTo, taskDate, taskDesc, taskStatus, taskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
