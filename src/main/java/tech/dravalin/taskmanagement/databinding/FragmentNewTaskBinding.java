/*
 * Collects the fifteen views of the fragment_new_task form, whose root is a ScrollView. The form
 * has four Spinners (assignee, priority, repeat, status), each with a TextView label, plus a date
 * icon and label, three EditTexts for name, description and comments, and confirm and cancel
 * buttons. inflate builds the tree and passes it to bind. bind checks every id in alphabetical
 * order and throws a NullPointerException on the first one missing, so an instance exists only for
 * a complete tree.
 */
package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tech.dravalin.taskmanagement.R;

@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class FragmentNewTaskBinding implements ViewBinding {
    // getRoot returns this typed as a ScrollView, so callers can work with the scrolling container
    // without a cast.
    @NonNull private final ScrollView rootView;

    // Only the widget is held; this binding sets no adapter or selection on any Spinner.
    @NonNull
    public final Spinner assignTo;

    @NonNull
    public final TextView assignToLabel;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ImageView dateIcon;

    @NonNull
    public final TextView dateLabel;

    @NonNull
    public final Spinner priority;

    @NonNull
    public final TextView priorityLabel;

    @NonNull
    public final Spinner repeat;

    @NonNull
    public final TextView repeatLabel;

    @NonNull
    public final Spinner status;

    @NonNull
    public final TextView statusLabel;

    @NonNull
    public final EditText taskComments;

    @NonNull
    public final EditText taskDesc;

    @NonNull
    public final EditText taskName;

    // Parameter order matches both the field order and the argument list in bind. Swapping two
    // arguments of the same type, such as two Spinners, would still compile but would wire the
    // wrong widget to a field.
    private FragmentNewTaskBinding(
        @NonNull final ScrollView rootViewParam,
        @NonNull final Spinner assignTo,
        @NonNull final TextView assignToLabel,
        @NonNull final Button cancelButton,
        @NonNull final Button confirmButton,
        @NonNull final ImageView dateIcon,
        @NonNull final TextView dateLabel,
        @NonNull final Spinner priority,
        @NonNull final TextView priorityLabel,
        @NonNull final Spinner repeat,
        @NonNull final TextView repeatLabel,
        @NonNull final Spinner status,
        @NonNull final TextView statusLabel,
        @NonNull final EditText taskComments,
        @NonNull final EditText taskDesc,
        @NonNull final EditText taskName) {
        this.rootView = rootViewParam;
        this.assignTo = assignTo;
        this.assignToLabel = assignToLabel;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.dateIcon = dateIcon;
        this.dateLabel = dateLabel;
        this.priority = priority;
        this.priorityLabel = priorityLabel;
        this.repeat = repeat;
        this.repeatLabel = repeatLabel;
        this.status = status;
        this.statusLabel = statusLabel;
        this.taskComments = taskComments;
        this.taskDesc = taskDesc;
        this.taskName = taskName;
    }

    // Returns the same ScrollView that bind received from inflate or from the caller.
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewTaskBinding inflate(@NonNull final LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root's layout params are not derived
        // from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewTaskBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params suited to
        // that parent. addView below then attaches it only when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_new_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewTaskBinding bind(@NonNull final View rootView) {

        // Each block below follows one pattern: look up the id, and throw with the resource name
        // if it is absent. A new required view needs a block here, a constructor parameter and a
        // field.
        final int idAssignTo = R.id.assign_to;
        final Spinner assignTo = rootView.findViewById(idAssignTo);
        if (assignTo == null) {
            final String missingId = rootView.getResources().getResourceName(idAssignTo);
            // For example, if assign_to were removed from the layout, the message would end with
            // its full name, such as package:id/assign_to, and no later view would be looked up.
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idAssignToLabel = R.id.assign_to_label;
        final TextView assignToLabel = rootView.findViewById(idAssignToLabel);
        if (assignToLabel == null) {
            final String missingId = rootView.getResources().getResourceName(idAssignToLabel);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // Both buttons are required; this binding attaches no click listeners and leaves that to
        // the caller.
        final int idCancelButton = R.id.cancel_button;
        final Button cancelButton = rootView.findViewById(idCancelButton);
        if (cancelButton == null) {
            final String missingId = rootView.getResources().getResourceName(idCancelButton);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idConfirmButton = R.id.confirm_button;
        final Button confirmButton = rootView.findViewById(idConfirmButton);
        if (confirmButton == null) {
            final String missingId = rootView.getResources().getResourceName(idConfirmButton);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // The date is represented only by these two widgets; the binding itself holds no date
        // value.
        final int idDateIcon = R.id.date_icon;
        final ImageView dateIcon = rootView.findViewById(idDateIcon);
        if (dateIcon == null) {
            final String missingId = rootView.getResources().getResourceName(idDateIcon);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idDateLabel = R.id.date_label;
        final TextView dateLabel = rootView.findViewById(idDateLabel);
        if (dateLabel == null) {
            final String missingId = rootView.getResources().getResourceName(idDateLabel);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // The generic findViewById casts on assignment, so an id that names a view other than a
        // Spinner throws ClassCastException instead of returning null.
        final int idPriority = R.id.priority;
        final Spinner priority = rootView.findViewById(idPriority);
        if (priority == null) {
            final String missingId = rootView.getResources().getResourceName(idPriority);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idPriorityLabel = R.id.priority_label;
        final TextView priorityLabel = rootView.findViewById(idPriorityLabel);
        if (priorityLabel == null) {
            final String missingId = rootView.getResources().getResourceName(idPriorityLabel);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // repeat and status follow the same Spinner-then-label pairing as assign_to and priority.
        final int idRepeat = R.id.repeat;
        final Spinner repeat = rootView.findViewById(idRepeat);
        if (repeat == null) {
            final String missingId = rootView.getResources().getResourceName(idRepeat);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idRepeatLabel = R.id.repeat_label;
        final TextView repeatLabel = rootView.findViewById(idRepeatLabel);
        if (repeatLabel == null) {
            final String missingId = rootView.getResources().getResourceName(idRepeatLabel);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idStatus = R.id.status;
        final Spinner status = rootView.findViewById(idStatus);
        if (status == null) {
            final String missingId = rootView.getResources().getResourceName(idStatus);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idStatusLabel = R.id.status_label;
        final TextView statusLabel = rootView.findViewById(idStatusLabel);
        if (statusLabel == null) {
            final String missingId = rootView.getResources().getResourceName(idStatusLabel);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // The three text fields are bound last; their contents are neither read nor validated
        // here.
        final int idTaskComments = R.id.task_comments;
        final EditText taskComments = rootView.findViewById(idTaskComments);
        if (taskComments == null) {
            final String missingId = rootView.getResources().getResourceName(idTaskComments);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idTaskDesc = R.id.task_desc;
        final EditText taskDesc = rootView.findViewById(idTaskDesc);
        if (taskDesc == null) {
            final String missingId = rootView.getResources().getResourceName(idTaskDesc);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final int idTaskName = R.id.task_name;
        final EditText taskName = rootView.findViewById(idTaskName);
        if (taskName == null) {
            final String missingId = rootView.getResources().getResourceName(idTaskName);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // By this point all fifteen views are confirmed non-null, so the constructor's NonNull
        // annotations hold. The root cast assumes the layout's outermost element is a ScrollView.
        return new FragmentNewTaskBinding((ScrollView) rootView, assignTo, assignToLabel,
            cancelButton, confirmButton, dateIcon, dateLabel, priority, priorityLabel, repeat,
            repeatLabel, status, statusLabel, taskComments, taskDesc, taskName);
    }
}
