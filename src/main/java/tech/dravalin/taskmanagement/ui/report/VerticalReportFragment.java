/*
 * Builds a report list of tasks for the main user and the users that user manages, and lets the
 * options menu re-sort it by user or by target date and filter it by task state. Users are fetched
 * first. Each user's tasks are then read from the TaskUtils store or fetched, trimmed to tasks
 * assigned to that user, and appended as a User entry followed by its tasks. When the last
 * per-user callback arrives, the built list is snapshotted, an adapter is created over the same
 * Vector, and the stored sort and filter are applied. Sorting rebuilds the live Vector from the
 * snapshot, while filtering is left to the adapter, and both choices persist in the "reports"
 * SharedPreferences file.
 */
package tech.dravalin.taskmanagement.ui.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentVerticalReportListBinding;
import tech.dravalin.taskmanagement.models.ListDate;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.NewTaskFragment;
import tech.dravalin.taskmanagement.utils.FragmentUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;
import tech.dravalin.taskmanagement.utils.UserUtils;

/**
 * The Vertical Report List Fragment.
 * Displays a list of Tasks grouped by user or by target date.
 */
public class VerticalReportFragment extends Fragment {
    private static final String TAG = "VerticalReportFragment";

    /**
     * The main user plus the managed users; their name order fixes the group order of the name
     * sort.
     */
    private final ArrayList<User> allUsers = new ArrayList<>();
    private VerticalReportRecyclerViewAdapter adapter;
    private HomeFragment homeFragment;
    /**
     * Live list shown by the adapter, holding User and Task entries and, after a date sort,
     * ListDate entries; the adapter keeps this same instance, so sorts change it in place.
     */
    private final Vector<Object> reportVector = new Vector<>();
    /**
     * Snapshot of the list as first built, with only User and Task entries in callback arrival
     * order; every sort rebuilds from it.
     */
    private final Vector<Object> originalReportVector = new Vector<>();

