/*
 * Runs the create-or-edit screen for a task, shown as a child of HomeFragment. onCreate reads the
 * organisation, the task, the preset assignee and the assignable users from the arguments.
 * onCreateView fills the date, priority, repeat and status controls, copies in an existing task's
 * data and wires the buttons. For an existing task it also asks HomeFragment for the creator's
 * role; that callback rebuilds the status list and enables confirm. The spinner listeners write to
 * shared fields (date, priority, activeStatus, assignedTo), and saveTask reads them to build a
 * Task and write it to the organisation's Firestore "tasks" collection.
 */
package tech.dravalin.taskmanagement.ui.home;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentNewTaskBinding;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.Repeat;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.StringUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;

public class NewTaskFragment extends Fragment {

    /**
     * Bundle keys used by both newInstance methods and by onCreate. ORGANISATION and ASSIGNED_TO
     * are stored as Serializable and TASK and ASSIGNABLE as Parcelable, so each read must use the
     * matching getter.
     */
    private static final String ORGANISATION = "organisation";
    private static final String TASK = "task", ASSIGNABLE = "assignable";
    private static final String ASSIGNED_TO = "assigned_to", TAG = "NewTaskFragment";
    private FragmentNewTaskBinding binding;
    private Organisation organisation;
    private User assignedTo;
    private Task task;
    private DatePickerFragment dateFragment;
    /**
     * Target date in milliseconds. It stays null until setDateAdapter calls setDate(), which sets
     * today's UTC midnight; after that only a picker choice or an existing task's date replaces
     * it.
     */
    private Long date;
    /**
     * Position in the priority spinner, which saveTask stores as the priority. setPrioritySpinner
     * starts it at 1.
     */
    private int priority = 0;
    private ArrayList<User> assignable;
    /**
     * Firestore reference of the chosen status, starting at level 0. While it is null, setButtons
     * leaves the confirm button untouched and shows a toast.
     */
    private DocumentReference activeStatus;
    private RoleType createdByRole;
    /**
     * True while the creator-role lookup for an existing task is pending, so that setButtons
     * leaves enabling confirm to the lookup callback.
     */
    private boolean fetchingCreatorRole = false;

