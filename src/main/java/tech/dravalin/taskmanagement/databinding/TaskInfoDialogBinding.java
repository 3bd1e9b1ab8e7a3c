/*
 * Binds the task_info_dialog layout, a RelativeLayout holding twelve TextViews, and exposes each
 * one as a typed field. Either inflate overload inflates the layout and passes the root to bind.
 * bind resolves every TextView by id in a fixed order and builds the binding through the private
 * constructor only when all twelve exist. The instance stores the found views and keeps no other
 * state. getRoot returns the RelativeLayout to show.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

public final class TaskInfoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView assignedTo;

  @NonNull
  public final TextView assignedToId;

  @NonNull
  public final TextView assignedToIdLabel;

  @NonNull
  public final TextView assignedToLabel;

  @NonNull
  public final TextView createdBy;

  @NonNull
  public final TextView createdById;

  @NonNull
  public final TextView createdByIdLabel;

  @NonNull
  public final TextView createdByLabel;

  @NonNull
  public final TextView orgId;

  @NonNull
  public final TextView orgIdLabel;

  @NonNull
  public final TextView taskId;

  @NonNull
  public final TextView taskIdLabel;

  /**
   * The constructor is private, so each instance comes from bind and all twelve fields are
   * non-null.
   */
  private TaskInfoDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView assignedTo,
      @NonNull TextView assignedToId, @NonNull TextView assignedToIdLabel,
      @NonNull TextView assignedToLabel, @NonNull TextView createdBy,
      @NonNull TextView createdById, @NonNull TextView createdByIdLabel,
      @NonNull TextView createdByLabel, @NonNull TextView orgId, @NonNull TextView orgIdLabel,
      @NonNull TextView taskId, @NonNull TextView taskIdLabel) {
    this.rootView = rootView;
    this.assignedTo = assignedTo;
    this.assignedToId = assignedToId;
    this.assignedToIdLabel = assignedToIdLabel;
    this.assignedToLabel = assignedToLabel;
    this.createdBy = createdBy;
    this.createdById = createdById;
    this.createdByIdLabel = createdByIdLabel;
    this.createdByLabel = createdByLabel;
    this.orgId = orgId;
    this.orgIdLabel = orgIdLabel;
    this.taskId = taskId;
    this.taskIdLabel = taskIdLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params while inflating. The view is attached afterwards
    // by addView, which fails with a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.task_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskInfoDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Twelve ids are checked in the order written, from assigned_to to task_id_label. If org_id
    // and task_id were both missing, the exception would name org_id, because the first failure
    // ends the block.
    missingId: {
      id = R.id.assigned_to;
      // Each lookup's result is cast to TextView here. A view of another type under the id throws
      // ClassCastException rather than reaching the missing-view error.
      TextView assignedTo = rootView.findViewById(id);
      if (assignedTo == null) {
        break missingId;
      }

      id = R.id.assigned_to_id;
      TextView assignedToId = rootView.findViewById(id);
      if (assignedToId == null) {
        break missingId;
      }

      id = R.id.assigned_to_id_label;
      TextView assignedToIdLabel = rootView.findViewById(id);
      if (assignedToIdLabel == null) {
        break missingId;
      }

      id = R.id.assigned_to_label;
      TextView assignedToLabel = rootView.findViewById(id);
      if (assignedToLabel == null) {
        break missingId;
      }

      id = R.id.created_by;
      TextView createdBy = rootView.findViewById(id);
      if (createdBy == null) {
        break missingId;
      }

      id = R.id.created_by_id;
      TextView createdById = rootView.findViewById(id);
      if (createdById == null) {
        break missingId;
      }

      id = R.id.created_by_id_label;
      TextView createdByIdLabel = rootView.findViewById(id);
      if (createdByIdLabel == null) {
        break missingId;
      }

      id = R.id.created_by_label;
      TextView createdByLabel = rootView.findViewById(id);
      if (createdByLabel == null) {
        break missingId;
      }

      // The id goes through the lookups in sequence, so when a lookup fails, id still holds that
      // lookup's value for the message below.
      id = R.id.org_id;
      TextView orgId = rootView.findViewById(id);
      if (orgId == null) {
        break missingId;
      }

      id = R.id.org_id_label;
      TextView orgIdLabel = rootView.findViewById(id);
      if (orgIdLabel == null) {
        break missingId;
      }

      id = R.id.task_id;
      TextView taskId = rootView.findViewById(id);
      if (taskId == null) {
        break missingId;
      }

      id = R.id.task_id_label;
      TextView taskIdLabel = rootView.findViewById(id);
      if (taskIdLabel == null) {
        break missingId;
      }

      // The root is not searched for by id, so it must itself be a RelativeLayout for this cast to
      // succeed.
      return new TaskInfoDialogBinding((RelativeLayout) rootView, assignedTo, assignedToId,
          assignedToIdLabel, assignedToLabel, createdBy, createdById, createdByIdLabel,
          createdByLabel, orgId, orgIdLabel, taskId, taskIdLabel);
    }
    // getResourceName converts the integer id into its resource name, which is the only part of
    // the message identifying the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
