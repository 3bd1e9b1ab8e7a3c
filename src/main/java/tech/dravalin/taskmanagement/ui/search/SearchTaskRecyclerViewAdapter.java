/*
 * Binds each task of a caller-owned list into a card showing name, priority label, target date,
 * description and assignee, plus a coloured status dot and a delete button. The dot's colour comes
 * from looking up the task's status reference in the HomeFragment. Row taps and delete taps go to
 * the TaskViewItemListener the host supplies, so the host decides what editing and deleting do.
 * The delete button shows only for users with access level 0 or for the task's creator.
 */
package tech.dravalin.taskmanagement.ui.search;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.DocumentReference;
import com.mikhaellopez.circleview.CircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tech.dravalin.taskmanagement.databinding.FragmentSearchBinding;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Task}.
 */
public class SearchTaskRecyclerViewAdapter
        extends RecyclerView.Adapter<SearchTaskRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the caller changes it and must send the matching notify call.
     */
    private final ArrayList<Task> mValues;
    private final TaskViewItemListener listener;
    private final User mainUser;
    /**
     * Read on every bind, so it must not be null.
     */
    private final RoleType mainUserRole;
    private final HomeFragment homeFragment;

    public SearchTaskRecyclerViewAdapter(HomeFragment homeFragment, ArrayList<Task> items,
                                         RoleType roleType, User user,
                                         TaskViewItemListener listener) {
        mValues = items;
        this.listener = listener;
        mainUser = user;
        mainUserRole = roleType;
        this.homeFragment = homeFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(FragmentSearchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Levels 2 and 1 each get their own colour. Level 0, any other level, and a status the
     * HomeFragment cannot find all share the third colour.
     */
    private String getColor(DocumentReference reference) {
        TaskStatus status = homeFragment.getStatusByReference(reference);
        if (status != null) {
            switch (status.getStatusLevel()) {
                case 2:
                    return "#30b328";
                case 1:
                    return "#e38d14";
                case 0:
                default:
                    return "#bf2626";
            }
        } else {
            return "#bf2626";
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setTask(mValues.get(position));
        // Reads holder.mItem when tapped, not when bound, so a recycled holder reports the task it
        // currently shows.
        holder.mContentView.setOnClickListener(v -> listener.onClicked(holder.mItem));
        holder.circleView.setCircleColor(Color.parseColor(getColor(holder.mItem.getStatus())));

        // Same ownership rule the hosts use for editing, but without the status check. INVISIBLE
        // keeps the button's space, so rows stay aligned.
        if (mainUserRole.getAccessLevel() == 0 ||
                holder.mItem.createdBy.getId().equals(mainUser.getUid())) {

            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(v -> listener.onDeleteClicked(holder.mItem));
        } else {
            holder.delete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface TaskViewItemListener {
        void onClicked(Task task);

        void onDeleteClicked(Task task);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView mContentView;
        public final MaterialButton delete;
        public final CircleView circleView;
        private final TextView title, description, date, priority, assignedTo;
        /**
         * The task last passed to setTask; the click handlers read it.
         */
        public Task mItem;

        public ViewHolder(FragmentSearchBinding binding) {
            super(binding.getRoot());
            title = binding.title;
            priority = binding.priority;
            description = binding.description;
            delete = binding.delete;
            date = binding.date;
            assignedTo = binding.assignedTo;
            circleView = binding.circleView;
            mContentView = binding.getRoot();
        }

        public void setTask(Task task) {
            this.mItem = task;
            title.setText(task.getName());
            // The priority is used as an index into TaskUtils.priorityReference, so it must lie
            // within that array's bounds.
            priority.setText(TaskUtils.priorityReference[task.getPriority()]);
            date.setText(getDate(task.getTargetDate()));
            description.setText(task.getDesc());
            // The assignee text is written only when a parsed assignee exists.
            if (task.getAssignedToParsed() != null) {
                assignedTo.setText(task.getAssignedToParsed().getName());
            }
        }

        private String getDate(Long time) {

            // Formats epoch milliseconds in the default locale's date style; a null time throws on
            // unboxing.
            return SimpleDateFormat.getDateInstance().format(new Date(time));
        }

    }
}
