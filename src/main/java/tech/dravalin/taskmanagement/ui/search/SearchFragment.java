/*
 * Shows the main user's tasks filtered by a search query and sorts them by name, target date or
 * priority, chosen from the options menu. The organisation and user travel in the arguments bundle
 * built by newInstance and are read back in onCreate. onCreateView must be hosted under a
 * HomeFragment; it asks that parent for the user's role type, and only when that arrives does it
 * build the adapter, get the parent-scoped SearchViewModel and fetch tasks. After the fetch, each
 * query value refills the shared searchResults list, which is then re-sorted; confirming a delete
 * fetches again.
 */
package tech.dravalin.taskmanagement.ui.search;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentSearchListBinding;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.SearchViewModel;
import tech.dravalin.taskmanagement.models.SortBy;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.NewTaskFragment;
import tech.dravalin.taskmanagement.utils.FragmentUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;
import tech.dravalin.taskmanagement.utils.UserUtils;

public class SearchFragment extends Fragment {

    private static final String TAG = "SearchFragment";
    /**
     * Filled from the arguments in onCreate; stays null when the fragment was made without
     * newInstance.
     */
    User mainUser;
    Organisation organisation;
    /**
     * Kept across refills, so every new result set is sorted by the last key picked from the menu.
     */
    private SortBy sortBy = SortBy.PRIORITY;
    private SearchViewModel searchViewModel;
    /**
     * One list object for the fragment's life, handed to the adapter by reference; it is cleared
     * and refilled in place, never replaced, so the adapter keeps seeing the current rows.
     */
    private final ArrayList<Task> searchResults = new ArrayList<>();
    private SearchTaskRecyclerViewAdapter adapter;
    private static final String ORGANISATION_KEY = "organisation_key";
    private static final String USER_KEY = "user_key";
    public SearchFragment() {
    }

    /**
     * Creates a new instance of this fragment using the provided parameters.
     *
     * @param organisation Organisation
     * @param user         User whose tasks are searched
     * @return A new instance of fragment SearchFragment.
     */

    public static SearchFragment newInstance(Organisation organisation, User user) {
        // Arguments are restored by the framework when the fragment is recreated, so the
        // organisation and user survive that.
        Bundle args = new Bundle();
        args.putParcelable(ORGANISATION_KEY, organisation);
        args.putParcelable(USER_KEY, user);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any id other than the date and name items falls back to PRIORITY.
     */
    private SortBy getSortValue(int itemId) {
        if (itemId == R.id.sort_date) return SortBy.DATE;
        else if (itemId == R.id.sort_name) return SortBy.NAME;
        else return SortBy.PRIORITY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            organisation = getArguments().getParcelable(ORGANISATION_KEY);
            mainUser = getArguments().getParcelable(USER_KEY);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_frag_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the three sort items are handled here; every item still reaches super.
        if (item.getItemId() == R.id.sort_name || item.getItemId() == R.id.sort_date ||
                item.getItemId() == R.id.sort_priority) {
            //sort
            Log.d(TAG, "onOptionsItemSelected: sorting");
            sortBy = getSortValue(item.getItemId());
            sort();
        }

        return super.onOptionsItemSelected(item);
    }

    private void sort() {
        // NAME sorts A to Z ignoring case and DATE sorts the earliest target date first. PRIORITY
        // swaps the operands, so it sorts high to low: priorities 1 and 3 give 3 first.
        Collections.sort(searchResults, (task, t1) -> {
            switch (sortBy) {
                case NAME:
                    return task.getName().compareToIgnoreCase(t1.getName());
                case DATE:
                    return task.getTargetDate().compareTo(t1.getTargetDate());
                case PRIORITY:
                default:
                    return t1.getPriority().compareTo(task.getPriority());
            }
        });

        // A full rebind is used because any row may have moved. Before the role type arrives
        // there is no adapter yet; the results then come in sorted by the sortBy picked.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requireParentFragment throws if there is no parent, and the cast fails unless the parent
        // is a HomeFragment.
        final HomeFragment fragment = (HomeFragment) requireParentFragment();
        FragmentSearchListBinding binding = FragmentSearchListBinding.inflate(inflater, container, false);
        // The view is returned before this callback runs, so the list shows nothing until the role
        // type arrives.
        fragment.getUserRoleType(mainUser, type -> {
            // Set the adapter
            binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapter = new SearchTaskRecyclerViewAdapter(fragment, searchResults, type, mainUser,
                    new SearchTaskRecyclerViewAdapter.TaskViewItemListener() {
                        @Override
                        public void onClicked(Task task) {
                            Log.d(TAG, "onClicked: " + task.getId());
                            TaskStatus taskStatus = fragment.getStatusByReference(task.getStatus());
                            if (taskStatus != null) {
                                // Editing is refused only when all three hold: status level 2 or
                                // more, access level not 0, and the user did not create the task.
                                // For example, level 2 with access level 1 on another user's task
                                // shows the toast. A task whose status cannot be found does
                                // nothing on click.
                                if (taskStatus.getStatusLevel() >= 2 && type.getAccessLevel() != 0 &&
                                        !task.createdBy.getId().equals(mainUser.getUid())) {
                                    Toast.makeText(requireContext(), "You don't have access to edit this task", Toast.LENGTH_SHORT).show();
                                } else {
                                    FragmentUtils.launchFragment(fragment.getChildFragmentManager(), R.id.home_fragment_container,
                                            NewTaskFragment.newInstance(organisation, task, null),
                                            "fragment-new-tasks", true);
                                }
                            }

                        }

                        @Override
                        public void onDeleteClicked(Task task) {
                            deleteTask(task);
                        }
                    });

            binding.list.setAdapter(adapter);
            // Scoped to the parent fragment, so this fragment reads the same SearchViewModel
            // instance that other code under that parent gets.
            searchViewModel = new ViewModelProvider(requireParentFragment()).get(SearchViewModel.class);
            // fetch tasks for user
            fetchTasks();
        });
        return binding.getRoot();
    }

    private void fetchTasks() {
        // The query is observed only after the user's tasks are fetched. Each query value replaces
        // the whole result list. The fetch answers once, possibly after this view is gone; that
        // answer is ignored.
        UserUtils.fetchTasksForUser((MainActivity) requireActivity(), (HomeFragment) requireParentFragment(), mainUser, () -> {
            if (getView() == null) return;
            searchViewModel.getQuery().observe(getViewLifecycleOwner(), query -> {
                // The old size is taken before clearing so the removal notice covers every old
                // row; sort() then rebinds with the new rows.
                int size = searchResults.size();
                searchResults.clear();
                adapter.notifyItemRangeRemoved(0, size);
                // New results take the last picked sortBy (priority until one is picked).
                searchResults.addAll(TaskUtils.getTasksForUser(organisation, mainUser, query));
                sort();
            });
        });
    }

    final void deleteTask(Task task) {

        // Nothing is removed unless the user confirms; the refetch afterwards reloads the results
        // from the shared query.
        new AlertDialog.Builder(requireContext())
                .setTitle("Delete Task")
                .setMessage("Are you sure you want to delete this entry?")

                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    ((HomeFragment) requireParentFragment()).removeTask(mainUser, task);
                    fetchTasks();
                })

                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    interface AssignedToUserFetchListener {
        void onFetched(User assignedUser);
    }
}
