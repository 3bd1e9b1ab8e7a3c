/*
 * Shows the report list as a RecyclerView with three row kinds: user headings, date headings and
 * task cards, chosen by the class of each entry in a Vector shared with the fragment. Filtering
 * never removes entries. Instead, onBindViewHolder hides rows that fail the current filter by
 * making them GONE with zero-size layout params, and it hides a heading when none of the tasks
 * directly after it pass. Sort and filter are set by the fragment, and each change triggers a full
 * rebind. Open, closed and late are judged from HomeFragment's status levels and from the start of
 * the day the adapter was created.
 */
package tech.dravalin.taskmanagement.ui.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

import tech.dravalin.taskmanagement.databinding.FragmentVerticalReportDateHeadingBinding;
import tech.dravalin.taskmanagement.databinding.FragmentVerticalReportTaskCardBinding;
import tech.dravalin.taskmanagement.databinding.FragmentVerticalReportUserHeadingBinding;
import tech.dravalin.taskmanagement.models.ListDate;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.utils.FireUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link User} and {@link Task}.
 */
public class VerticalReportRecyclerViewAdapter extends RecyclerView.Adapter<VerticalReportRecyclerViewAdapter.ViewHolder> {
    /**
     * The same Vector the fragment sorts, so its reorderings show on the next rebind.
     */
    private final Vector<Object> mValues;
    private final HomeFragment homeFragment;
    /**
     * Its last entry is taken as the closed level, so it must not be empty.
     */
    private final ArrayList<TaskStatus> allStatus;
    /**
     * Start of the day the adapter was built; it serves as the lateness cutoff and is never
     * refreshed.
     */
    private final long currentTime;
    private VerticalReportFragment.TaskFilter filter = VerticalReportFragment.TaskFilter.NO_FILTER;
    private final ItemClickListener itemClickListener;
    /**
     * Only decides whether task cards show the assignee line.
     */
    private VerticalReportFragment.SortBy sortBy = VerticalReportFragment.SortBy.NAME;

    public VerticalReportRecyclerViewAdapter(HomeFragment homeFragment, Vector<Object> items, ItemClickListener itemClickListener) {
        mValues = items;
        this.homeFragment = homeFragment;
        this.itemClickListener = itemClickListener;
        allStatus = homeFragment.getAllStatus();
        // Hour, minute and second are zeroed but milliseconds are left unchanged, so the cutoff is
        // midnight plus up to 999 ms.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        currentTime = calendar.getTimeInMillis();
    }

    public VerticalReportFragment.TaskFilter getFilter() {
        return filter;
    }

    public VerticalReportFragment.SortBy getSort() {
        return sortBy;
    }

    public void setFilter(VerticalReportFragment.TaskFilter filter) {
        // Skips the full rebind when the filter is unchanged.
        if (this.filter != filter) {
            this.filter = filter;
            notifyDataSetChanged();
        }
    }

