/*
 * Runs the main screen: a navigation drawer listing the signed-in user's organisations, over a
 * navigation host whose top-level destination is home. Once Firebase Auth reports a user, the code
 * makes sure a Firestore users document exists, reads is_admin and stores the FCM token. It then
 * listens to every user_roles entry for that uid, loads each organisation and its role, and
 * rebuilds the drawer. Choosing an organisation saves it as last used and reopens home with it as
 * an argument. The activity also gives fragments Firestore references and a contacts-picker result
 * they can subscribe to, and sends search and back presses to the HomeFragment in the nav host.
 */
package tech.dravalin.taskmanagement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tech.dravalin.taskmanagement.databinding.ActivityMainBinding;
import tech.dravalin.taskmanagement.models.Notification;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.services.FCMService;
import tech.dravalin.taskmanagement.ui.NewOrgDialog;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.TaskPageFragment;
import tech.dravalin.taskmanagement.utils.FireUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * One Firestore instance serves every query and reference handed out below.
     */
    private final FirebaseFirestore rootDB = FirebaseFirestore.getInstance();
    /**
     * Keys are drawer item ids. onFinished writes them and onNavigationItemSelected reads them; no
     * step ever removes an entry.
     */
    final HashMap<Integer, Organisation> navOrgMap = new HashMap<>();
    private final ArrayList<ContactsPickerListener> contactsPickerListenerArrayList = new ArrayList<>();
    /**
     * Registered as a field initializer, since result launchers must be registered before the
     * activity starts. Every listener registered at that moment receives the same result.
     */
    public final ActivityResultLauncher<Intent> mGetContacts = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                for (ContactsPickerListener contactsPickerListener : contactsPickerListenerArrayList) {
                    contactsPickerListener.onGotContacts(result);
                }
            });
    public final ActivityResultLauncher<String> requestContactsPerms = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            b -> {
                // Only a refusal gets feedback; a grant does nothing here, so the caller has to
                // start the picker again itself.
                if (!b) {
                    Toast.makeText(this, "Need read contacts permission", Toast.LENGTH_SHORT).show();
                }
            });
    private NavigationItemListener navigationItemListener;
    ActivityMainBinding binding;
    Notification notificationData;
    /**
     * Stays null for a user whose document was just created, which keeps the "New Organisation"
     * item out of their drawer.
     */
    Boolean isAdmin;
    /**
     * Item id of the "New Organisation" entry. It is 0 until assigned, and organisation items
     * start at id 1, so an unset value matches no item.
     */
    int NewOrgMenu;
    private AppBarConfiguration mAppBarConfiguration;
    private FirebaseUser firebaseUser;
    private Menu optionsMenu;
    /**
     * Number of back presses in the current two-second window; setTimer reads it and resets it.
     */
    private int quitCounter=0;
    /**
     * Null until fetchHelpLink succeeds; onPrepareOptionsMenu shows the Help item only once it is
     * set.
     */
    private String helpLink;
    private FirebaseAuth.AuthStateListener authStateListener;
    private ListenerRegistration userRolesRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        // Null unless the activity was opened with this extra; when present, its organisation
        // takes the place of the saved last-used one.
        notificationData = (Notification) getIntent().getSerializableExtra("notification_data");
        // The spinner stays until onFinished hides it, so it keeps spinning if the organisation
        // load never completes.
        binding.appBarMain.contentMain.loading.show();
        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // The content view must be set before findNavController, which looks the host up in the
        // view hierarchy.
        setContentView(binding.getRoot());
        // Only nav_home is top level, so the drawer toggle appears there and an up arrow appears
        // on deeper destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Firebase can call this back again while a user stays signed in. Each call reruns
        // registration, the organisation listener and the help link fetch.
        registerAuthListener(() -> {
                registerUser(() -> {
                    // An array so the inner class can change it. It lives as long as this
                    // registration callback, so ids keep growing across snapshots: three
                    // organisations plus the admin item take ids 1–4, and the next rebuild starts
                    // at 5.
                    int[] listCounter = {0};
                    // Shared across rebuilds the same way, so only the first completed load
                    // navigates; later snapshots only redraw the drawer.
                    AtomicBoolean navSelected = new AtomicBoolean(false);
                    navigationItemListener = new NavigationItemListener() {
                        @Override
                        public void needClearing() {
                            navigationView.getMenu().clear();
                        }

                        @Override
                        public void onFinished(ArrayList<Organisation> data) {
                            binding.appBarMain.contentMain.loading.hide();
                            if (data.size() > 0) {
                                binding.appBarMain.contentMain.newUserText.setVisibility(View.GONE);
                                binding.appBarMain.contentMain.reloadOrgs.setVisibility(View.GONE);
                                String lastUsedOrg;
                                if (notificationData == null) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("default", MODE_PRIVATE);
                                    lastUsedOrg = sharedPreferences.getString("LAST_USED_ORGANISATION", null);
                                } else {
                                    lastUsedOrg = notificationData.getOrganisationID();
                                }
                                for (Organisation organisation : data) {
                                    // Item id is counter + 1 and order is counter. The title
                                    // combines organisation and role, for example "Alpha
                                    // (Manager)".
                                    MenuItem menuItem = navigationView.getMenu().add(R.id.default_group, listCounter[0] + 1, listCounter[0], String.format(Locale.ENGLISH, "%s (%s)", organisation.getName(), organisation.getUserRole().getName()));
                                    navOrgMap.put(menuItem.getItemId(), organisation);
                                    if (!navSelected.get()) {
                                        if (lastUsedOrg != null && organisation.getId().equals(lastUsedOrg)) {
                                            // Only the first organisation whose id matches the
                                            // saved or notification organisation is opened.
                                            MainActivity.this.onNavigationItemSelected(menuItem);
                                            navSelected.set(true);
                                        }
                                    }
                                    listCounter[0]++;
                                }
                                // With no match, for instance a first launch or a removed
                                // organisation, the first item is opened instead.
                                if (!navSelected.get() && navigationView.getMenu().size() > 0) {
                                    MainActivity.this.onNavigationItemSelected(navigationView.getMenu().getItem(0));
                                    navSelected.set(true);
                                }
                                // The admin entry goes last, and only when at least one
                                // organisation exists, because this branch needs a non-empty list.
                                if (isAdmin != null && isAdmin) {
                                    MenuItem item = navigationView.getMenu().add(R.id.default_group, listCounter[0] + 1, listCounter[0], "New Organisation");
                                    NewOrgMenu = item.getItemId();
                                    item.setIcon(R.drawable.ic_baseline_add_24);
                                    listCounter[0]++;
                                }
                            } else {
                                binding.appBarMain.contentMain.newUserText.setVisibility(View.VISIBLE);
                                // Reload recreates the activity; onDestroy removes the old
                                // listeners first.
                                binding.appBarMain.contentMain.reloadOrgs.setOnClickListener(v -> MainActivity.this.recreate());
                                binding.appBarMain.contentMain.reloadOrgs.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    // navigationItemListener must already be assigned here, because the snapshot
                    // callback calls it directly.
                    getUserOrganisations();
                    // Replaces the listener that NavigationUI installed, so drawer taps reach
                    // onNavigationItemSelected and navOrgMap.
                    navigationView.setNavigationItemSelectedListener(this);
                });
                fetchHelpLink(h -> {
                    if (h != null) {
                        helpLink = (h.startsWith("http://") || h.startsWith("https://"))?h:("http://" + h);
                        // Rebuilds the options menu so that onPrepareOptionsMenu sees the new link
                        // and shows Help.
                        invalidateOptionsMenu();
                    }
                });
        });

    }

    /**
     * Reads the "help" string field of extra/links. DocumentSnapshot.get returns null when the
     * field is missing, and onCreate ignores that null.
     */
    private void fetchHelpLink(HelpLinkListener helpLinkListener) {
        rootDB.collection("extra").document("links").get().addOnCompleteListener(task -> {
            FireUtils.handleTask(task, TAG, documentSnapshot -> {
                Log.d(TAG, "fetchHelpLink: "+documentSnapshot.get("help", String.class));
                helpLinkListener.onFetched(documentSnapshot.get("help", String.class));
            });
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Checked before the map lookup because the admin entry has no organisation behind it.
        if (menuItem.getItemId() == NewOrgMenu) {
            NewOrgDialog newOrgDialog = new NewOrgDialog(this);
            newOrgDialog.show();
            return true;
        }
        // Unknown ids fall through to return false, so the drawer does not mark them as selected.
        Organisation organisation = navOrgMap.get(menuItem.getItemId());
        menuItem.setCheckable(true);
        if (organisation != null) {
            // Saved so the next launch without a notification reopens this organisation.
            getSharedPreferences("default", MODE_PRIVATE).edit().putString("LAST_USED_ORGANISATION", organisation.getId()).apply();
            Bundle bundle = new Bundle();
            bundle.putSerializable("organisations", organisation);
            bundle.putSerializable("notification_data", notificationData);
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
            // Going up first leaves any destination above home, then home is opened again with the
            // new arguments.
            navController.navigateUp();
            navController.navigate(R.id.nav_home, bundle);
            binding.drawerLayout.closeDrawer(GravityCompat.START, true);
            binding.navView.setCheckedItem(menuItem.getItemId());
            return true;
        }
        return false;
    }

    /**
     * Firebase invokes the listener on registration with the current state as well as on later
     * changes. A null user sends the app to login and closes this screen, which stops listening.
     */
    private void registerAuthListener(AuthListener authListener) {
        // Gives firebaseUser a value right away; the listener below replaces it on every auth
        // change.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener = firebaseAuth -> {
            firebaseUser = firebaseAuth.getCurrentUser();
            if (firebaseUser == null) {
                // Removed before finishing so later auth changes don't start a second login
                // screen.
                FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                authListener.onAuthSuccess();
            }
        });
    }

    /**
     * Removes the listeners this activity added, so none of them calls back into it once it is gone
     * (for example after Reload recreates it).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        if (userRolesRegistration != null) userRolesRegistration.remove();
    }

    private void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs once per auth callback and calls registerListener only after the user document has been
     * read.
     */
    private void registerUser(RegisterListener registerListener) {
        getUserReference().get().addOnCompleteListener(task -> {
            FireUtils.handleTask(task, TAG, documentSnapshot -> {
                if (!documentSnapshot.exists()) {
                    // A first-time user gets a fresh document. isAdmin is not set, so it stays
                    // null.
                    getUserReference().set(new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getPhoneNumber(), firebaseUser.getEmail()));
                } else {
                    isAdmin = (Boolean) documentSnapshot.get("is_admin");
                    if (isAdmin == null) isAdmin = false;
                }
                // The token is written on every registration, new or existing user.
                setFCMToken();
                registerListener.onRegistered();
            });
        });
    }

    private void setFCMToken() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fcm_token", FCMService.getFCMToken(this));
        // update writes only fcm_token and leaves the other user fields as they are.
        getUserReference().update(map);
    }

    /**
     * Loads the whole users collection and converts each document to a User.
     */
    public void getAllUsers(AllUsersListener allUsersListener) {
        rootDB.collection("users").get().addOnCompleteListener(task -> {
            FireUtils.handleTask(task, TAG, queryDocumentSnapshots -> {
                allUsersListener.onGotAllUsers(queryDocumentSnapshots.toObjects(User.class));
            });
        });
    }

    /**
     * The snapshot listener fires once at the start and again whenever a matching role document
     * changes. Each firing clears the drawer and builds it again.
     */
    private void getUserOrganisations() {
        // A later auth callback replaces the listener an earlier one added.
        if (userRolesRegistration != null) userRolesRegistration.remove();
        userRolesRegistration = rootDB.collectionGroup("user_roles").whereEqualTo("uid", firebaseUser.getUid())
                .orderBy(FieldPath.documentId(), Query.Direction.ASCENDING).addSnapshotListener((value, error) -> {
                    // A new list for each snapshot. Items are added as their fetches finish, so
                    // drawer order follows completion order and not the document-id order of the
                    // query.
                    ArrayList<Organisation> organisations = new ArrayList<>();
                    navigationItemListener.needClearing();
                    if (value != null && value.size() > 0) {
                        // Starts at the number of role documents and drops by one for each,
                        // whether that document adds an item or is skipped. For example, with
                        // three documents and one missing its role, the count goes 3→2 at once,
                        // and the second role fetch to finish brings it to 0 and calls onFinished
                        // with two organisations.
                        AtomicInteger listCounter = new AtomicInteger(value.size());
                        for (QueryDocumentSnapshot doc : value) {
                            // The organisation id is the id of the role document's grandparent,
                            // the document that holds its user_roles collection.
                            fetchOrganisationDetails(Objects.requireNonNull(doc.getReference().getParent().getParent()).getId(), organisation -> {
                                DocumentReference roleDocRef = (DocumentReference) doc.get("role");
                                // A role in an organisation that no longer exists, or with no role
                                // reference, is counted down without a drawer item.
                                if (organisation != null && roleDocRef != null) {
                                    roleDocRef.get().addOnCompleteListener(task -> {
                                        FireUtils.handleTask(task, TAG, roleDoc -> {
                                            organisation.setUserRole(roleDoc.toObject(RoleType.class));
                                            organisations.add(organisation);
                                            listCounter.getAndDecrement();
                                            if (listCounter.get() == 0) {
                                                navigationItemListener.onFinished(organisations);
                                            }
                                        });
                                    });
                                } else if (listCounter.decrementAndGet() == 0) {
                                    navigationItemListener.onFinished(organisations);
                                }
                            });
                        }
                    } else {
                        // A null snapshot after an error and an empty result are handled the same
                        // way: an empty list, which brings up the new-user message.
                        navigationItemListener.onFinished(organisations);
                    }
                });
    }


    /**
     * toObject returns null for a document that doesn't exist, so the callback can receive null;
     * getUserOrganisations checks for that.
     */
    private void fetchOrganisationDetails(String orgID, OrganisationDetailsListener organisationDetailsListener) {
        rootDB.collection("organisations").document(orgID).get().addOnCompleteListener(task -> {
            FireUtils.handleTask(task, TAG, document -> {
                if (task.getResult() != null) {
                    organisationDetailsListener.onFetched(task.getResult().toObject(Organisation.class));
                }
            });
        });
    }

    /**
     * Valid only after an auth callback has set firebaseUser to a user.
     */
    public String getCurrentUserID() {
        return firebaseUser.getUid();
    }

    public DocumentReference getUserReference(String uid) {
        // Returns null for a null or empty uid instead of building a reference.
        return uid == null || uid.isEmpty() ? null : rootDB.collection("users").document(uid);
    }

    /**
     * The result has the same order as users, and an entry is null where a user has no uid.
     */
    public ArrayList<DocumentReference> getUserReference(List<User> users){
        ArrayList<DocumentReference> userRef = new ArrayList<>();
        for (User user:
             users) {
            userRef.add(getUserReference(user.getUid()));
        }
        return userRef;
    }

    public DocumentReference getUserReference() {
        return rootDB.collection("users").document(getCurrentUserID());
    }

    public CollectionReference getOrgReference() {
        return rootDB.collection("organisations");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        // Kept as a field, though nothing else in this class reads it.
        optionsMenu=menu;
        SearchView searchView = (SearchView) searchViewItem.getActionView();

        searchViewItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(@NonNull MenuItem item) {
                // While the search field is open, every other action item is hidden.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    if(menuItem.getItemId()!=R.id.action_search){
                        menuItem.setVisible(false);
                    }
                }
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(@NonNull MenuItem item) {
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(true);
                }
                // Rebuilds the menu so items go back to their inflated state and
                // onPrepareOptionsMenu decides again about Help.
                invalidateOptionsMenu();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // A query sent while home is not the nav host's first child does nothing.
                HomeFragment homeFragment = getFirstHomeFragment();
                if (homeFragment != null) {
                    homeFragment.handleSearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No filtering happens while typing; only a submitted query reaches the home
                // screen.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This only ever makes Help visible; it never hides it.
        if(helpLink!=null){
            if(menu.findItem(R.id.help)!=null){
                menu.findItem(R.id.help).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            signOut();
        } else if (item.getItemId() == R.id.profile) {
            Intent profileIntent = new Intent(this, ProfileActivity.class);
            startActivity(profileIntent);
        } else if (item.getItemId() == R.id.help) {
            // helpLink is non-null here because Help is shown only after it has been set.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpLink)));
        }
        // Returns false even for items it handled.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    public CollectionReference getUsersRef() {
        return rootDB.collection("users");
    }

    public ContactsPickerListener registerContactsPickerListener(ContactsPickerListener contactsPickerListener) {
        contactsPickerListenerArrayList.add(contactsPickerListener);
        // Returns the same instance so the caller can keep it and pass it to
        // removeContactsPickerListener later.
        return contactsPickerListener;
    }

    public void removeContactsPickerListener(ContactsPickerListener contactsPickerListener) {
        contactsPickerListenerArrayList.remove(contactsPickerListener);
    }

    public boolean checkContactsPerms() {
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks only at the first child of each NavHostFragment; returns null when that child is not a
     * HomeFragment.
     */
    private HomeFragment getFirstHomeFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment) {
                List<Fragment> fragmentList = f.getChildFragmentManager().getFragments();
                if (fragmentList.size() > 0 && fragmentList.get(0) instanceof HomeFragment) {
                    return ((HomeFragment) fragmentList.get(0));
                }
            }
        }
        return null;
    }
    @Override
    public void onBackPressed() {
        HomeFragment homeFragment = getFirstHomeFragment();
        if(homeFragment!=null) {
            FragmentManager fragmentManager = homeFragment.getChildFragmentManager();
            // Home's own child back stack is popped first. A TaskPageFragment in first position is
            // removed before the pop.
            if(fragmentManager.getBackStackEntryCount()>0) {
                if (fragmentManager.getFragments().size()>0 && fragmentManager.getFragments().get(0) instanceof TaskPageFragment) {
                    fragmentManager.beginTransaction().remove(fragmentManager.getFragments().get(0)).commit();
                }
                fragmentManager.popBackStack();
            }
            else{
                // An empty child back stack on home leads to the two-press quit check instead of
                // normal back handling.
                setTimer();
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * The first press shows a toast, sets the counter to 1 and starts a 2000 ms timer that resets
     * it to 0. A second press before then calls finishAffinity.
     */
    private void setTimer() {
        if(quitCounter==1){
            finishAffinity();
        }else{
            Toast.makeText(this, "Press back again to quit", Toast.LENGTH_SHORT).show();
            quitCounter++;
            CountDownTimer counter = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    quitCounter=0;
                }
            };
            counter.start();
        }
    }

    /**
     * needClearing runs before each rebuild, and onFinished gets the full organisation list for
     * that snapshot.
     */
    interface NavigationItemListener {
        void needClearing();

        void onFinished(ArrayList<Organisation> organisations);
    }

    private interface AuthListener {
        void onAuthSuccess();
    }

    private interface RegisterListener {
        void onRegistered();
    }

    public interface ContactsPickerListener {
        void onGotContacts(ActivityResult activityResult);
    }

    private interface OrganisationDetailsListener {
        void onFetched(Organisation organisation);
    }

    public interface AllUsersListener {
        void onGotAllUsers(List<User> users);
    }

    public interface UserListener {
        void onGotUser(DocumentReference reference);
    }

    private interface HelpLinkListener{
        void onFetched(String helpLink);
    }
}
