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
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.databinding.FragmentHomeBinding;
import tech.dravalin.taskmanagement.models.Notification;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.SearchViewModel;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.AlertFragment;
import tech.dravalin.taskmanagement.ui.search.SearchFragment;
import tech.dravalin.taskmanagement.utils.FireUtils;
import tech.dravalin.taskmanagement.utils.FragmentUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/**
 * Fragment for current user's home screen
 * This fragment is shown after authenticating user
 */
public class HomeFragment extends Fragment {

    /**
     * The same string is both the argument key and the Firestore collection holding organisation
     * documents.
     */
    public static final String ORGANISATION_KEY = "organisations";
    private static final String TAG = "HomeFragment";
    @SuppressWarnings("FieldCanBeLocal")
    private SearchViewModel searchViewModel;
    // Will contain user list fragment
    private FragmentHomeBinding binding;

    public User mainUser;
    private Organisation organisation;
    private Menu menu;
    /**
     * Keyed by status level. It is filled only by fetchStatus and stays empty until that query
     * completes, so status lookups return null or empty lists before then.
     */
    private final HashMap<Integer, TaskStatus> statusHolder = new HashMap<>();

    /**
     * Creates this fragment
     *
     * @param organisation Organisation of which user is part of
     * @return new HomeFragment object
     */
    public static HomeFragment newInstance(Organisation organisation) {
        Bundle args = new Bundle();
        args.putSerializable(ORGANISATION_KEY, organisation);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            organisation = (Organisation) getArguments().getSerializable(ORGANISATION_KEY);
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Only users with access level 0 get the settings item made visible. For everyone else it
        // keeps the visibility set in the menu resource.
        if (organisation != null)
            if (organisation.getUserRole().getAccessLevel() == 0) {
                MenuItem settings = menu.findItem(R.id.actions_settings);
                if (settings != null)
                    settings.setVisible(true);
            }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.actions_settings) {
            FragmentUtils.launchFragment(getChildFragmentManager(), R.id.home_fragment_container,
                    OrgSettingsFragment.newInstance(), "fragment-settings", true);
        } else if (item.getItemId() == R.id.alerts) {
            FragmentUtils.launchFragment(getChildFragmentManager(), R.id.home_fragment_container,
                    AlertFragment.newInstance(), "fragment-alert", true);
        }
        // Returns false even after launching a fragment, so the selection is still passed on to
        // other handlers.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Without arguments the bare layout is returned, and no statuses, user or child fragment
        // are loaded.
        if (!isAdded() || getArguments() == null)
            return root;
        // Null when no notification was passed in. It is handed to UsersFragment unchanged.
        Notification notification = (Notification) getArguments().getSerializable("notification_data");
        if (organisation != null) {
            // Statuses are loaded first and the user second. UsersFragment is launched only after
            // both, so statusHolder is already filled when it appears. An answer that comes after
            // this view is gone (device turned, another organisation opened) is dropped; a new
            // view loads again.
            fetchStatus(() -> {
                if (getView() == null) return;
                fetchUserByRef(((MainActivity) requireActivity()).getUserReference(), mainUser -> {
                    if (getView() == null) return;
                    this.mainUser = mainUser;
                    FragmentUtils.launchFragment(getChildFragmentManager(), R.id.home_fragment_container,
                            UsersFragment.newInstance(mainUser, notification), "fragment-users", false);
                });
            });
            setAppBarTitle(organisation.getName());
        }
        return root;
    }

    private void setAppBarTitle(String title) {
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Get reference to current user organisation
     *
     * @return document reference
     */
    public DocumentReference getOrgDocument() {
        // Requires a non-null organisation. Calling this before the arguments are read throws a
        // NullPointerException.
        return FirebaseFirestore.getInstance().collection(ORGANISATION_KEY).document(organisation.getId());
    }

    /**
     * Get current user organisation
     *
     * @return organisation object
     */
    public Organisation getOrganisation() {
        return organisation;
    }

    /**
     * Fetch user by their reference
     *
     * @param userRef            Reference of user
     * @param singleUserListener receives the user object
     */
    public void fetchUserByRef(DocumentReference userRef, SingleUserListener singleUserListener) {
        // toObject gives null for a missing document, so the listener may receive a null user.
        userRef.get().addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, snapshot -> {
            if (singleUserListener != null)
                singleUserListener.onGotUser(snapshot.toObject(User.class));
        }));
    }

    /**
     * Find user by phone number
     *
     * @param phno     phone number
     * @param listener receives the reference of user, or null if none matches
     */
    public void  findByPhoneNo(String phno, MainActivity.UserListener listener) throws NumberParseException {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        // Numbers without a leading + are read with India as the default region. Input that cannot
        // be parsed throws NumberParseException to the caller.
        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phno, "IN");


        // Builds the stored format, country code followed by national number. For example, "98765
        // 43210" gives 91 and 9876543210, so the string is "+919876543210".
        String phoneNumberStr = "+" + phoneNumber.getCountryCode() + phoneNumber.getNationalNumber();
        CollectionReference ref = ((MainActivity) requireActivity()).getUsersRef();
        ref.whereEqualTo("phone_number", phoneNumberStr)
                .get().addOnCompleteListener(
                task -> FireUtils.handleTask(task, TAG, snapshot -> {
                    // When several users share the number, only the first returned document is
                    // used.
                    if (snapshot.size() > 0) {
                        listener.onGotUser(snapshot.getDocuments().get(0).getReference());
                    } else {
                        listener.onGotUser(null);
                    }
                }));
    }

    /**
     * Get role of the user
     *
     * @param user         user object
     * @param roleListener receives the user role, or null if the user has none
     */
    public void getUserRoleType(User user, RoleListener roleListener) {
        getOrgDocument().collection("user_roles").document(user.getUid())
                .get().addOnCompleteListener(task -> FireUtils.handleTask(
                task, TAG, snapshot -> {
                    if (snapshot.exists()) {
                        // The role field must hold a DocumentReference. A missing field throws a
                        // NullPointerException, and another type throws a ClassCastException.
                        DocumentReference userRole = (DocumentReference) Objects.requireNonNull(snapshot.get("role"));
                        userRole.get().addOnCompleteListener(task1 -> FireUtils.handleTask(task1, TAG, snapshot1 -> {
                            if (roleListener != null)
                                roleListener.onGotRole(snapshot1.toObject(RoleType.class));
                        }));
                    } else {
                        // Reports null when the user has no user_roles document in this
                        // organisation.
                        roleListener.onGotRole(null);
                    }
                }));
    }

    /**
     * Find the role one access level below the given role, creating it when
     * the organisation still allows more roles
     *
     * @param currentRole Role who wants to check descendants
     * @param listener    receives the descendant role, or null
     */
    public void getDescendantRole(RoleType currentRole, RoleListener listener) {
        // A descendant has the next higher access level number. A larger number means less access,
        // with 0 being the top.
        getOrgDocument().collection("role_types").whereEqualTo("access_level", currentRole.getAccessLevel() + 1)
                .get().addOnCompleteListener(task -> FireUtils.handleTask(
                        task, TAG, snapshot -> {
                            if (snapshot.size() > 0) {
                                List<RoleType> roles = snapshot.toObjects(RoleType.class);
                                listener.onGotRole(roles.get(0));
                            } else {
                                // A new role is created while the current level is not the last
                                // allowed one. With maxRoles 3, levels 0 and 1 get a new child,
                                // but level 2 receives null.
                                if (currentRole.getAccessLevel() != getOrganisation().getMaxRoles() - 1) {
                                    // The new role has an empty name and is written without
                                    // waiting for the result. The listener gets it immediately.
                                    DocumentReference roleRef = getOrgDocument().collection("role_types").document();
                                    RoleType roleType = new RoleType(roleRef.getId(), "", currentRole.getAccessLevel() + 1);
                                    roleRef.set(roleType);
                                    listener.onGotRole(roleType);
                                } else {
                                    listener.onGotRole(null);
                                }
                            }
                        }
                ));
    }

    /**
     * Membership is decided only by whether a user_roles document keyed by the uid exists.
     */
    private void userAlreadyExists(String uid, UserExistsCallback callback) {
        Log.d(TAG, "userAlreadyExists: " + uid);
        getOrgDocument().collection("user_roles").document(uid).get().addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, snapshot -> {
            Log.d(TAG, "userAlreadyExists: " + snapshot.exists());
            callback.onGotResult(snapshot.exists());
        }));
    }

    /**
     * Add an user to an organisation with a specific role
     *
     * @param user      User reference
     * @param managedBy User who manages them
     * @param role      role to be assigned
     */
    public void addUserToOrg(DocumentReference user, User managedBy, RoleType role) {
        userAlreadyExists(user.getId(), alreadyExists -> {
            // Existing members are not overwritten; the user only sees a toast.
            if (!alreadyExists) {
                HashMap<String, Object> roleObject = new HashMap<>();
                // managed_by and role are stored as document references, while uid repeats the
                // document id.
                roleObject.put("managed_by", ((MainActivity) requireActivity()).getUserReference(managedBy.getUid()));
                roleObject.put("role", getRoleReference(role));
                roleObject.put("uid", user.getId());
                getOrgDocument().collection("user_roles").document(user.getId()).set(roleObject);
            } else {
                Toast.makeText(requireContext(), "User already exists", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private DocumentReference getRoleReference(RoleType role) {
        return getOrgDocument().collection("role_types").document(role.getId());
    }

    /**
     * Get all roles present in an organisation
     *
     * @param listener receives the list of roles
     */
    public void getAllRoles(AllRoleListener listener) {
        getOrgDocument().collection("role_types")
                .get().addOnCompleteListener(task -> FireUtils.handleTask(task, TAG,
                snapshot -> listener.onGotRoles(new ArrayList<>(snapshot.toObjects(RoleType.class)))));
    }

    /**
     * Load all task status of the organisation into the status holder
     *
     * @param listener notified once the status are loaded
     */
    private void fetchStatus(StatusListener listener) {
        getOrgDocument().collection("status")
                .get().addOnCompleteListener(task -> FireUtils.handleTask(task, TAG, snapshot -> {
            List<TaskStatus> statuses = snapshot.toObjects(TaskStatus.class);
            for (TaskStatus taskStatus : statuses) {
                // A status sharing a level with an earlier one replaces it.
                statusHolder.put(taskStatus.getStatusLevel(), taskStatus);
            }
            listener.onGotStatus();
        }));

    }

    /**
     * Returns null when no status with this level has been loaded.
     */
    public DocumentReference getStatusReference(Integer statusLevel) {
        TaskStatus status = statusHolder.get(statusLevel);
        if (status != null)
            return getOrgDocument().collection("status").document(status.getId());
        return null;
    }

    /**
     * Matches on document id only and returns null when none matches.
     */
    public TaskStatus getStatusByReference(DocumentReference statusRef) {
        for (TaskStatus status : getAllStatus()) {
            if (status.getId().equals(statusRef.getId()))
                return status;
        }
        return null;
    }

    /**
     * @param currentUserRole    role of current user in org
     * @param taskCreatedByRole  role of creator of task
     * @param currentUserUid     uid of current user
     * @param task               task whose status is being chosen, or null
     * @return all task status
     */
    public ArrayList<TaskStatus> getAllStatus(RoleType currentUserRole, RoleType taskCreatedByRole, String currentUserUid,
                                              tech.dravalin.taskmanagement.models.Task task) {
        // empty array list for containing task status
        ArrayList<TaskStatus> finalList = new ArrayList<>();

        // status level 2 is only offered to users allowed to set it on this task
        for (TaskStatus status : statusHolder.values()) {
            // Level 2 is offered in four cases: when no task is given, when the user has access
            // level 0, when the user ranks above the task creator (lower number), or when the user
            // created the task. All other levels are always offered.
            if (status.getStatusLevel() == 2) {
                if (task == null) {
                    finalList.add(status);
                } else if (currentUserRole.getAccessLevel() == 0) {
                    finalList.add(status);
                } else if (taskCreatedByRole != null &&
                        currentUserRole.getAccessLevel() < (taskCreatedByRole.getAccessLevel())) {
                    finalList.add(status);
                } else if (task.createdBy.getId().equals(currentUserUid)) {
                    finalList.add(status);
                }
            } else {
                finalList.add(status);
            }
        }

        // Sorted by ascending status level, so the lowest level comes first.
        Collections.sort(finalList, (o1, o2) -> o1.getStatusLevel() - o2.getStatusLevel());

        return finalList;

    }

    /**
     * Get all tasks status
     *
     * @return List of statuses
     */
    public ArrayList<TaskStatus> getAllStatus() {
        // A sorted copy is returned, and statusHolder itself is left unchanged.
        ArrayList<TaskStatus> statuses = new ArrayList<>(statusHolder.values());
        Collections.sort(statuses,
                (taskStatus, t1) -> taskStatus.getStatusLevel() - t1.getStatusLevel());
        return statuses;
    }

    /**
     * Get task status
     *
     * @param statusLevel level of task status
     * @return TaskStatus object
     */
    public TaskStatus getStatus(Integer statusLevel) {
        return statusHolder.get(statusLevel);
    }

    /**
     * Remove a task  from user's assigned task and from organisations
     *
     * @param taskManagerUser Manager User
     * @param task            Task to be removed
     */
    public void removeTask(User taskManagerUser,
                           tech.dravalin.taskmanagement.models.Task task) {
        // Deletes the organisation's task document, then the user's entry, without waiting for
        // either result.
        getOrgDocument().collection("tasks").document(task.getId()).delete();
        TaskUtils.deleteTaskForUser(getOrganisation(),
                taskManagerUser, task);
    }

    /**
     * Handles search in search bar
     *
     * @param query Query to be searched
     */
    public void handleSearch(String query) {
        if (searchViewModel == null) {
            // Created on first use and scoped to this fragment.
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        List<Fragment> homeFragments = getChildFragmentManager().getFragments();
        // When a SearchFragment is already the first child, only the query is updated and no
        // second fragment is opened.
        if (homeFragments.size() != 0 && homeFragments.get(0) instanceof SearchFragment) {
            searchViewModel.setQuery(query);
            return;
        }
        // open a new fragment
        FragmentUtils.launchFragment(getChildFragmentManager(), R.id.home_fragment_container,
                SearchFragment.newInstance(getOrganisation(), mainUser), "fragment-search", true);
        // The query is set after the launch, so the value ends up in the view model either way.
        searchViewModel.setQuery(query);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared so the fragment does not keep the destroyed view hierarchy alive.
        binding = null;
    }

    private interface StatusListener {
        void onGotStatus();
    }

    private interface UserExistsCallback {
        void onGotResult(boolean exists);
    }

    public interface SingleUserListener {
        void onGotUser(User user);
    }

    public interface RoleListener {
        void onGotRole(RoleType roleType);
    }

    public interface AllRoleListener {
        void onGotRoles(ArrayList<RoleType> roles);
    }
}