    /**
     * Create mode: no task and no assignable list, so onCreate leaves task and assignable null and
     * isCreator() returns true.
     */
    public static NewTaskFragment newInstance(Organisation organisation, User assignedTo) {
        NewTaskFragment fragment = new NewTaskFragment();
        Bundle args = new Bundle();
        args.putSerializable(ASSIGNED_TO, assignedTo);
        args.putSerializable(ORGANISATION, organisation);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Edit mode: no assignee is stored, so assignedTo stays null until setExistingTaskData sets it
     * to the first assignable user.
     */
    public static NewTaskFragment newInstance(Organisation organisation, Task task, ArrayList<User> users) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ASSIGNABLE, users);
        args.putParcelable(TASK, task);
        args.putSerializable(ORGANISATION, organisation);
        NewTaskFragment fragment = new NewTaskFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enabling the options menu here makes the menu callbacks below run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops the items already in the menu, so only new_fragment_menu is shown.
        menu.clear();
        inflater.inflate(R.menu.new_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.save_task) {
            saveTask();
        } else if (item.getItemId() == R.id.cancel_task) {
            dismiss();
        } else if (item.getItemId() == R.id.share_task) {
            shareTask();
        }else if (item.getItemId() == R.id.delete_task) {
            deleteTask(task);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Delete is shown only when editing, with an assignee set, and only to the task's creator.
        // Share is shown whenever a task exists, which the shareTask path needs because it reads
        // task directly.
        MenuItem delete = menu.findItem(R.id.delete_task);
        Log.d(TAG, "onPrepareOptionsMenu: " + assignedTo);
        if (assignedTo != null && task != null && isCreator()) {
            delete.setVisible(true);
        }

        MenuItem share = menu.findItem(R.id.share_task);
        if (task != null) {
            share.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    private void deleteTask(Task task) {
        // Deleting happens only after the user confirms. HomeFragment.removeTask receives the
        // current assignedTo together with the task, and the screen then closes.
        new AlertDialog.Builder(requireContext())
                .setTitle("Delete Task")
                .setMessage("Are you sure you want to delete this entry?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    ((HomeFragment) requireParentFragment()).removeTask(assignedTo, task);
                    dismiss();
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void shareTask() {
        // Shares task.toString() as plain text through the system chooser, with the task name as
        // the chooser title.
        new ShareCompat.IntentBuilder(requireContext())
                .setText(task.toString())
                .setType("text/plain")
                .setChooserTitle(task.getName())
                .startChooser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys missing from the bundle read as null. In create mode task and assignable are
        // therefore null, and in edit mode assignedTo is null.
        if (getArguments() != null) {
            assignedTo = (User) getArguments().getSerializable(ASSIGNED_TO);
            assignable = getArguments().getParcelableArrayList(ASSIGNABLE);
            task = getArguments().getParcelable(TASK);
            organisation = (Organisation) getArguments().getSerializable(ORGANISATION);
        }
    }

    /**
     * For an existing task, compares the signed-in user's ID with the ID of the task's createdBy
     * reference. A new task counts as created by the current user.
     */
    private boolean isCreator() {
        if (task != null) {
            return ((MainActivity) requireActivity()).getCurrentUserID().equals(task.createdBy.getId());
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentNewTaskBinding.inflate(inflater, container, false);
        // Level 0 is chosen before any spinner exists, so setButtons can enable confirm even if
        // the status spinner never reports a selection.
        activeStatus = ((HomeFragment) requireParentFragment()).getStatusReference(0);

        // Order matters: the repeat, status and priority adapters must exist before
        // setExistingTaskData selects items in them and overrides their defaults.
        setDateAdapter();
        setPrioritySpinner();
        final RoleType creatorRole;
        // The current user's role in the organisation; setStatusAdapter uses it to filter the
        // statuses offered.
        creatorRole = organisation.getUserRole();
        if (task != null) {
            // The status list for an existing task also depends on its creator's role, which
            // arrives later. If the lookup gives null, a toast is shown and fetchingCreatorRole
            // stays true, so confirm is never enabled from here.
            fetchingCreatorRole = true;
            ((HomeFragment) requireParentFragment()).getUserRoleType(new User(task.createdBy), roleType -> {
                if (roleType != null) {
                    fetchingCreatorRole = false;
                    if (activeStatus != null) {
                        binding.confirmButton.setEnabled(true);
                    }
                    createdByRole = roleType;
                    setStatusAdapter(creatorRole);
                } else {
                    Toast.makeText(getContext(), "Cannot fetch data", Toast.LENGTH_SHORT).show();
                }
            });
        }
        setRepeatAdapter();
        // For an existing task this first build usually runs with createdByRole still null; the
        // callback above rebuilds the list once the role is known.
        setStatusAdapter(creatorRole);
        setExistingTaskData();
        setButtons();

        // A user who did not create the task can still change status, comments and assignee. Name,
        // description, date, priority and repeat are locked.
        if (!isCreator()) {
            binding.taskName.setEnabled(false);
            binding.taskDesc.setEnabled(false);
            binding.dateIcon.setVisibility(View.GONE);
            binding.priority.setEnabled(false);
            binding.repeat.setEnabled(false);
        }

        return binding.getRoot();
    }

    private void setRepeatAdapter() {
        // The list order is relied on: position 0 is the no-repeat entry that the listener below
        // tests for. setExistingTaskData finds a task's repeat by equals over these items.
        final ArrayList<Repeat> repeatList = new ArrayList<Repeat>() {{
            add(new Repeat("No Repeat", -1, 0));
            add(new Repeat("Daily", Calendar.DAY_OF_YEAR, 1));
            add(new Repeat("Weekly", Calendar.WEEK_OF_YEAR, 1));
            add(new Repeat("Monthly", Calendar.MONTH, 1));
            add(new Repeat("Quarterly", Calendar.MONTH, 3));
            add(new Repeat("Half-Yearly", Calendar.MONTH, 6));
            add(new Repeat("Yearly", Calendar.YEAR, 1));
        }};
        binding.repeat.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, repeatList));
        binding.repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any repeat hides the status controls. activeStatus then keeps the last
                // status selected.
                if (position != 0) {
                    binding.status.setVisibility(View.GONE);
                    binding.statusLabel.setVisibility(View.GONE);
                } else {
                    binding.status.setVisibility(View.VISIBLE);
                    binding.statusLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * May run twice for an existing task, once at view creation and once in the role callback.
     * Each run replaces the adapter and the listener. HomeFragment decides which statuses are
     * offered from the two roles, the user ID and the task.
     */
    private void setStatusAdapter(RoleType roleType) {
        //an existing task needs a role before its statuses can be listed
        if (task != null) {
            if (roleType == null) {
                return;
            }
        }

        ArrayList<TaskStatus> allStatus = ((HomeFragment) requireParentFragment())
                .getAllStatus(roleType, createdByRole, ((MainActivity) requireActivity()).getCurrentUserID(), task);

        Log.d(TAG, "setStatusAdapter: " + allStatus);
        binding.status.setAdapter(new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                allStatus));
        binding.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps by the item's status level, not by its position, so a filtered list with
                // missing levels still yields the right reference.
                activeStatus = ((HomeFragment) requireParentFragment())
                        .getStatusReference(((TaskStatus) parent.getSelectedItem()).getStatusLevel());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                activeStatus = ((HomeFragment) requireParentFragment()).getStatusReference(0);
            }
        });

        // Starts at the first entry, then for an existing task uses its status level as the
        // spinner position.
        binding.status.setSelection(0);
        if (task != null) {
            TaskStatus status = ((HomeFragment) requireParentFragment())
                    .getStatusByReference(task.getStatus());
            if (status != null) {
                binding.status.setSelection(status.getStatusLevel());
            }
        }
    }

    /**
     * A non-null time is shown in the device's default date format and stored. Null falls back to
     * setDate(), which only fills in today when no date is set yet.
     */
    private void setDate(Long time) {
        if (time != null) {
            binding.dateLabel.setText(SimpleDateFormat.getDateInstance().format(new Date(time)));
            date = time;
        } else {
            setDate();
        }
    }

    private void setDate() {
        // Does nothing once a date exists, so the fallback never overwrites a chosen date.
        if (date == null) {
            setDate(MaterialDatePicker.todayInUtcMilliseconds());
        }
    }

    /**
     * Reads the day, month and year from the picker view and keeps the current time of day from
     * Calendar.getInstance(). For example, picking the 5th at 14:30 local time stores the 5th at
     * 14:30 in milliseconds.
     */
    private void handleOnDateSet(DatePicker view, int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
        calendar.set(Calendar.MONTH, view.getMonth());
        calendar.set(Calendar.YEAR, view.getYear());

        setDate(calendar.getTimeInMillis());
    }


    private void setDateAdapter() {
        // Called first so that date is non-null before either click handler reads it.
        setDate();
        // On API 24 and later, one DatePickerDialog is built once and reset from date on every
        // click. Older devices show DatePickerFragment in the child fragment manager. Both paths
        // end in handleOnDateSet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DatePickerDialog dialog = new DatePickerDialog(requireContext());
            binding.dateIcon.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                dialog.setOnDateSetListener(this::handleOnDateSet);
                dialog.show();
            });
        } else {
            dateFragment = new DatePickerFragment(this::handleOnDateSet);
            binding.dateIcon.setOnClickListener(v -> {
                dateFragment.setTime(date);
                dateFragment.show(getChildFragmentManager(), "date-picker");
            });
        }
    }

    private void setExistingTaskData() {
        if (task != null) {
            binding.taskName.setText(task.getName());
            binding.taskDesc.setText(task.getDesc());
            binding.taskComments.setText(task.getComments());
            // Overrides the default priority of 1 set by setPrioritySpinner.
            binding.priority.setSelection(task.getPriority());

            // Tasks stored as not repeatable, such as the dated copies made by createRepeatTask,
            // hide the repeat choice completely.
            if (!task.repeatable) {
                binding.repeat.setVisibility(View.GONE);
                binding.repeatLabel.setVisibility(View.GONE);
            } else {
                binding.repeat.setVisibility(View.VISIBLE);
                binding.repeatLabel.setVisibility(View.VISIBLE);
            }

            if (task.repeatDurationParsed != null) {
                if (task.repeatable) {
                    //select the list item equal to the task's repeat
                    Repeat selectedRepeat = Repeat.parse(task.repeatDurationParsed);
                    SpinnerAdapter repeatAdapter = binding.repeat.getAdapter();
                    for (int i = 0; i < repeatAdapter.getCount(); i++) {
                        if (selectedRepeat.equals(repeatAdapter.getItem(i))) {
                            binding.repeat.setSelection(i);
                            break;
                        }
                    }
                }
            }
            // A task without a target date keeps the date already set. dateFragment exists only on
            // the pre-API-24 path.
            setDate(task.getTargetDate());
            if (dateFragment != null) {
                dateFragment.setTime(task.getTargetDate());
            }

            final HomeFragment fragment = (HomeFragment) requireParentFragment();

            // Builds the assignee list. The task's assignee, then the current user, are inserted
            // at the front unless already present, and an empty User goes last as "unassigned".
            // For example, passed [A, B] with assignee B and a new current user M gives [M, A, B,
            // unassigned].
            if (assignable == null) {
                assignable = new ArrayList<>();
            }

            if (task.getAssignedToParsed() != null) {
                //add the task's assignee as assignable
                addToAssignable(assignable, task.getAssignedToParsed(), false);
            }

            //add current user as assignable
            addToAssignable(assignable, fragment.mainUser, false);

            //add unassigned user as the fallback, last element
            addToAssignable(assignable, new User(), true);

            // The first entry is the default assignee. When the spinner stays hidden, no selection
            // event fires, so this value is what saveTask uses.
            assignedTo = assignable.get(0);
            int assignableCount;
            // The list must grow beyond the entries this method added for the spinner to appear.
            // For example, with no assignee and no passed users, [M, unassigned] has size 2, which
            // is more than 1, so the spinner is shown.
            if (task.getAssignedToParsed() != null) {
                assignableCount = 2;
            } else {
                assignableCount = 1;
            }

            if (assignable.size() > assignableCount) {
                binding.assignTo.setAdapter(new ArrayAdapter<User>(
                        requireContext(), android.R.layout.simple_dropdown_item_1line, assignable));
                binding.assignTo.setVisibility(View.VISIBLE);
                binding.assignToLabel.setVisibility(View.VISIBLE);

                // Matches by uid against the ID of the task's assignee reference; with no match,
                // the adapter's first entry stays selected. A task with no assignee selects the
                // trailing unassigned entry.
                if (task.assignedTo != null) {
                    for (int i = 0; i < assignable.size(); i++) {
                        if (assignable.get(i).getUid().equals(task.assignedTo.getId())) {
                            binding.assignTo.setSelection(i);
                        }
                    }
                } else {
                    binding.assignTo.setSelection(assignable.size() - 1);
                }
            }

            binding.assignTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    assignedTo = assignable.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    assignedTo = null;
                }
            });
        }
    }

    /**
     * Duplicates are detected with User.equals. New entries go to the front unless atEnd is set.
     */
    private void addToAssignable(ArrayList<User> list, User toAdd, boolean atEnd) {
        if (!list.contains(toAdd)) {
            if (atEnd) {
                list.add(toAdd);
            } else {
                list.add(0, toAdd);
            }
        }
    }

    private void setPrioritySpinner() {
        // Priority labels come from TaskUtils.priorityReference. The selected position is the
        // stored priority, and it falls back to 1 when nothing is selected.
        binding.priority.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, TaskUtils.priorityReference));
        binding.priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                priority = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                priority = 1;
            }
        });

        binding.priority.setSelection(1);
    }


    private void setButtons() {
        // While the creator role is still being fetched, the role callback enables confirm
        // instead.
        if (!fetchingCreatorRole) {
            if (activeStatus != null) {
                binding.confirmButton.setEnabled(true);
            } else {
                Toast.makeText(getContext(), "Cannot find task status", Toast.LENGTH_SHORT).show();
            }
        }

        binding.confirmButton.setOnClickListener(v -> saveTask());

        binding.cancelButton.setOnClickListener(v -> dismiss());
    }


    private void saveTask() {

        // Field text is read through StringUtils.gt; only the name is checked by validate.
        String name = StringUtils.gt(binding.taskName, false);
        String desc = StringUtils.gt(binding.taskDesc, false);
        String comments = StringUtils.gt(binding.taskComments, false);

        Calendar calendar = Calendar.getInstance();
        Repeat selectedRepeat = (Repeat) binding.repeat.getSelectedItem();
        // The repeat entry's getDuration() decides both the repeat duration that is stored and
        // whether an extra dated copy is written.
        boolean isRepeatable = selectedRepeat.getDuration() > 0;

        if (validate(name, desc)) {
            Task tempTask;
            // Repeatable is always set to true on the built task. Status, assignee and creator are
            // passed with HomeFragment or MainActivity alongside their values.
            Task newTask = Task.Factory.newInstance()
                    .setName(name)
                    .setDesc(desc)
                    .setComments(comments)
                    .setStatus(((HomeFragment) requireParentFragment()), activeStatus)
                    .setAssignedTo(((MainActivity) requireActivity()), assignedTo)
                    .setCreatedBy(((MainActivity) requireActivity()),
                            ((HomeFragment) requireParentFragment()).mainUser)
                    .setTargetDate(date)
                    .setPriority(priority)
                    .setOrganisation(organisation)
                    .setCreatedDate(calendar.getTimeInMillis())
                    .setRepeatDuration(isRepeatable ? selectedRepeat.getRepeatDurationParsed() : null)
                    .setRepeatable(true).build();

            // When editing, the Task from the arguments is changed in place by updateTask and
            // keeps its ID.
            if (task == null) tempTask = newTask;
            else {
                tempTask = task;
                tempTask.updateTask(newTask);
            }

            final CollectionReference tasks = ((HomeFragment) requireParentFragment()).getOrgDocument()
                    .collection("tasks");

            // set() replaces the whole document. A task without an ID gets a new auto-ID document.
            // The writes are not awaited, and dismiss runs right after.
            if (tempTask.getId() == null) {
                DocumentReference reference = tasks.document();
                reference.set(tempTask);
            } else {
                tasks.document(tempTask.getId()).set(tempTask);
            }

            // A repeating task also gets a non-repeating copy stamped with the save date.
            if (isRepeatable) {
                tasks.document().set(createRepeatTask(tempTask, calendar));
            }

            dismiss();
        } else {
            Toast.makeText(getContext(), "Invalid name or description", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The copy has no repeat duration and no ID, so it lands in a fresh document and is marked not
     * repeatable. Its name gains the save date in dd/MM/yyyy format; Locale.US keeps the digits
     * ASCII.
     */
    private Task createRepeatTask(Task task, Calendar calendar) {

        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return Task.Factory.newInstance().cloneTask(task)
                .setRepeatDuration(null)
                .setID(null)
                .setName(String.format("%s (%s)", task.getName(), dateFormat.format(calendar.getTime())))
                .setRepeatable(false)
                .build();
    }

    /**
     * Only a non-empty name is required; desc is accepted without any check.
     */
    private boolean validate(String name, String desc) {
        return !TextUtils.isEmpty(name);
    }


    /**
     * Date dialog used below API 24. A time of 0 means unset and opens on today, and every chosen
     * date is forwarded to the listener given at construction.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private final DatePickerDialog.OnDateSetListener listener;
        private long time;

        public void setTime(long time) {
            this.time = time;
        }

        DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            if (time != 0) {
                c.setTimeInMillis(time);
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            listener.onDateSet(view, year, month, day);
        }
    }

    private void dismiss() {
        // Hides the keyboard from the focused view before popping the back stack immediately. The
        // screen closes only if it was added to the back stack.
        View view = requireActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    interface AssignedToFetchListener {
        void onFetched(User user);
    }
}
