/*
 * Builds a four-page swipeable view of the current user's tasks: three status pages and a
 * repeat-task page at index 3. TaskPageFragment reads the current user and the assignable users
 * from its arguments, gives them to a ViewPager2 adapter, and labels the tabs from the parent
 * HomeFragment's statuses. Each page is a TaskFragment that loads its tasks, keeps them current
 * through a TaskUtils listener, and sorts them. A sort picked in the options menu reaches the
 * pages through a static list of sort listeners. Each page adds its listener when its view is
 * created and removes it on teardown. Both classes expect to be nested: a page casts its parent to
 * TaskPageFragment, and that fragment's parent to HomeFragment.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentTaskListBinding;
import tech.dravalin.taskmanagement.databinding.FragmentTaskPageContentBinding;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.SortBy;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.FragmentUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/**
 * Tab swipable fragment attached to the task fragment.
 * The child fragments show the list of tasks on each tab
 * for the contributor view
 */
public class TaskPageFragment extends Fragment {

    private static final String TAG = "TaskFragment";
    /**
     * These argument keys are used both by newInstance here and by the pager adapter, so
     * TaskFragment reads its arguments under the same names.
     */
    private static final String CURRENT_USER_KEY = "current_user";
    private static final String TASK_ASSIGNABLE_KEY = "task_assignable";

    /**
     * Read from the arguments in onCreateView; the add action passes it on to NewTaskFragment.
     */
    private User currentUser;

    /**
     * Set in onCreateView from requireParentFragment; the add action in onOptionsItemSelected
     * depends on it being set.
     */
    private HomeFragment homeFragment;

    /**
     * List of all sort listeners subscribed to
     */
    private static final ArrayList<sortListener> sortListeners = new ArrayList<>();

    /**
     * The last sort picked from the menu; pages created later start with it.
     */
    private SortBy sortBy = SortBy.PRIORITY;


