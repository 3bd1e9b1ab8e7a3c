/*
 * Robolectric tests that drive MainActivity's people screen, seeding users, organisation roles and
 * tasks through TestSupport before the activity starts so its first load already sees them. Every
 * test begins with orgWith, which fills the shared fields db, org and me that the other helpers
 * read, so no helper may run before it. Clicks go through tap and openAdd, and lists are read
 * through rows, all of which run settle so posted work and delayed refreshes finish before
 * anything is checked. The list helper flattens each RecyclerView row into one text line, so a
 * whole screen compares as a single string.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.TaskPageFragment;
import tech.dravalin.taskmanagement.utils.OrgUtils;

/** People and their task counts, adding a person, removing a person. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PeopleJobsTest {
    /**
     * Set by orgWith on each test, since TestSupport.reset runs first there.
     */
    private FirebaseFirestore db;
    /**
     * Id of the organisation orgWith made; inOrg, role and task build their paths from it.
     */
    private String org;
    /**
     * Uid of the signed-in user, also the id of that user's users document.
     */
    private String me;

    /** Own row, then reports by name with "(n)" and status counts; rows open lists or task pages. */
    @Test
    public void peopleListShowsReportsAndTaskCounts() {
        // Zara sits at level 0 with direct reports Bob and Amy, hence "(2)"; Cat reports to Bob.
        orgWith("+919800000011", "Zara Ceo", 0);
        String bob = member("Bob", "+919800000012", 1, me);
        member("Amy", "+919800000013", 1, me);
        String cat = member("Cat", "+919800000014", 2, bob);
        // Statuses 0, 1 and 2 are Open, Doing and Done, in the order orgWith names them.
        task(bob, me, 0);
        task(cat, bob, 1);
        task(me, me, 2);
        MainActivity main = TestSupport.startMain();
        // The own row counts only tasks assigned to me, here the one Done task, while Bob's row
        // adds Cat's Doing task to his own Open one, giving 1 Open 1 Doing.
        assertEquals("Zara Ceo (2) 0 Open 0 Doing 1 Done\nAmy (0) 0 Open 0 Doing 0 Done\n"
                + "Bob (1) 1 Open 1 Doing 0 Done\n", list(main));
        tap(row(main, "Bob (1)"));
        // Inside Bob's list his own row drops to his own task alone, 1 Open 0 Doing.
        assertEquals("Bob (1) 1 Open 0 Doing 0 Done\nCat (0) 0 Open 1 Doing 0 Done\n", list(main));
        // Cat has no reports, so her row opens a task page instead of another list.
        tap(row(main, "Cat (0)"));
        assertTrue(inner(main) instanceof TaskPageFragment);
        main.onBackPressed();
        settle();
        // The own row at the top of Bob's list opens Bob's task page.
        tap(row(main, "Bob (1)"));
        assertTrue(inner(main) instanceof TaskPageFragment);
    }

    /** A registered user's number typed as in India joins one level below, managed by the adder; own "(n)" goes up. */
    @Test
    public void addPersonByTypedNumber() {
        orgWith("+919800000021", "Zara Ceo", 0);
        // Dev has a users document but no role in the organisation yet.
        String dev = user("Dev", "+919876543210");
        MainActivity main = TestSupport.startMain();
        Dialog dialog = openAdd(main);
        assertTrue(dialog.findViewById(R.id.create_button).isEnabled());
        ((EditText) dialog.findViewById(R.id.phno)).setText("98765 43210");
        tap(dialog.findViewById(R.id.create_button));
        assertFalse(dialog.isShowing());
        DocumentSnapshot added = inOrg("user_roles/" + dev);
        assertEquals(dev, added.get("uid"));
        assertEquals(db.document("users/" + me), added.get("managed_by"));
        // One level below the adder, who is at level 0.
        assertEquals(role(1), added.get("role"));
        // The own count goes from 0 to 1 because Dev now reports to me.
        assertEquals("Zara Ceo (1) 0 Open 0 Doing 0 Done\nDev (0) 0 Open 0 Doing 0 Done\n", list(main));
    }

    /** Blank, unknown and member numbers are refused; nothing is written for them. */
    @Test
    public void addPersonRefusesBadNumbers() {
        orgWith("+919800000031", "Zara Ceo", 0);
        member("Bob", "+919800000032", 1, me);
        Dialog dialog = openAdd(TestSupport.startMain());
        EditText phone = dialog.findViewById(R.id.phno);
        // Tapping with the field still empty.
        tap(dialog.findViewById(R.id.create_button));
        assertEquals("This field is required", phone.getError().toString());
        // A number that no users document holds.
        phone.setText("+44 7911 123456");
        tap(dialog.findViewById(R.id.create_button));
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Bob's number without its +91 still matches him, so it is refused as an existing member.
        phone.setText("98000 00032");
        tap(dialog.findViewById(R.id.create_button));
        assertEquals("User already exists", ShadowToast.getTextOfLatestToast());
        // Two role documents, me and Bob, so neither refused number added one.
        assertEquals(2, TestSupport.docs("organisations/" + org + "/user_roles").size());
    }

    /** At the last allowed level no one can be added; a larger maxRoles makes an unnamed role. */
    @Test
    public void addPersonNeedsALevelBelow() {
        // The three roles Boss, Lead and Worker cover levels 0 to 2, so level 2 has none below.
        orgWith("+919800000033", "Cat", 2);
        member("Dan", "+919800000034", 2, me);
        Dialog dialog = openAdd(TestSupport.startMain());
        assertEquals("You cannot add users", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.findViewById(R.id.create_button).isEnabled());
        // With maxRoles at 4, level 3 becomes allowed, and a fresh activity reads the new value.
        TestSupport.await(db.document("organisations/" + org).update(map("maxRoles", 4L)));
        dialog = openAdd(TestSupport.startMain());
        assertTrue(dialog.findViewById(R.id.create_button).isEnabled());
        // The role created for level 3 has an empty name because orgWith named only three.
        assertEquals("", TestSupport.doc(role(3).getPath()).get("name"));
    }

    /** The contact button asks for the contacts permission, then fills in the picked number. */
    @Test
    public void addPersonFromContacts() {
        orgWith("+919800000041", "Zara Ceo", 0);
        MainActivity main = TestSupport.startMain();
        Dialog dialog = openAdd(main);
        // Without the permission, the first tap only requests it.
        tap(dialog.findViewById(R.id.contacts_icon));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Once the permission is granted, the same tap starts the contact picker.
        tap(dialog.findViewById(R.id.contacts_icon));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider must be registered before the result arrives, so the app's queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        settle();
        // The provider's "+91 98765 43210" is expected to end up as ten digits, without the code
        // or the spaces.
        assertEquals("9876543210", ((EditText) dialog.findViewById(R.id.phno)).getText().toString());
    }

    /** Remove shows on leaves only; Cancel keeps them, with no dialog later; Remove hands tasks to the manager, "(n)" drops. */
    @Test
    public void removePersonMovesTasksToManager() {
        // Bob, Amy and Dev report to me, hence "(3)"; Cat under Bob keeps Bob from being a leaf.
        orgWith("+919800000051", "Zara Ceo", 0);
        String bob = member("Bob", "+919800000052", 1, me);
        String amy = member("Amy", "+919800000053", 1, me);
        String dev = member("Dev", "+919800000054", 1, me);
        String cat = member("Cat", "+919800000055", 2, bob);
        // byBob is assigned to Amy and created by Bob, while byAmy is both assigned to and created
        // by Amy.
        String byBob = task(amy, bob, 0);
        String byAmy = task(amy, amy, 1);
        MainActivity main = TestSupport.startMain();
        // The own row and Bob, who has a report, offer no Remove.
        assertEquals(View.GONE, remove(main, "Zara Ceo (3)").getVisibility());
        assertEquals(View.GONE, remove(main, "Bob (1)").getVisibility());
        tap(remove(main, "Amy (0)"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sub title shows for Amy, who has tasks, and stays hidden for Dev, who has none.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sub_title).getVisibility());
        tap(dialog.findViewById(R.id.cancel_button));
        assertTrue(inOrg("user_roles/" + amy).exists());
        tap(remove(main, "Amy (0)"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.create_button));
        assertFalse(inOrg("user_roles/" + amy).exists());
        // Amy's task assignments pass to her manager me; a creator is replaced only where it was
        // Amy.
        assertEquals(me + " " + bob, people(byBob));
        assertEquals(me + " " + me, people(byAmy));
        // The own count falls from 3 to 2, and my own row now shows the two tasks moved from Amy.
        assertEquals("Zara Ceo (2) 1 Open 1 Doing 0 Done\nBob (1) 0 Open 0 Doing 0 Done\nDev (0) 0 Open 0 Doing 0 Done\n", list(main));
        tap(remove(main, "Dev (0)"));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.sub_title).getVisibility());
        tap(dialog.findViewById(R.id.create_button));
        assertFalse(inOrg("user_roles/" + dev).exists());
        tap(row(main, "Bob (1)"));
        tap(remove(main, "Cat (0)"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button));
        // A new task for Cat after the cancel makes the list refresh, and the cancelled dialog
        // must not come back.
        task(cat, bob, 0);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers the app's two queries for a picked contact: its id, then its phone rows. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            boolean phones = uri.equals(Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(new String[]{phones ? Phone.NUMBER : Phone._ID});
            cursor.addRow(new Object[]{phones ? "+91 98765 43210" : "7"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Clean start signed in as phone; the organisation made as NewOrgDialog does; me at level. */
    private void orgWith(String phone, String name, int level) {
        // reset runs first so that nothing from an earlier test stays in the store.
        TestSupport.reset();
        db = FirebaseFirestore.getInstance();
        // The auth uid becomes the users document id, so users/me exists for role and task
        // references.
        me = user(TestSupport.signIn(phone, name, null).getUid(), name, phone);
        OrgUtils.createOrgStructure(db.collection("organisations"), "Acme", "Boss", "Lead", "Worker",
                "Open", "Doing", "Done", level == 0 ? me : "nobody");
        // Lets the writes from createOrgStructure land before the organisation is looked up.
        TestSupport.idle();
        // After reset this is the only organisation, so index 0 is the one just made.
        org = TestSupport.docs("organisations").getDocuments().get(0).getId();
        // For example, level 2 gives me a role at level 2 managed by "nobody".
        if (level != 0) roleOf(me, level, "nobody");
    }

    /**
     * Alternating key and value arguments; null values are allowed, which users documents need for
     * email. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Random uid, for users who never sign in.
     */
    private String user(String name, String phone) {
        return user(UUID.randomUUID().toString(), name, phone);
    }

    private String user(String uid, String name, String phone) {
        TestSupport.put("users/" + uid, map("uid", uid, "name", name, "phone_number", phone, "email", null));
        return uid;
    }

    /**
     * Writes the users document first, then the role under the given manager.
     */
    private String member(String name, String phone, int level, String manager) {
        return roleOf(user(name, phone), level, manager);
    }

    private String roleOf(String uid, int level, String manager) {
        TestSupport.member(org, uid, level, manager);
        return uid;
    }

    /**
     * The role_types document whose access_level equals level.
     */
    private DocumentReference role(int level) {
        return TestSupport.level(org, "role_types", "access_level", level);
    }


    /**
     * Fixed name, priority and date; status is chosen by status_level, and the new id is returned
     * for people.
     */
    private String task(String assignee, String creator, int statusLevel) {
        DocumentReference ref = db.collection("organisations/" + org + "/tasks").document();
        TestSupport.await(ref.set(map("name", "Task", "desc", "d", "priority", 1L, "targetDate", 1700000000000L,
                "status", TestSupport.level(org, "status", "status_level", statusLevel),
                "assigned_to", db.document("users/" + assignee), "created_by", db.document("users/" + creator))));
        return ref.getId();
    }

    /** "assignee creator" uids of a stored task. */
    private String people(String taskId) {
        DocumentSnapshot task = inOrg("tasks/" + taskId);
        return task.get("assigned_to", DocumentReference.class).getId() + " " + task.get("created_by", DocumentReference.class).getId();
    }

    /** Runs posted work and lets time pass (frames, the add dialog's 500 ms refresh delay). */
    private static void settle() {
        // Four rounds of 200 ms give 800 ms of main-looper time, which is more than the 500 ms
        // refresh delay.
        for (int i = 0; i < 4; i++) {
            TestSupport.idle();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    private static Dialog openAdd(MainActivity main) {
        // Settling first lets the options menu be built before the item is clicked.
        settle();
        shadowOf(main).clickMenuItem(R.id.user_add);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Path through nested fragments: the navigation host, then HomeFragment, then its container.
     */
    private static Fragment inner(MainActivity main) {
        Fragment nav = main.getSupportFragmentManager().getFragments().get(0);
        HomeFragment home = (HomeFragment) nav.getChildFragmentManager().getFragments().get(0);
        return home.getChildFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static RecyclerView rows(MainActivity main) {
        // Settles first so the list shows the latest data.
        settle();
        return inner(main).requireView().findViewById(R.id.list);
    }

    /** The people list, one row a line: "Name (n)" then each count and its status. */
    private static String list(MainActivity main) {
        RecyclerView rows = rows(main);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            TestSupport.texts(rows.getChildAt(i), row);
            // Each row's texts are trimmed and their line breaks turned into spaces.
            out.append(row.toString().trim().replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    private DocumentSnapshot inOrg(String path) {
        return TestSupport.doc("organisations/" + org + "/" + path);
    }

    private static View remove(MainActivity main, String title) {
        return row(main, title).findViewById(R.id.remove_user);
    }

    private static View row(MainActivity main, String title) {
        RecyclerView rows = rows(main);
        // First view showing the title; findContainingItemView climbs from it to its row.
        return rows.findContainingItemView(TestSupport.withText(rows, title).get(0));
    }
}
