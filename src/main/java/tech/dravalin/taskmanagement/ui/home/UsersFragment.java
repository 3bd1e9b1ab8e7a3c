/*
 * Shows one user and the users they directly manage as a list, and sends taps to that user's task
 * page, to another copy of this screen for a managed user, or to a new-task form. The parent
 * HomeFragment provides the organisation, role and status lookups used throughout. The allUsers
 * list is shared with the adapter, so refilling it in fetchUsers and then notifying is what
 * updates the rows. After each fetch, row 0 is the viewed user and managed users follow sorted by
 * name, which is why per-user task fetches notify position + 1. Removing a user loads their tasks,
 * asks for confirmation, moves any tasks to the user's manager and then deletes the user. A
 * pending notification is opened once the user list has loaded.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentUsersListBinding;
import tech.dravalin.taskmanagement.models.Notification;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.AlertFragment;
import tech.dravalin.taskmanagement.ui.UserAddDialog;
import tech.dravalin.taskmanagement.ui.UserRemoveDialog;
import tech.dravalin.taskmanagement.ui.report.VerticalReportFragment;
import tech.dravalin.taskmanagement.ui.unassigned.UnassignedTasks;
import tech.dravalin.taskmanagement.utils.FireUtils;
import tech.dravalin.taskmanagement.utils.FragmentUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;
import tech.dravalin.taskmanagement.utils.UserUtils;

public class UsersFragment extends Fragment {

    /**
     * Key under which newInstance stores the viewed user; the notification sits under its own
     * literal key, "notification_data", which fetchUsers reads back.
     */
    private static final String CURRENT_USER_KEY = "current_user";
    private static final String TAG = "UsersFragment";
    /**
     * Shared with the adapter by reference, so it is changed in place rather than replaced. It is
     * also handed to task screens as the users tasks can be assigned to.
     */
    private final ArrayList<User> allUsers = new ArrayList<>();
    private FragmentUsersListBinding binding;
    private User currentUser;
    private HomeFragment homeFragment;
    private UsersRecyclerViewAdapter adapter;

    public UsersFragment() {
    }

    /**
     * The notification may be null, as when drilling into a managed user; parseNotification then
     * does nothing.
     */
    public static UsersFragment newInstance(User user, Notification notification) {
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_USER_KEY, user);
        args.putSerializable("notification_data", notification);
        UsersFragment fragment = new UsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void showLoading() {
        binding.list.setVisibility(View.GONE);
        binding.loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        binding.list.setVisibility(View.VISIBLE);
        binding.loading.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.binding = FragmentUsersListBinding.inflate(inflater, container, false);
        // The cast throws if this fragment is not hosted inside a HomeFragment. All Firestore and
        // organisation access below goes through it.
        this.homeFragment = (HomeFragment) requireParentFragment();
        // The list stays hidden until fetchUsers gets a reply.
        showLoading();
        // With no arguments or a null user, nothing is wired up and the view shows only the
        // loading state.
        if (isAdded() && getArguments() != null) {
            User user = (User) getArguments().getSerializable(CURRENT_USER_KEY);
            this.currentUser = user;

            if (user != null) {
                adapter = new UsersRecyclerViewAdapter(homeFragment, currentUser, allUsers, new UsersRecyclerViewAdapter.UserClickListener() {
                    @Override
                    public void onClicked(User user) {
                        boolean addToBackStack = true;
                        // Tapping the own row opens the task page. Tapping any other row opens a
                        // new UsersFragment for that user, one level further down the management
                        // tree, with no notification.
                        if (user.equals(currentUser)) {
                            FragmentUtils.launchFragment(UsersFragment.this.getParentFragmentManager(), R.id.home_fragment_container,
                                    TaskPageFragment.newInstance(user, allUsers), "fragment-tasks", addToBackStack);
                        } else {
                            FragmentUtils.launchFragment(UsersFragment.this.getParentFragmentManager(), R.id.home_fragment_container,
                                    UsersFragment.newInstance(user, null), "fragment-users", addToBackStack);
                        }
                    }

                    @Override
                    public void addClicked(User user) {
                        FragmentUtils.launchFragment(UsersFragment.this.getParentFragmentManager(), R.id.home_fragment_container,
                                NewTaskFragment.newInstance(homeFragment.getOrganisation(), user), "fragment-new-tasks", true);

                    }

                    @Override
                    public void removeClicked(User user) {
                        // Once deletion is confirmed, the list is fetched again so the removed row
                        // disappears.
                        removeUser(user, UsersFragment.this::fetchUsers);
                    }
                });


                fetchUsers();
                // The viewed user's tasks are fetched only when none are cached; row 0 is then
                // refreshed to show the counts.
                Collection<Task> tasks = TaskUtils.getTasksForUser(homeFragment.getOrganisation(), this.currentUser);
                if (tasks.isEmpty()) {
                    UserUtils.fetchTasksForUser(((MainActivity) requireActivity()), homeFragment, this.currentUser, () -> adapter.notifyItemChanged(0));
                }

                // Set the adapter
                binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
                binding.list.setAdapter(adapter);
            }

        }
        return binding.getRoot();
    }

    /**
     * Each reply clears and rebuilds allUsers, so calling this again after adding or removing a
     * user does not duplicate rows.
     */
    private void fetchUsers() {
        UserUtils.fetchUsersImmediatelyManagedByOwn(((MainActivity) requireActivity()), homeFragment, this.currentUser, list -> {
            // Only the fetched list is sorted, and the viewed user is inserted separately, so that
            // user stays at row 0 whatever their name.
            Collections.sort(list, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            this.allUsers.clear();
            allUsers.add(0, currentUser);
            if (list.size() > 0) {
                hideLoading();
                this.allUsers.addAll(list);

                // Each row index is index + 1 because row 0 is the viewed user; for example, the
                // managed user at index 1 refreshes row 2 when their tasks arrive.
                for (int index = 0; index < list.size(); index++) {
                    final int position = index;
                    UserUtils.fetchTasksForUser((MainActivity) requireActivity(), homeFragment, list.get(index), () -> {
                        adapter.notifyItemChanged(position + 1);
                    });
                }
                if (getArguments() != null) {
                    parseNotification((Notification) getArguments().getSerializable("notification_data"), allUsers);
                }
            } else {
                // With no managed users, a user whose access level is at least maxRoles - 1 goes
                // straight to their task page; for example, with maxRoles 3, levels 2 and up jump.
                // No back-stack entry is added, so Back skips this empty list. Other users just
                // see their own row.
                homeFragment.getUserRoleType(currentUser, type -> {
                    if (type != null && type.getAccessLevel() >= homeFragment.getOrganisation().getMaxRoles() - 1) {
                        FragmentUtils.launchFragment(getParentFragmentManager(), R.id.home_fragment_container,
                                TaskPageFragment.newInstance(currentUser, allUsers), "fragment-tasks", false);
                    } else {
                        hideLoading();
                    }
                    // Opened after the jump above, so the notification's task lands on top of the
                    // task page.
                    parseNotification((Notification) getArguments().getSerializable("notification_data"), allUsers);
                });
            }
            // Runs in both branches, so row 0 appears even when the user manages nobody.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Tasks are loaded before the dialog opens. Only on confirm are tasks moved and the user
     * deleted, and then the listener runs.
     */
    private void removeUser(User user, RemovedUserListener removedUserListener) {
        reFetchTasks(user, tasks -> {
            // A user with tasks gets the dialog's subtitle and has those tasks reassigned; a user
            // with none is deleted directly.
            boolean showSubtitle = !tasks.isEmpty();
            new UserRemoveDialog(((HomeFragment)requireParentFragment()), new UserRemoveDialog.ButtonClickListener() {
                @Override
                public void onConfirmClick() {
                    if (showSubtitle) {
                        findManager(user, managerDoc -> {
                            // When the role document has no managed_by reference, the tasks go to
                            // the signed-in main user instead.
                            if (managerDoc == null) {
                                managerDoc = ((MainActivity) homeFragment.requireActivity())
                                        .getUserReference(homeFragment.mainUser.getUid());
                            }
                            managerDoc.get().addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, taskSnapshot -> {
                                User manager = taskSnapshot.toObject(User.class);
                                moveTasks(tasks, user, manager);
                                deleteUser(user);
                                removedUserListener.onRemovedUser();
                            }));
                        });
                    } else {
                        deleteUser(user);
                        removedUserListener.onRemovedUser();
                    }



                }
            }, showSubtitle).show();

        });
    }

    private void deleteUser(User user) {
        // Removes the user's role document in this organisation, the user through UserUtils, and
        // the user from the organisation's task cache.
        homeFragment.getOrgDocument().collection("user_roles").document(user.getUid()).delete();
        UserUtils.deleteUser(user);
        TaskUtils.deleteUser(homeFragment.getOrganisation(), user);
    }

    private void findManager(User user, ManagerListener managerListener) {
        homeFragment.getOrgDocument().collection("user_roles").document(user.getUid()).get()
                .addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, snapshot -> {
                    // Passes the managed_by field as a DocumentReference, or null when the field
                    // is absent.
                    managerListener.onGotManager(((DocumentReference) snapshot.get("managed_by")));
                }));
    }

    private void moveTasks(Collection<Task> tasks, User currentUser, User newManager) {
        // Loops over a copy, so deleteTaskForUser can change the task cache without affecting this
        // iteration.
        for (Task t : new ArrayList<>(tasks)) {
            // The clone keeps the original ID, so writing it to the same document replaces the
            // stored task. It is assigned to the new manager, and the creator becomes the new
            // manager only where the removed user had created it.
            Task newTask = Task.Factory.newInstance().cloneTask(t).setID(t.getId()).setAssignedTo(((MainActivity) requireActivity()), newManager)
                    .setCreatedBy(((MainActivity) requireActivity()), t.getCreatedByParsed().equals(currentUser) ? newManager : t.getCreatedByParsed())
                    .build();
            TaskUtils.deleteTaskForUser(homeFragment.getOrganisation(), currentUser, t);
            homeFragment.getOrgDocument().collection("tasks").document(newTask.getId()).set(newTask);
        }
    }

    /**
     * Uses cached tasks when there are any; otherwise it fetches first and then answers from the
     * cache. A user who truly has no tasks always triggers a fetch.
     */
    private void reFetchTasks(User users, TasksFetchListener tasksFetchListener) {
        Collection<Task> tasks = TaskUtils.getTasksForUser(homeFragment.getOrganisation(), users);
        if (tasks.isEmpty()) {
            UserUtils.fetchTasksForUser((MainActivity) requireActivity(), homeFragment, users,
                    () -> tasksFetchListener.onGotTasks(TaskUtils.getTasksForUser(homeFragment.getOrganisation(), users)));
        } else {
            tasksFetchListener.onGotTasks(tasks);
        }
    }

    /**
     * Opens the task a notification points to. A task at status level 2 opens for editing only for
     * access level 0 or for the task's creator. Anyone else gets a toast and the AlertFragment.
     * It goes through homeFragment, since this fragment may have been replaced by the task page.
     */
    private void parseNotification(Notification notification, ArrayList<User> assignable) {
        // The used flag makes a notification open at most once, even though fetchUsers runs again
        // after users are added or removed. setUsed is called at once, before the task read
        // finishes.
        if (notification != null && !notification.isUsed()) {
            homeFragment.getOrgDocument().collection("tasks").document(notification.getTaskID()).get()
                    .addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, taskSnapshot -> {
                        Task t = taskSnapshot.toObject(Task.class);
                        if (t != null) {
                            TaskStatus status = homeFragment.getStatusByReference(t.getStatus());
                            // requireNonNull throws if the task's status reference matches no
                            // known status.
                            if (Objects.requireNonNull(status).getStatusLevel() == 2) {
                                homeFragment.getUserRoleType(homeFragment.mainUser, type -> {
                                    boolean addToBackStack = true;
                                    // Access is checked for the signed-in main user, not for the
                                    // user this screen shows.
                                    if (type.getAccessLevel() != 0 && !t.createdBy.getId().equals(homeFragment.mainUser.getUid())) {
                                        Toast.makeText(homeFragment.requireContext(), "You don't have access to edit that task", Toast.LENGTH_SHORT).show();
                                        FragmentUtils.launchFragment(homeFragment.getChildFragmentManager(), R.id.home_fragment_container,
                                                AlertFragment.newInstance(), "fragment-new-tasks", addToBackStack);
                                    } else {
                                        FragmentUtils.launchFragment(homeFragment.getChildFragmentManager(), R.id.home_fragment_container,
                                                NewTaskFragment.newInstance(homeFragment.getOrganisation(), t, assignable), "fragment-new-tasks", addToBackStack);
                                    }
                                });
                            } else {
                                FragmentUtils.launchFragment(homeFragment.getChildFragmentManager(), R.id.home_fragment_container,
                                        NewTaskFragment.newInstance(homeFragment.getOrganisation(), t, assignable), "fragment-new-tasks", true);
                            }
                        }
                    }));
            notification.setUsed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The list is fetched again when the add dialog reports completion.
        if (item.getItemId() == R.id.user_add) {
            new UserAddDialog(this.homeFragment, this.currentUser, () -> {
                fetchUsers();
            }).show();
        } else if (item.getItemId() == R.id.actions_task_list) {
            // The unassigned-tasks screen receives allUsers as the users tasks can be assigned to.
            FragmentUtils.launchFragment(getParentFragmentManager(), R.id.home_fragment_container,
                    UnassignedTasks.newInstance(allUsers), "fragment-unassigned", true);
        } else if (item.getItemId() == R.id.actions_report) {
            FragmentUtils.launchFragment(getParentFragmentManager(), R.id.home_fragment_container,
                    VerticalReportFragment.newInstance(), "fragment-unassigned", true);
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.users_frag_menu, menu);
    }

    private interface ManagerListener {
        void onGotManager(DocumentReference managerDocument);
    }

    private interface TasksFetchListener {
        void onGotTasks(Collection<Task> tasks);
    }

    private interface RemovedUserListener {
        void onRemovedUser();
    }
}