    public static VerticalReportFragment newInstance() {
        return new VerticalReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the report menu's sort and filter items are created for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Uses String.compareTo, so ordering is case-sensitive: for example "Zoe" sorts before "adam".
     */
    private void sortByUsersByName() {
        Collections.sort(allUsers, (u1, u2) -> u1.getName().compareTo(u2.getName()));
    }

    /**
     * Discards any earlier sort, including inserted date headings, by refilling the live list from
     * the snapshot.
     */
    private void resetReportVector() {
        reportVector.clear();
        reportVector.addAll(originalReportVector);
    }

    /**
     * Regroups tasks under their users in name order by matching getAssignedToParsed with each
     * user in allUsers. A user with no matching task gets no heading, and a task whose parsed
     * assignee equals no user in allUsers is left out. The snapshot is scanned once per user.
     */
    private void sortByName() {
        resetReportVector();
        Vector<Object> sortedVector = new Vector<>();
        sortByUsersByName();
        for (User user : allUsers) {
            ArrayList<Task> usersTasks = new ArrayList<>();
            for (Object o : originalReportVector) {
                if (o instanceof Task) {
                    Task task = (Task) o;
                    if (task.getAssignedToParsed().equals(user)) {
                        usersTasks.add(task);
                    }
                }
            }
            if (!usersTasks.isEmpty()) {
                sortedVector.add(user);
                sortedVector.addAll(usersTasks);
            }
        }
        // Replaces the reset contents so the adapter's shared Vector ends up holding only the
        // regrouped entries.
        reportVector.clear();
        reportVector.addAll(sortedVector);
    }

    /**
     * Flattens the list to tasks ordered by target date and puts a ListDate heading before the
     * first task of each formatted date.
     */
    private void sortByTargetDate() {
        resetReportVector();
        // User headings do not belong in a date view, so they are removed before sorting.
        for (Iterator<Object> iterator = reportVector.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (o instanceof User) {
                iterator.remove();
            }
        }
        // Collections.sort is stable, so tasks with equal target dates keep their snapshot order;
        // the zero branch cannot be reached here because the snapshot holds only users and tasks.
        Collections.sort(reportVector, (o1, o2) -> {
            if (o1 instanceof Task && o2 instanceof Task) {
                return ((Task) o1).getTargetDate().compareTo(((Task) o2).getTargetDate());
            } else return 0;
        });
        // Only the keys are used; each records a date string that already has a heading.
        HashMap<String, Integer> addedDates = new HashMap<>();
        for (int i = 0; i < reportVector.size(); i++) {
            Object object = reportVector.get(i);
            if (object instanceof Task) {
                // Formatting with the default locale's date style groups tasks by calendar day,
                // and sorted target dates keep each day's tasks next to each other.
                String date = SimpleDateFormat.getDateInstance()
                        .format(new Date(((Task) object).getTargetDate()));
                if (!addedDates.containsKey(date)) {
                    // Inserting at i pushes the current task to i + 1, where the next pass sees it
                    // again but finds its date already recorded. For example, tasks dated A, A, B
                    // become heading A at 0, the two A tasks, heading B at 3, then the B task.
                    reportVector.add(i, new ListDate(date));
                    addedDates.put(date, 0);
                    Log.d("TAG", "added date: " + date);
                }
            }
        }
    }

    /**
     * Before the adapter exists (tasks still loading) the choice is only stored, and the adapter
     * starts with it. invalidateOptionsMenu triggers onPrepareOptionsMenu, which moves the check
     * marks.
     */
    private void applySort(SortBy sort) {
        if (adapter == null) {
            storeLastSort(sort);
            return;
        }
        if (sort == SortBy.NAME) {
            sortByName();
        } else if (sort == SortBy.TARGET_DATE) {
            sortByTargetDate();
        }
        // The adapter only rebinds if the sort differs from its current one; it also reads the
        // sort to show or hide the assignee line on task cards.
        adapter.setSortBy(sort);
        storeLastSort(sort);
        requireActivity().invalidateOptionsMenu();
    }

    private void applyFilter(TaskFilter filter) {
        // With no adapter yet, the filter is only stored, and the adapter picks it up when it is
        // created.
        if (adapter != null) adapter.setFilter(filter);
        storeLastFilter(filter);
        requireActivity().invalidateOptionsMenu();
    }

    private void storeLastSort(SortBy sort) {
        SharedPreferences sharedPreferences = requireContext()
                .getSharedPreferences("reports", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the enum constant name so the value read by getLastSort can be turned back with
        // valueOf.
        editor.putString("lastSort", sort.toString());
        editor.apply();
    }

    private void storeLastFilter(TaskFilter filter) {
        SharedPreferences sharedPreferences = requireContext()
                .getSharedPreferences("reports", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastFilter", filter.toString());
        editor.apply();
    }

    private String getLastSort() {
        SharedPreferences sharedPreferences = requireContext()
                .getSharedPreferences("reports", Context.MODE_PRIVATE);
        // Defaults to NAME when nothing is stored yet.
        return sharedPreferences.getString("lastSort", "NAME");
    }

    private String getLastFilter() {
        SharedPreferences sharedPreferences = requireContext()
                .getSharedPreferences("reports", Context.MODE_PRIVATE);
        // Defaults to NO_FILTER, the same as the adapter's initial filter.
        return sharedPreferences.getString("lastFilter", "NO_FILTER");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Setup the new binding
        FragmentVerticalReportListBinding binding = FragmentVerticalReportListBinding.inflate(inflater, container, false);

        // Reference to home fragment
        homeFragment = ((HomeFragment) requireParentFragment());

        // Pre-add main user to the collection of users being fetched
        UserUtils.getAllUsersManagedBy(((MainActivity) requireActivity()), homeFragment, homeFragment.mainUser, allManagedUsers -> {
            // Clears all three lists so that a repeat of this callback starts from empty instead
            // of appending to earlier results.
            allUsers.clear();
            reportVector.clear();
            originalReportVector.clear();
            // The main user is added next to the managed users so their own tasks appear too.
            allUsers.add(homeFragment.mainUser);
            allUsers.addAll(allManagedUsers);
            sortByUsersByName();
            // Counts outstanding per-user task callbacks; allUsers holds at least the main user,
            // so this starts at one or more, and the adapter is built only when it reaches zero.
            AtomicInteger tasksFetched = new AtomicInteger(allUsers.size());
            Log.d(VerticalReportFragment.TAG, "onCreateView: " + allUsers);
            for (User user : allUsers) {
                getUserTasks(user, fetchedTasks -> {
                    if (!fetchedTasks.isEmpty()) {
                        ArrayList<Task> uniqueTasks = new ArrayList<>();
                        for (Task task : fetchedTasks) {
                            // Tasks with a repeatID are skipped, and the remaining tasks are
                            // deduplicated through Task.equals via contains.
                            if (task.repeatID != null) {
                                // Ignore. Duplicate task
                            } else if (!uniqueTasks.contains(task)) {
                                uniqueTasks.add(task);
                            }
                        }
                        if (!uniqueTasks.isEmpty()) {
                            // Each user entry goes just before its tasks, so groups appear in the
                            // order the callbacks finish, not by name, until a sort is applied.
                            reportVector.add(user);
                            reportVector.addAll(uniqueTasks);
                        }
                    }
                    Log.d(VerticalReportFragment.TAG, "onCreateView: " + user);
                    int tasksLeft = tasksFetched.decrementAndGet();
                    if (tasksLeft == 0) {
                        // Taken before any sort so that later sorts can rebuild from the unsorted
                        // User and Task list.
                        originalReportVector.addAll(reportVector);
                        // Set the adapter
                        adapter = new VerticalReportRecyclerViewAdapter(((HomeFragment) requireParentFragment()), reportVector,
                                (task) -> {
                                    // Clicks on tasks whose status reference resolves to no known
                                    // status are ignored; otherwise the task opens in
                                    // NewTaskFragment inside the home container.
                                    if (homeFragment.getStatusByReference(task.getStatus()) == null)
                                        return;
                                    FragmentUtils.launchFragment(
                                            homeFragment.getChildFragmentManager(),
                                            R.id.home_fragment_container,
                                            NewTaskFragment.newInstance(homeFragment.getOrganisation(), task, null),
                                            "fragment-new-tasks",
                                            true);
                                });

                        // Called after the adapter exists, so applySort reorders the list instead
                        // of only storing the choice; valueOf throws if the stored string is not a
                        // constant name.
                        applySort(VerticalReportFragment.SortBy.valueOf(getLastSort()));
                        applyFilter(TaskFilter.valueOf(getLastFilter()));

                        // Register the adapter to the new list RecyclerView
                        binding.list.setAdapter(adapter);
                        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));

                        // Hide the loading bar
                        binding.loading.hide();
                    }
                });
            }
        });
        // Return the root of the new binding
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each menu item maps to one filter or sort, and the method returns false even after
        // handling, so the selection is not reported as consumed.
        if (item.getItemId() == R.id.filter_task_open) {
            applyFilter(TaskFilter.OPEN_TASKS);
        } else if (item.getItemId() == R.id.filter_task_closed) {
            applyFilter(TaskFilter.CLOSED_TASKS);
        } else if (item.getItemId() == R.id.filter_task_late) {
            applyFilter(TaskFilter.LATE_TASKS);
        } else if (item.getItemId() == R.id.filter_none) {
            applyFilter(TaskFilter.NO_FILTER);
        } else if (item.getItemId() == R.id.sort_name) {
            applySort(VerticalReportFragment.SortBy.NAME);
        } else if (item.getItemId() == R.id.sort_target_date) {
            applySort(VerticalReportFragment.SortBy.TARGET_DATE);
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.report_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Puts the check icon on the current filter and sort items; neither helper clears the
        // icons on other items.
        getMenuItemByFilter(menu).setIcon(R.drawable.ic_baseline_check_24_black);
        getMenuItemBySort(menu).setIcon(R.drawable.ic_baseline_check_24_black);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Before the adapter exists, the stored filter is not consulted, so the No filter item is
     * marked until loading finishes.
     */
    private MenuItem getMenuItemByFilter(Menu menu) {
        if (adapter != null) {
            switch (adapter.getFilter()) {
                case NO_FILTER:
                    return menu.findItem(R.id.filter_none);
                case LATE_TASKS:
                    return menu.findItem(R.id.filter_task_late);
                case OPEN_TASKS:
                    return menu.findItem(R.id.filter_task_open);
                case CLOSED_TASKS:
                    return menu.findItem(R.id.filter_task_closed);
            }
        }
        return menu.findItem(R.id.filter_none);
    }

    /**
     * As with filters, the name item is marked until the adapter exists, whatever sort is stored.
     */
    private MenuItem getMenuItemBySort(Menu menu) {
        if (adapter != null) {
            switch (adapter.getSort()) {
                case NAME:
                    return menu.findItem(R.id.sort_name);
                case TARGET_DATE:
                    return menu.findItem(R.id.sort_target_date);
            }
        }
        return menu.findItem(R.id.sort_name);
    }

    /**
     * Strips tasks assigned to someone else before handing the list to the listener.
     */
    private void getUserTasks(User user, @NonNull VerticalReportFragment.taskFetchListener listener) {
        fetchUserTasks(user, fetchedTasks -> {
            Log.d("TAG", "getUserTasks: " + user + ",  " + fetchedTasks);
            removeUnassignedTasks(user, fetchedTasks);
            listener.onFetchedTasks(fetchedTasks);
        });
    }

    /**
     * An empty stored collection counts as not loaded, so a user with no tasks triggers a fetch
     * every time. Both branches pass a new ArrayList, so later removals do not change the
     * collection TaskUtils returned.
     */
    private void fetchUserTasks(User user, @NonNull VerticalReportFragment.taskFetchListener listener) {
        // Skip fetching if the user's tasks are already stored
        Collection<Task> storedUserTasks = TaskUtils.getTasksForUser(homeFragment.getOrganisation(), user);
        if (storedUserTasks.isEmpty()) {
            // Begin fetching tasks for specified user. Pass this fragment's info.
            UserUtils.fetchTasksForUser(((MainActivity) requireActivity()), homeFragment, user, () -> {
                listener.onFetchedTasks(new ArrayList<>(TaskUtils.getTasksForUser(homeFragment.getOrganisation(), user)));
            });
        } else listener.onFetchedTasks(new ArrayList<>(storedUserTasks));
    }

    /**
     * Compares each task's assignedTo id with the user's uid through Objects.equals, so a null id
     * does not throw and only matches another null.
     */
    private void removeUnassignedTasks(User user, Collection<Task> taskArrayList) {
        // Discard all irrelevant tasks
        for (Iterator<Task> iterator = taskArrayList.iterator(); iterator.hasNext(); ) {
            Task task = iterator.next();
            if (!Objects.equals(task.assignedTo.getId(), user.getUid())) {
                iterator.remove();
            }
        }
    }

    /**
     * Receives one user's tasks once they come from the store or from a fetch.
     */
    private interface taskFetchListener {
        void onFetchedTasks(Collection<Task> fetchedTasks);
    }

    /**
     * Stored by constant name in preferences, so renaming a constant makes older stored values
     * fail valueOf.
     */
    protected enum TaskFilter {
        OPEN_TASKS, CLOSED_TASKS, LATE_TASKS, NO_FILTER
    }

    protected enum SortBy {
        NAME, TARGET_DATE
    }

}