    public void setSortBy(VerticalReportFragment.SortBy sortBy) {
        if (this.sortBy != sortBy) {
            this.sortBy = sortBy;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are ViewHolderType ordinals from getItemViewType; any other type, INVALID
        // included, gets the task card layout.
        if (viewType == ViewHolderType.USER_HEADING.ordinal())
            return new ViewHolder(FragmentVerticalReportUserHeadingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else if (viewType == ViewHolderType.DATE_HEADING.ordinal())
            return new ViewHolder(FragmentVerticalReportDateHeadingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        else
            return new ViewHolder(FragmentVerticalReportTaskCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Decided by entry class; an entry of any other class maps to INVALID, which onBindViewHolder
     * leaves untouched.
     */
    private ViewHolderType getType(int position) {
        if (mValues.get(position) instanceof User) {
            return ViewHolderType.USER_HEADING;
        } else if (mValues.get(position) instanceof Task) {
            return ViewHolderType.TASK_CARD;
        } else if (mValues.get(position) instanceof ListDate) {
            return ViewHolderType.DATE_HEADING;
        }
        return ViewHolderType.INVALID;
    }

    private boolean isTaskOpen(TaskStatus status) {
        return !isTaskClosed(status);
    }

    /**
     * A task is closed when its status level equals that of the last status in allStatus, compared
     * with equals.
     */
    private boolean isTaskClosed(TaskStatus status) {
        return status.getStatusLevel().equals(allStatus.get(allStatus.size() - 1).getStatusLevel());
    }

    private boolean isTaskLate(TaskStatus status, @NonNull Task task) {
        // A task is late when it is still at status level 0 and its target date is at or before
        // the day-start cutoff. For example, a target of yesterday noon gives a negative
        // difference and is late, while today at 09:00 gives a positive one and is not.
        return status.getStatusLevel() == 0 && (task.getTargetDate() - currentTime) <= 0;
    }

    /**
     * Counts the tasks in the run directly after a heading, stopping at the next non-task entry,
     * that pass the current filter and have no repeatID. One passing task keeps the heading
     * visible, and a heading with no tasks after it is hidden.
     */
    private boolean itemHasVisibleTasks(int index) {
        int displayed = 0;
        for (int i = index + 1; i < mValues.size() && mValues.get(i) instanceof Task; i++) {
            Task currentTask = (Task) mValues.get(i);
            TaskStatus status = homeFragment.getStatusByReference(currentTask.getStatus());
            // A task whose status reference resolves to nothing throws here instead of being
            // skipped.
            Objects.requireNonNull(status);
            if (
                    (filter != VerticalReportFragment.TaskFilter.OPEN_TASKS || isTaskOpen(status)) &&
                            (filter != VerticalReportFragment.TaskFilter.CLOSED_TASKS || isTaskClosed(status)) &&
                            (filter != VerticalReportFragment.TaskFilter.LATE_TASKS || isTaskLate(status, currentTask)) && currentTask.repeatID == null)
                displayed++;
        }
        return displayed > 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position).ordinal();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every recognised row ends in show or hide, because a recycled holder keeps the
        // visibility and layout params of what it last displayed.
        ViewHolderType type = getType(position);
        if (type == ViewHolderType.USER_HEADING) {
            if (!itemHasVisibleTasks(position)) {
                holder.hide();
            } else {
                holder.setUserDetails(((User) mValues.get(position)));
                holder.show();
            }
        } else if (type == ViewHolderType.DATE_HEADING) {
            if (!itemHasVisibleTasks(position)) {
                holder.hide();
            } else {
                holder.setDateDetails(((ListDate) mValues.get(position)));
                holder.show();
            }
        } else if (type == ViewHolderType.TASK_CARD) {
            Task task = (Task) mValues.get(position);
            // Details are bound before filtering, so this throws for an unknown status even on
            // cards that end up hidden.
            holder.setTaskDetails(homeFragment, task, sortBy);
            TaskStatus status = homeFragment.getStatusByReference(task.getStatus());
            Objects.requireNonNull(status);
            // A rejecting filter branch hides the card and returns early, so a hidden card gets no
            // new click listener.
            if (filter == VerticalReportFragment.TaskFilter.OPEN_TASKS) {
                if (!isTaskOpen(status)) {
                    holder.hide();
                    return;
                }
                holder.show();
            }
            if (filter == VerticalReportFragment.TaskFilter.CLOSED_TASKS) {
                if (!isTaskClosed(status)) {
                    holder.hide();
                    return;
                }
                holder.show();
            }
            if (filter == VerticalReportFragment.TaskFilter.LATE_TASKS) {
                if (!isTaskLate(status, task)) {
                    holder.hide();
                    return;
                }
                holder.show();
            }
            if (filter == VerticalReportFragment.TaskFilter.NO_FILTER) {
                holder.show();
            }
            // The listener reads the holder's task field at click time, so it reports the task
            // most recently bound here.
            holder.handleClick(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Ordinals serve as view type ids in both getItemViewType and onCreateViewHolder.
     */
    private enum ViewHolderType {USER_HEADING, DATE_HEADING, TASK_CARD, INVALID}

    protected interface ItemClickListener {
        void onTaskClicked(Task task);
    }

    /**
     * One holder class serves all three layouts; each constructor fills only its own views and
     * leaves the rest null, which is why every setter checks type first.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ViewHolderType type;
        private TextView userTitle, taskTitle, taskDesc, taskStatus, taskDate, taskAssignedTo;
        private TextView dateTitle;
        private ImageView userProfileImage;
        private User user;
        private Task task;
        /**
         * Captured at inflation so that show can restore the size that hide set to zero.
         */
        private RecyclerView.LayoutParams originalParams;

        public ViewHolder(FragmentVerticalReportTaskCardBinding binding) {
            super(binding.getRoot());
            rootView = binding.getRoot();
            taskTitle = binding.taskTitle;
            taskDesc = binding.taskDesc;
            taskDate = binding.taskDate;
            taskAssignedTo = binding.taskAssignedTo;
            taskStatus = binding.taskStatus;
            originalParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            type = ViewHolderType.TASK_CARD;
        }

        public ViewHolder(FragmentVerticalReportUserHeadingBinding binding) {
            super(binding.getRoot());
            rootView = binding.getRoot();
            userTitle = binding.userTitle;
            userProfileImage = binding.userProfile;
            originalParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            type = ViewHolderType.USER_HEADING;
        }

        public ViewHolder(FragmentVerticalReportDateHeadingBinding binding) {
            super(binding.getRoot());
            rootView = binding.getRoot();
            dateTitle = binding.dateTitle;
            originalParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            type = ViewHolderType.DATE_HEADING;
        }

        private void setUserDetails(User user) {
            if (type == ViewHolderType.USER_HEADING) {
                this.user = user;
                userTitle.setText(user.getName());
                // The profile image is loaded by FireUtils from the user's uid into the row's
                // ImageView.
                FireUtils.fetchProfileImage(rootView.getContext(), user.getUid(), userProfileImage);
            }
        }

        private void setDateDetails(ListDate date) {
            if (type == ViewHolderType.DATE_HEADING) {
                dateTitle.setText(date.getDate());
            }
        }

        private void setTaskDetails(HomeFragment homeFragment, Task task, VerticalReportFragment.SortBy sortBy) {
            if (type == ViewHolderType.TASK_CARD) {
                this.task = task;
                taskTitle.setText(task.getName());
                taskDesc.setText(task.getDesc());
                taskDate.setText(getDate(task.getTargetDate()));
                TaskStatus status = homeFragment.getStatusByReference(task.getStatus());
                Objects.requireNonNull(status);
                taskStatus.setText(status.getName());
                if (sortBy == VerticalReportFragment.SortBy.TARGET_DATE) {
                    // In the date view, cards are not under a user heading, so each card names its
                    // assignee.
                    taskAssignedTo.setText(String.format("Assigned to: %s", task.getAssignedToParsed().getName()));
                    taskAssignedTo.setVisibility(View.VISIBLE);
                } else {
                    taskAssignedTo.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Formats milliseconds in the default locale's date style, the same form the fragment uses
         * for its date headings.
         */
        private String getDate(Long time) {
            return SimpleDateFormat.getDateInstance().format(new Date(time));
        }

        private void hide() {
            // Besides GONE, a 0 by 0 size makes the row take no space in the list.
            rootView.setVisibility(View.GONE);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        private void show() {
            rootView.setVisibility(View.VISIBLE);
            // Falls back to full width and content height when no params were captured at
            // inflation.
            if (originalParams != null) {
                rootView.setLayoutParams(originalParams);
            } else {
                rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }

        private void handleClick(ItemClickListener itemClickListener) {
            rootView.setOnClickListener(v -> {
                // Only task cards forward clicks, passing the task last set by setTaskDetails.
                if (type == ViewHolderType.TASK_CARD)
                    itemClickListener.onTaskClicked(task);
            });
        }
    }
}
