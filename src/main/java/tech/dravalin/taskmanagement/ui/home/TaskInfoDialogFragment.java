/*
 * Shows the IDs of a task, its organisation, its creator and its assignee in a dialog, then fills
 * in the creator and assignee names when their Firestore documents load. It must be a child of
 * HomeFragment, which supplies the organisation. A copy re-created without a task closes itself at
 * once.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.FireUtils;

public class TaskInfoDialogFragment extends DialogFragment {

    private final Task task;
    private final String TAG = "TaskInfoDialogFragment";

    /**
     * Used by the framework to re-create the dialog (device turned, process restarted). The task is
     * not kept (an unassigned one cannot be parcelled), so that dialog closes itself.
     */
    public TaskInfoDialogFragment() {
        this(null);
    }

    public TaskInfoDialogFragment(Task task) {
        super(R.layout.task_info_dialog);
        this.task = task;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog re-created through the no-argument constructor has no task, so it closes before
        // any field is read.
        if (task == null) {
            dismiss();
            return;
        }

        ((TextView) view.findViewById(R.id.task_id)).setText(task.getId());
        ((TextView) view.findViewById(R.id.org_id)).setText(((HomeFragment) requireParentFragment())
                .getOrganisation().getId());
        ((TextView) view.findViewById(R.id.created_by_id)).setText(task.createdBy.getId());
        if (task.assignedTo != null) {
            ((TextView) view.findViewById(R.id.assigned_to_id)).setText(task.assignedTo.getId());
        } else {
            ((TextView) view.findViewById(R.id.assigned_to_id)).setText("Unassigned");
        }

        // Inside this lambda, the parameter named task is the Firestore fetch result and hides the
        // task field. The name is filled only when the document maps to a User.
        task.createdBy.get()
                .addOnCompleteListener(task ->
                        FireUtils.handleTask(task, TAG, documentSnapshot -> {
                            User creator;
                            creator = documentSnapshot.toObject(User.class);

                            if (creator != null) {
                                ((TextView) view.findViewById(R.id.created_by)).setText(creator.getName());
                            }
                        }));

        // this.task is the task field; with no assignee, both the ID and the name show as
        // unassigned.
        if (this.task.assignedTo != null) {
            task.assignedTo.get()
                    .addOnCompleteListener(assignedTask ->
                            FireUtils.handleTask(assignedTask, TAG, documentSnapshot -> {
                                User assignee;
                                assignee = documentSnapshot.toObject(User.class);

                                if (assignee != null) {
                                    ((TextView) view.findViewById(R.id.assigned_to)).setText(assignee.getName());
                                }
                            }));
        } else {
            ((TextView) view.findViewById(R.id.assigned_to)).setText(R.string.unassigned);
        }
    }
}