    /**
     * Create new instance of the task fragment with
     * the passed arguments
     *
     * @param currentUser Currently logged in user
     * @return An instance of the fragment
     */
    public static TaskPageFragment newInstance(User currentUser, ArrayList<User> assignable) {
        // The user goes in through putSerializable and the list through putParcelableArrayList, so
        // User must be Serializable and also Parcelable for these Bundle calls.
        final Bundle args = new Bundle();
        args.putSerializable(CURRENT_USER_KEY, currentUser);
        args.putParcelableArrayList(TASK_ASSIGNABLE_KEY, assignable);

        TaskPageFragment fragment = new TaskPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments are recreated through their no-argument constructor, so all state must come from
     * the arguments Bundle.
     */
    public TaskPageFragment() {
        // Empty Public constructor required
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Maps a menu id to a sort order. Any id other than date or name, including sort_priority,
     * falls through to PRIORITY.
     */
    private SortBy getSortValue(int id){
         if (id == R.id.sort_date) {
            return SortBy.DATE;
        } else if (id == R.id.sort_name){
             return SortBy.NAME;
         }
         return SortBy.PRIORITY;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The add item opens NewTaskFragment for the home fragment's organisation in the home
        // container.
        if (item.getItemId() == R.id.task_add) {
            //launch add task fragment
            FragmentUtils.launchFragment(
                    getParentFragmentManager(),
                    R.id.home_fragment_container,
                    NewTaskFragment.newInstance(
                            homeFragment.getOrganisation(),
                            currentUser
                    ),
                    "fragment-new-tasks",
                    true);

        } else if (item.getItemId() == R.id.sort_name ||
        item.getItemId() == R.id.sort_date ||
                item.getItemId() == R.id.sort_priority){
            Log.d(TAG, "onOptionsItemSelected: sorting");
            // The choice is stored before notifying, so pages created later start from it in their
            // onCreateView.
            sortBy = getSortValue(item.getItemId());
            // Each registered page re-sorts its own list and refreshes its adapter.
            for (sortListener listener:sortListeners) {
                listener.onSortChange(sortBy);
            }
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.task_frag_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentTaskListBinding binding = FragmentTaskListBinding.inflate(
            inflater, container, false);
        // Throws if this fragment has no parent fragment or if the parent is not a HomeFragment.
        homeFragment = (HomeFragment) requireParentFragment();
        // Without arguments, the pager gets no adapter and no tabs are set up.
        if (getArguments() != null) {
            currentUser = (User) getArguments().getSerializable(CURRENT_USER_KEY);
            ArrayList<User> assignable = getArguments()
                    .getParcelableArrayList(TASK_ASSIGNABLE_KEY);

            // Set the adapter
            final TabLayout tabLayout = binding.tabLayout;
            final ViewPager2 pager = binding.pager;
            pager.setAdapter(new TaskPagerAdapter(currentUser, assignable,
                    getChildFragmentManager(), getLifecycle()));

            // Position 3 always gets the fixed "Repeat" label. Positions 0 to 2 take the name of
            // HomeFragment's status at the same index, so HomeFragment must provide statuses for
            // those three indexes.
            new TabLayoutMediator(tabLayout, binding.pager, (tab, position) -> {
                if(position == 3){
                    tab.setText("Repeat");
                }else {
                    tab.setText(homeFragment.getStatus(position).getName());
                }
            }).attach();
        }

        return binding.getRoot();
    }

    /**
     * Creates one TaskFragment per page. Every page receives the same user and the same
     * assignable-user list references.
     */
    private static class TaskPagerAdapter extends FragmentStateAdapter {

        private final User currentUser;
        private final ArrayList<User> assignableUsers;

        public TaskPagerAdapter(
                User currentUser,
                ArrayList<User> assignableUsers,
                FragmentManager fm,
                Lifecycle lifecycle) {
            super(fm, lifecycle);
            this.currentUser = currentUser;
            this.assignableUsers = assignableUsers;
        }

        public TaskFragment newInstance(int position){
            final Bundle args = new Bundle();
            args.putSerializable(CURRENT_USER_KEY, currentUser);
            args.putParcelableArrayList(TASK_ASSIGNABLE_KEY, assignableUsers);
            // TaskFragment reads this index to choose between status mode and repeat mode (index
            // 3).
            args.putInt("position", position);

            TaskFragment fragment = new TaskFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Fragment createFragment(int position) {
            return newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Fixed at four pages, which matches the position == 3 checks for the repeat page and
            // the tab labels.
            return 4;
        }
    }


    /**
     * Fragment showing the list of tasks on each page
     * for the contributor view
     */
    public static class TaskFragment extends Fragment {

        private User currentUser;

        private ArrayList<User> assignableUsers;

        /**
         * This same list instance is handed to the adapter, so every change to it must be followed
         * by notifyDataSetChanged.
         */
        private ArrayList<Task> taskArrayList = new ArrayList<>();

        private TaskRecyclerViewAdapter adapter;

        private HomeFragment homeFragment;

        private DocumentReference status;

        private Organisation organisation;

        private RoleType roleType;

        private  int position;

        /**
         * Kept so that onDestroyView can unregister exactly this listener.
         */
        private TaskUtils.TasksListener listener;

        /**
         * Taken from the parent page's last picked sort when the view is created, then changed by
         * each sort event.
         */
        private SortBy sortBy = SortBy.PRIORITY;

        /**
         * The entry this page adds to the static sortListeners list; it is removed again on
         * teardown.
         */
        private sortListener sortListener;

        public TaskFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // If the arguments are missing, currentUser stays null and onCreateView skips all
            // setup.
            if (getArguments() != null) {
                currentUser = (User) getArguments().getSerializable(CURRENT_USER_KEY);
                position = getArguments().getInt("position");
                assignableUsers = getArguments().getParcelableArrayList(TASK_ASSIGNABLE_KEY);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final FragmentTaskPageContentBinding binding = FragmentTaskPageContentBinding
                    .inflate(inflater, container, false);

            // With no user, the page shows an empty list and registers no listeners.
            if (currentUser != null) {
                TaskPageFragment parentFragment = (TaskPageFragment) requireParentFragment();
                homeFragment = (HomeFragment) parentFragment.requireParentFragment();
                // Starts from the parent's last menu choice, so a page created after a sort change
                // matches the pages that already exist.
                sortBy = parentFragment.sortBy;
                status = homeFragment.getStatusReference(position);
                organisation = homeFragment.getOrganisation();

                binding.list.setLayoutManager(
                        new LinearLayoutManager(requireContext()));

                // The role is captured once here; both the click rules below and the adapter's
                // delete-button rule use it.
                roleType = organisation.getUserRole();

                // Both loaders return lists sorted by priority, but sort() then reorders them by
                // the current sortBy.
                taskArrayList = position == 3 ?
                        getRepeatTaskList(currentUser) : getTasksList(currentUser);
                sort();

                adapter = new TaskRecyclerViewAdapter(
                        taskArrayList, roleType, homeFragment.mainUser,
                        new TaskRecyclerViewAdapter.TaskViewItemListener() {
                            @Override
                            public void onClicked(Task task) {

                                // While the role or the parsed status is still missing, no access
                                // check can run, so the user gets a toast instead.
                                if(roleType == null || task.getStatusParsed() == null){
                                    Toast.makeText(
                                            requireContext(),
                                            "Still fetching data",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }else if (task.getStatusParsed().getStatusLevel() >= 2 &&
                                        roleType.getAccessLevel() != 0 &&
                                        !task.createdBy.getId().equals(
                                                homeFragment.mainUser.getUid()
                                        )) {
                                    // Editing is refused when the status level is at least 2, the
                                    // role's access level is not 0, and the user did not create
                                    // the task. For example, with level 2, access 1 and another
                                    // creator, the toast appears; the same task created by this
                                    // user opens the editor.
                                    Toast.makeText(
                                            requireContext(),
                                            "You don't have access to edit this task",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // Opens NewTaskFragment with the task and the assignable
                                    // users, through HomeFragment's child fragment manager.
                                    FragmentUtils.launchFragment(
                                            homeFragment.getChildFragmentManager(),
                                            R.id.home_fragment_container,
                                            NewTaskFragment.newInstance(
                                                    organisation,
                                                    task,
                                                    assignableUsers),
                                            "fragment-new-tasks",
                                            true);
                                }
                            }

                            @Override
                            public void onDeleteClicked(Task task) {
                                // Deletion goes through a confirmation dialog first.
                                TaskFragment.this.deleteTask(task);
                            }

                            @Override
                            public void onInfoClicked(Task task) {
                                TaskInfoDialogFragment dialogFragment =
                                        new TaskInfoDialogFragment(task);
                                dialogFragment.show(
                                        homeFragment.getChildFragmentManager(),
                                        "task-info-dialog"
                                );
                            }
                        }
                );


                // The listener is registered per user, so it receives every change to that user's
                // tasks; each handler filters them through validateTask.
                listener = TaskUtils.registerListener(currentUser, new TaskUtils.TasksListener() {
                    @Override
                    public void onAddedTasks(Task task) {
                        // contains() relies on Task equality, so a task already shown is not added
                        // twice. Even when nothing is added, the list is re-sorted.
                        if (validateTask(task) && !taskArrayList.contains(task)) {
                            // Repeat tasks belong only on the repeat page,
                            // other tasks only on the status pages
                            if(position == 3 && task.repeatID != null){
                                taskArrayList.add(task);
                            }
                            if(position != 3 && task.repeatID == null){
                                taskArrayList.add(task);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        sort();
                    }

                    @Override
                    public void onRemovedTask(Task task) {
                        // Only removes the task, and refreshes the list, if it is present.
                        if (taskArrayList.indexOf(task) >= 0) {
                            taskArrayList.remove(task);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onEditedTask(Task task) {
                        // The existing object is updated in place, so the adapter keeps the same
                        // instance. Order is not recomputed here. A task whose new status or
                        // assignee no longer fits this page leaves it, and one that now fits it
                        // joins it as an added task would.
                        int index = taskArrayList.indexOf(task);
                        if (index >= 0) {
                            Task indexedTask = taskArrayList.get(index);
                            indexedTask.updateTask(task);
                            // Removal is done by index, and only after the task has been updated
                            // with its new values.
                            if (!validateTask(indexedTask)) taskArrayList.remove(index);
                        } else {
                            // onAddedTasks applies the same page and repeat filters, so a task
                            // that does not fit this page is still left out.
                            onAddedTasks(task);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                // The adapter is attached to the list only after the task listener has been
                // registered.
                binding.list.setAdapter(adapter);

                setupSortListener();
            }

            return binding.getRoot();
        }

        private void setupSortListener(){
            // The lambda parameter hides the field, which is why the field is assigned through
            // this.sortBy.
            sortListener = sortBy -> {
                this.sortBy = sortBy;
                sort();
                adapter.notifyDataSetChanged();
            };
            // The list is static and shared by all pages, so a page that is not removed would keep
            // receiving sort events.
            sortListeners.add(sortListener);
        }

        private void sort(){
            // NAME sorts case-insensitively A to Z, and DATE sorts earliest target date first. The
            // default (PRIORITY) swaps its operands to sort descending: priorities 1, 3, 2 become
            // 3, 2, 1.
            Collections.sort(taskArrayList, (task, t1) -> {
                switch (sortBy){
                    case NAME: return task.getName().compareToIgnoreCase(t1.getName());
                    case DATE: return task.getTargetDate().compareTo(t1.getTargetDate());
                    default:
                        return t1.getPriority().compareTo(task.getPriority());
                }
            });
        }

        @Override
        public void onDestroy() {
            // Removing a listener that onDestroyView has already removed does nothing, since
            // ArrayList.remove of an absent element only returns false.
            sortListeners.remove(sortListener);
            sortListener =null;
            super.onDestroy();
        }

        /**
         * Deletes the task item.
         */
        private void deleteTask(Task task) {
            // When the user confirms, removal is handed to HomeFragment; this method does not
            // change taskArrayList directly.
            new AlertDialog.Builder(requireContext())
                    .setTitle("Delete Task")
                    .setMessage("Are you sure you want to delete this entry?")
                    .setPositiveButton(android.R.string.yes,
                            (dialog, which) -> {
                                homeFragment.removeTask(currentUser, task);
                            })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        /**
         * Gets a list of non-repeating tasks with this page's status
         * that are assigned to the given user.
         *
         * @param currentUser The current logged in user
         * @return A list of Task
         */
        private ArrayList<Task> getTasksList(User currentUser) {
            // Fetches the user's tasks for this page's status. It then keeps only those that pass
            // validateTask and have no repeatID.
            ArrayList<Task> tasks = new ArrayList<>(
                 TaskUtils.getTasksForUser(
                    organisation,
                    currentUser,
                    status)
            );
            ArrayList<Task> returnTasks = new ArrayList<>();
            for (Task task : tasks) {
                if (validateTask(task) && task.repeatID == null)
                    returnTasks.add(task);
            }
            // Subtracting t1 from t2 gives descending priority; for example, 3 comes before 1.
            Collections.sort(returnTasks, (t1, t2) -> t2.getPriority() - t1.getPriority());
            return returnTasks;
        }

        private ArrayList<Task> getRepeatTaskList(User currentUser) {
            // Fetches all of the user's tasks without a status filter, since the repeat page
            // accepts every status.
            ArrayList<Task> tasks = new ArrayList<>(
                    TaskUtils.getTasksForUser(
                            organisation,
                            currentUser)
            );
            ArrayList<Task> returnTasks = new ArrayList<>();
            for (Task task : tasks) {
                // The user's own tasks with a repeatID, whatever their status.
                if (validateTask(task) && task.repeatID != null)
                    returnTasks.add(task);
            }
            Collections.sort(returnTasks, (t1, t2) -> t2.getPriority() - t1.getPriority());
            return returnTasks;
        }

        /**
         * Checks whether the task has this page's status (any status on
         * the repeat page) and is assigned to the current user
         *
         * @param task The task to check
         * @return true if the task belongs on this page,
         * false otherwise
         */
        private boolean validateTask(Task task) {
            // Page 3 accepts any status, while other pages need an equal status reference. In both
            // cases assignedTo must be set and its id must match the user's uid; Objects.equals
            // lets a null id simply fail the match.
            return (position == 3 || task.getStatus().equals(status)) &&
                    task.assignedTo != null &&
                    Objects.equals(task.assignedTo.getId(),
                            currentUser.getUid());
        }

        @Override
        public void onDestroyView() {
            // Pairs with registerListener and setupSortListener in onCreateView.
            TaskUtils.removeListener(currentUser, listener);
            // Removing the sort listener here stops a page whose view is gone from handling sort
            // events.
            sortListeners.remove(sortListener);
            super.onDestroyView();
        }
    }


    /**
     * A single-method interface, so setupSortListener can register a lambda.
     */
    interface sortListener {
        void onSortChange(SortBy sortBy);
    };
}
