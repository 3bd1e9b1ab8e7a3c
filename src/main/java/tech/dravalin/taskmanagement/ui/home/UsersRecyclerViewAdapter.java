/*
 * Binds each user in a shared list to a card. The card shows the user's name with a children
 * count, a profile image, a remove button and task counts for the organisation's statuses. The
 * list belongs to UsersFragment: the adapter only reads it and passes row, add-task and remove
 * taps back through UserClickListener. The card for the adapter's current user gets a blue outline
 * and counts only tasks assigned to that user, while other cards count every non-repeating task
 * grouped under their user. Each bind starts asynchronous work whose replies update the holder
 * later.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentUsersBinding;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.FireUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;
import tech.dravalin.taskmanagement.utils.UserUtils;

public class UsersRecyclerViewAdapter
        extends RecyclerView.Adapter<UsersRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object UsersFragment fills; changes show only after that fragment notifies.
     */
    private final List<User> mValues;
    private final UserClickListener listener;
    private final HomeFragment homeFragment;
    private final User currentUser;

    public UsersRecyclerViewAdapter(HomeFragment homeFragment, User currentUser, List<User> items, UserClickListener listener) {
        this.mValues = items;
        this.listener = listener;
        this.homeFragment = homeFragment;
        this.currentUser = currentUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(
                FragmentUsersBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                ),
                currentUser);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setUser(this.homeFragment, mValues.get(position));
        // Each listener reads holder.user at tap time, so a recycled holder reports the user it
        // currently shows.
        holder.addTaskBtn.setOnClickListener(v -> {
            listener.addClicked(holder.user);
        });
        holder.rootView.setOnClickListener(v -> {
            listener.onClicked(holder.user);
        });
        holder.removeUser.setOnClickListener(v -> {
            listener.removeClicked(holder.user);
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface UserClickListener {
        void onClicked(User user);

        void addClicked(User user);

        void removeClicked(User user);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView cardTitle;
        private final TextView taskStatus1;
        private final TextView taskStatus2;
        private final TextView taskStatus3;
        private final TextView statusLabel1;
        private final TextView statusLabel2;
        private final TextView statusLabel3;
        private final User currentUser;
        private final ImageView addTaskBtn;
        private final ImageView userProfile;
        private final ImageView removeUser;
        private final View rootView;
        private final MaterialCardView card;
        /**
         * Replaced on every bind; the managed-users callback compares against it to ignore replies
         * for an earlier user.
         */
        private User user;

        public ViewHolder(FragmentUsersBinding binding, User currentUser) {
            super(binding.getRoot());
            cardTitle = binding.cardTitle;
            taskStatus1 = binding.tasksStatus1;
            taskStatus2 = binding.tasksStatus2;
            taskStatus3 = binding.tasksStatus3;
            statusLabel1 = binding.taskStatusLabel1;
            statusLabel2 = binding.taskStatusLabel2;
            statusLabel3 = binding.taskStatusLabel3;
            addTaskBtn = binding.taskAdd;
            userProfile = binding.userProfile;
            removeUser = binding.removeUser;
            rootView = binding.getRoot();
            card = binding.card;
            this.currentUser = currentUser;
        }

        public void setUser(HomeFragment homeFragment, User user) {
            this.user = user;
            // A null children count is shown as 0, for example "Ann (0)".
            Integer childrenCount = UserUtils.getChildren(user);
            this.cardTitle.setText(String.format(Locale.ENGLISH, "%s (%d)", user.getName(), childrenCount != null ? childrenCount : 0));

            // Set ability to remove user (show btn)
            UserUtils.fetchUsersImmediatelyManagedByOwn(((MainActivity) homeFragment.requireActivity()), homeFragment, this.user, managedUsers -> {
                // An answer for a user this holder no longer shows is dropped.
                if (user != this.user) return;
                // The remove button is shown only for a user who manages nobody and is not the
                // signed-in main user.
                if (managedUsers.size() == 0 && !user.equals(homeFragment.mainUser)) {
                    removeUser.setVisibility(View.VISIBLE);
                } else {
                    removeUser.setVisibility(View.GONE);
                }
            });

            // Register task listeners
            TaskUtils.registerListener(user, new TaskUtils.TasksListener() {
                @Override
                public void onAddedTasks(Task addedTask) {
                    setStatusCount(homeFragment);
                }

                @Override
                public void onRemovedTask(Task removedTask) {
                    setStatusCount(homeFragment);
                }

                @Override
                public void onEditedTask(Task previousTask) {
                    setStatusCount(homeFragment);
                }
            });

            // Set card styling
            if (user.equals(currentUser)) {
                card.setStrokeColor(ContextCompat.getColor(homeFragment.requireContext(), R.color.pastel_blue));
                card.setStrokeWidth(5);
            } else {
                card.setStrokeWidth(0);
            }

            // Set task status count
            setStatusCount(homeFragment);

            // Set image
            FireUtils.fetchProfileImage(
                    homeFragment.getContext(),
                    user.getUid(),
                    userProfile
            );
        }

        private void setStatusCount(HomeFragment homeFragment) {
            HashMap<DocumentReference, ArrayList<Task>> mappedTasks = TaskUtils.getTasksByStatus(homeFragment.getOrganisation(), user);
            int count = 0;
            // Columns are filled in the order getAllStatus returns. The first status goes to
            // column 1, the second to column 2, and every later status to column 3, so with four
            // statuses the fourth overwrites the third.
            for (TaskStatus status : homeFragment.getAllStatus()) {
                ArrayList<Task> statusTaskList = mappedTasks.get(homeFragment.getStatusReference(status.getStatusLevel()));

                TextView count_tv;
                TextView label_tv;
                if (count == 0) {
                    count_tv = taskStatus1;
                    label_tv = statusLabel1;
                } else if (count == 1) {
                    count_tv = taskStatus2;
                    label_tv = statusLabel2;
                } else {
                    count_tv = taskStatus3;
                    label_tv = statusLabel3;
                }
                Log.d("TAG", "setUser: " + status.getName());
                label_tv.setText(status.getName());
                // Reset to 0 first, so a status with no tasks for this user shows 0 rather than a
                // value left from an earlier bind.
                count_tv.setText("0");
                if (statusTaskList != null) {
                    if (user.equals(currentUser)) {
                        count_tv.setText(String.format(Locale.ENGLISH, "%d", getCurrentUserTasksCount(statusTaskList)));
                    } else {
                        count_tv.setText(String.format(Locale.ENGLISH, "%d", getTaskListCount(statusTaskList)));
                    }
                }
                count++;
            }
        }

        /**
         * Counts only tasks whose repeatID is null, so repeating tasks are left out.
         */
        private int getTaskListCount(ArrayList<Task> taskList) {
            int count = 0;
            for (Task t : taskList) {
                if (t.repeatID == null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Like getTaskListCount, but also requires assignedTo to point at the current user's UID;
         * a task with a null assignedTo is skipped.
         */
        private int getCurrentUserTasksCount(ArrayList<Task> taskList) {
            int count = 0;
            for (Task t : taskList) {
                if (t.assignedTo != null && t.assignedTo.getId().equals(currentUser.getUid()) && t.repeatID == null) {
                    count++;
                }
            }
            return count;
        }
    }
}
