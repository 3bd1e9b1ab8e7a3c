/*
 * Lists the organisation's tasks whose assigned_to field is null, kept live by a Firestore
 * snapshot listener on the parent HomeFragment's organisation document. Each snapshot reaches the
 * callback in onCreateView. That callback asks the parent for the main user's role type and then
 * sets a new SearchTaskRecyclerViewAdapter over that snapshot's tasks, reusing the search list's
 * rows and its edit rule. The assignable users come from the arguments and are passed on when a
 * task is opened. The options menu starts a new task, and the listener is removed when the view is
 * destroyed.
 */
package tech.dravalin.taskmanagement.ui.unassigned;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.Arrays;

import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentUnassignedTasksBinding;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.NewTaskFragment;
import tech.dravalin.taskmanagement.ui.search.SearchTaskRecyclerViewAdapter;
import tech.dravalin.taskmanagement.utils.FragmentUtils;

public class UnassignedTasks extends Fragment {

    private static final String TAG = "UnassignedTasks";
    private static final String TASK_ASSIGNABLE_KEY = "task_assignable";
    /**
     * Set in onCreateView; the snapshot query, the row callbacks and the menu handler all rely on
     * it.
     */
    HomeFragment homeFragment;
    /**
     * Null when the fragment was made without newInstance; it is passed as is to NewTaskFragment.
     */
    ArrayList<User> assignable;
    private SearchTaskRecyclerViewAdapter adapter;
    /**
     * Set by getAllUnassignedTasks and removed in onDestroyView; one registration per view.
     */
    private ListenerRegistration registration;

    public static UnassignedTasks newInstance(ArrayList<User> assignable) {
        UnassignedTasks fragment = new UnassignedTasks();
        Bundle args = new Bundle();
        args.putParcelableArrayList(TASK_ASSIGNABLE_KEY, assignable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called once the view exists, so the menu appears only after that point.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items others already added, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.unassigned_tasks_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_unassigned){
            // Opens NewTaskFragment in the parent's fragment manager with a blank User, for a task
            // that starts unassigned.
            FragmentUtils.launchFragment(getParentFragmentManager(), R.id.home_fragment_container,
                    NewTaskFragment.newInstance(homeFragment.getOrganisation(), new User()), "fragment-new-tasks", true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentUnassignedTasksBinding binding = FragmentUnassignedTasksBinding.inflate(inflater, container, false);
        homeFragment = (HomeFragment) requireParentFragment();
        if (getArguments() != null) {
            assignable = getArguments().getParcelableArrayList(TASK_ASSIGNABLE_KEY);
        }
        // Runs on every snapshot; each run builds a new adapter with the latest tasks. A null
        // list, sent when the listener reports an error, leaves the screen as it was.
        getAllUnassignedTasks(tasks -> {
            if (tasks != null) {
                Log.d(TAG, "onCreateView: " + tasks.size());
                User user = homeFragment.mainUser;
                // The role type is fetched again for each snapshot before the adapter is rebuilt.
                homeFragment.getUserRoleType(user, type -> {
                    // Set the adapter
                    binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
                    adapter = new SearchTaskRecyclerViewAdapter(homeFragment, tasks, type, user,
                            new SearchTaskRecyclerViewAdapter.TaskViewItemListener() {
                                @Override
                                public void onClicked(Task task) {
                                    Log.d(TAG, "onClicked: " + task.getId());
                                    TaskStatus taskStatus = homeFragment.getStatusByReference(task.getStatus());
                                    if (taskStatus != null) {
                                        // Same rule as the search list: refused only at status
                                        // level 2 or more, access level not 0, and another user's
                                        // task.
                                        if (taskStatus.getStatusLevel() >= 2 && type.getAccessLevel() != 0 &&
                                                !task.createdBy.getId().equals(user.getUid())) {
                                            Toast.makeText(requireContext(), "You don't have access to edit this task", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The assignable list lets NewTaskFragment offer users
                                            // to assign the task to.
                                            FragmentUtils.launchFragment(homeFragment.getChildFragmentManager(), R.id.home_fragment_container,
                                                    NewTaskFragment.newInstance(homeFragment.getOrganisation(), task, assignable),
                                                    "fragment-new-tasks", true);
                                        }
                                    }

                                }

                                // Asks first, as the search list does; the snapshot listener
                                // then drops the deleted task from the list.
                                @Override
                                public void onDeleteClicked(Task task) {
                                    new AlertDialog.Builder(requireContext())
                                            .setTitle("Delete Task")
                                            .setMessage("Are you sure you want to delete this entry?")
                                            .setPositiveButton(android.R.string.yes, (dialog, which) -> homeFragment.removeTask(user, task))
                                            .setNegativeButton(android.R.string.no, null)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                            });

                    binding.list.setAdapter(adapter);
                });
            }
        });

        return binding.getRoot();
    }

    private void getAllUnassignedTasks(UnassignedTasksListener listener) {
        // Matches documents in the organisation's tasks collection whose assigned_to field equals
        // null.
        registration = homeFragment.getOrgDocument().collection("tasks")
                .whereEqualTo("assigned_to", null)
                .addSnapshotListener((value, error) -> {
                    // Firestore gives a null snapshot when it reports an error; the caller then
                    // ignores it.
                    if (value == null) {
                        listener.gotTasks(null);
                    } else {
                        // Maps each document to a Task and wraps the result in a new, mutable
                        // ArrayList for the adapter.
                        listener.gotTasks(new ArrayList<>(Arrays.asList(value.toObjects(Task.class).toArray(new Task[0]))));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The snapshot listener goes with the view it fills.
        registration.remove();
        // Removing the listener first stops snapshots from arriving after the view is gone.
        super.onDestroyView();
    }

    interface UnassignedTasksListener {
        void gotTasks(ArrayList<Task> tasks);
    }
}
