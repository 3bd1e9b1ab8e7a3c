/*
 * Binds each Task in a list to a row that shows its name (with the organisation name when it has
 * one), a priority label, the formatted target date and the description. Row, delete and info taps
 * are passed on to a TaskViewItemListener. The list is kept by reference, so its owner changes it
 * and calls notifyDataSetChanged. The delete button is shown only for role access level 0 or for
 * the task's creator.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tech.dravalin.taskmanagement.databinding.FragmentTaskBinding;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Task}.
 */
public class TaskRecyclerViewAdapter extends RecyclerView.Adapter<TaskRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the same instance the caller passed in; the owning fragment adds, removes and sorts
     * items in it.
     */
    private final ArrayList<Task> mValues;
    private final TaskViewItemListener listener;
    private final User mainUser;
    private final RoleType mainUserRole;


    public TaskRecyclerViewAdapter(
            ArrayList<Task> items,
            RoleType mainUserRole,
            User mainUser,
            TaskViewItemListener listener) {
        mValues = items;
        this.listener = listener;
        this.mainUser = mainUser;
        this.mainUserRole = mainUserRole;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                FragmentTaskBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Click lambdas read holder.mItem when the tap happens, so a recycled holder reports the
        // task it currently shows.
        holder.setTask(mValues.get(position));

        holder.mContentView.setOnClickListener(
                v -> listener.onClicked(holder.mItem)
        );

        // Delete is shown when the role's access level is 0 or the main user created the task.
        // Otherwise it is made INVISIBLE, which keeps its space in the layout.
        if (mainUserRole.getAccessLevel() == 0 ||
                holder.mItem.createdBy.getId().equals(
                        mainUser.getUid()
                )) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(
                    v -> listener.onDeleteClicked(holder.mItem)
            );
        } else {
            holder.delete.setVisibility(View.INVISIBLE);
        }

        holder.info.setOnClickListener(
                v -> listener.onInfoClicked(holder.mItem)
        );

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface TaskViewItemListener {
        void onClicked(Task task);

        void onDeleteClicked(Task task);

        void onInfoClicked(Task task);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView priority;
        private final TextView description;
        private final TextView date;
        public final MaterialButton delete;
        public final MaterialButton info;
        public final View mContentView;
        /**
         * Set by setTask; it is the task that the tap callbacks pass on.
         */
        public Task mItem;

        public ViewHolder(FragmentTaskBinding binding) {
            super(binding.getRoot());
            title = binding.title;
            priority = binding.priority;
            description = binding.description;
            delete = binding.delete;
            info = binding.info;
            date = binding.date;
            mContentView = binding.getRoot();
        }

        public void setTask(Task task) {
            mItem = task;
            title.setText(task.getName());
            // The priority is used as an index into TaskUtils.priorityReference, so it must lie
            // within that array's bounds.
            priority.setText(TaskUtils.priorityReference[task.getPriority()]);
            date.setText(getDate(task.getTargetDate()));
            description.setText(task.getDesc());
            // The organisation name is added in brackets, so "Report" becomes "Report (Finance)".
            if (task.organisation != null)
                title.setText(String.format("%s (%s)",
                        task.getName(), task.organisation.getName()));
        }

        private String getDate(Long timestamp) {
            // The timestamp is read as epoch milliseconds by Date(long) and formatted in the
            // default locale's date style.
            return SimpleDateFormat.getDateInstance().format(new Date(timestamp));
        }
    }
}
