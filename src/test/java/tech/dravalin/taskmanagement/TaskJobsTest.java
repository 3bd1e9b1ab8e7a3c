/*
 * Drives the task screens end to end under Robolectric, against Firestore data seeded through
 * TestSupport. Each test first calls setUp, which resets data, signs in either the CEO or the
 * worker, writes both user documents, builds the Acme organisation with OrgUtils and adds the
 * worker under the CEO at level 1. The task helper then writes task documents straight into the
 * organisation's tasks collection. Screens are reached by starting MainActivity and clicking rows
 * found by their text. click, pick, save, menu and confirm each drain the main looper, so the
 * assertions that follow see Firestore callbacks and UI updates. The fields db, orgId, ceo, worker
 * and main are shared by the helpers and set afresh in each test.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tech.dravalin.taskmanagement.services.FCMService;
import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.TaskStatus;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.TaskPageFragment;
import tech.dravalin.taskmanagement.utils.OrgUtils;

/** Creating a task, the task page, editing/deleting/sharing a task, task details. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    private FirebaseFirestore db;
    /**
     * Whichever of ceo and worker is signed in holds a real uid; the other holds a fixed id, c1 or
     * w1.
     */
    private String orgId, ceo, worker;
    /**
     * The MainActivity that row, type, items, pick, menu and save read. It must be set before
     * those helpers run.
     */
    private MainActivity main;

    /** "+" on a person's row opens the form with its defaults; a blank name is refused; a monthly task is stored with its dated one-off copy. */
    @Test
    public void createTaskFromPersonRow() {
        setUp(true);
        main = TestSupport.startMain();
        // The person row is found by its text, then its add button is clicked.
        click(row("Worker (0)").findViewById(R.id.task_add));
        String form = TestSupport.screen(main);
        // The default labels and values are matched in screen order; the screen text is passed as
        // the failure message so a mismatch shows it.
        assertTrue(form, form.contains("Priority\nNormal\nRepeat\nNo Repeat\n"));
        assertEquals("Todo Doing Done", items(R.id.status));
        // Saving with a blank name shows the toast and writes no document.
        save();
        assertEquals("Invalid name or description", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.docs(tasks()).size());

        type(R.id.task_name, "Rent");
        type(R.id.task_desc, "Pay");
        // Priority position 3 is stored as priority 3. Repeat position 3 gives the 1 M duration
        // checked below.
        pick(R.id.priority, 3);
        pick(R.id.repeat, 3);
        main.findViewById(R.id.date_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in updateDate, so 0 is January and targetDate later formats as
        // 15/01/2030.
        picker.updateDate(2030, 0, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        save();

        // After saving, the person row shows on screen again.
        assertTrue(TestSupport.screen(main).contains("Worker (0)"));
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // A monthly task produces two documents: the repeating one named Rent, and a one-off copy
        // whose name adds today's date in dd/MM/yyyy.
        DocumentSnapshot rent = where(tasks(), "name", "Rent"), copy = where(tasks(), "name", "Rent (" + day.format(new Date()) + ")");
        // The stored fields are joined into one string so a mismatch shows every value at once.
        // The status is the level 0 document, the assignee is w1 and the creator is the signed-in
        // CEO.
        assertEquals("Pay 3 " + status(0).getPath() + " users/w1 users/" + ceo + " 1 M true",
                rent.get("desc") + " " + rent.get("priority") + " " + ref(rent, "status") + " " + ref(rent, "assigned_to")
                        + " " + ref(rent, "created_by") + " " + rent.get("repeatDurationParsed") + " " + rent.get("repeatable"));
        assertEquals("15/01/2030", day.format(new Date(rent.get("targetDate", Long.class))));
        assertEquals(false, copy.get("repeatable"));
        // The dated copy is not repeatable and carries no repeatID.
        assertNull(copy.get("repeatID"));
    }

    /** A repeating task and its status keep their repeat, created date and level through a Parcel, as in a screen's arguments. */
    @Test
    public void repeatingTaskSurvivesParcel() {
        setUp(true);
        // setStatus receives both the level 1 reference and a TaskStatus with level 1; that level
        // must survive the Parcel.
        Task rent = Task.Factory.newInstance().setName("Rent").setStatus(status(1), new TaskStatus("s1", "Doing", 1))
                .setAssignedTo(null, db.document("users/" + worker)).setCreatedBy(null, db.document("users/" + ceo))
                .setTargetDate(2_000_000_000_000L).setCreatedDate(1_900_000_000_000L).setRepeatDuration("1 M").setRepeatable(false).build();
        Parcel parcel = Parcel.obtain();
        rent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0);
        Task copy = Task.CREATOR.createFromParcel(parcel);
        // The copy must carry the original's repeatID and created date, and the repeatable flag
        // set to false must come back false.
        assertEquals("1 M " + rent.repeatID + " 1900000000000 false 1", copy.repeatDurationParsed + " " + copy.repeatID + " "
                + copy.createdDate + " " + copy.repeatable + " " + copy.getStatusParsed().getStatusLevel());
    }

    /** Own row opens the task page: status tabs and Repeat, the user's tasks by tab, sorting (kept by tabs opened later), delete after confirming; a task reassigned elsewhere leaves the tab at once; a repeating task added from the page shows under Repeat. */
    @Test
    public void taskPage() {
        setUp(true);
        // The arguments are id, name, status level, priority, assignee, creator and repeat. t1 to
        // t6 cover two statuses, a repeating own task, a task assigned to the worker and different
        // priorities for sorting.
        task("t1", "Bravo", 0, 2, ceo, ceo, null);
        task("t2", "Alpha", 0, 0, ceo, ceo, null);
        task("t3", "Cleanup", 1, 1, ceo, ceo, null);
        task("t4", "Weekly", 0, 1, ceo, ceo, "1 w");
        task("t5", "Rent", 0, 1, worker, ceo, "1 M");
        task("t6", "Audit", 1, 0, ceo, ceo, null);
        openOwnPage("Ceo (1)");
        View toolbar = main.findViewById(R.id.toolbar);
        int[] bar = new int[2], tabs = new int[2];
        toolbar.getLocationInWindow(bar);
        main.findViewById(R.id.tab_layout).getLocationInWindow(tabs);
        // In window coordinates the tab row must start at or below the toolbar's bottom edge, not
        // overlap it.
        assertTrue("tab row under the toolbar", toolbar.getHeight() > 0 && tabs[1] >= bar[1] + toolbar.getHeight());
        String page = TestSupport.screen(main);
        assertTrue(page, page.contains("Todo\nDoing\nDone\nRepeat\nBravo\n") && page.indexOf("Bravo") < page.indexOf("Alpha"));
        assertFalse(page, page.contains("Cleanup") || page.contains("Weekly"));
        // Sorting by name reverses that order.
        menu(R.id.sort_name);
        page = TestSupport.screen(main);
        assertTrue(page, page.indexOf("Alpha") < page.indexOf("Bravo"));

        click(row("Alpha").findViewById(R.id.delete));
        // confirm accepts the delete dialog; both the document and the row must be gone.
        confirm();
        assertFalse(TestSupport.doc(tasks() + "/t2").exists());
        assertFalse(TestSupport.screen(main).contains("Alpha"));
        tab("Doing"); // a tab opened after the sort keeps it
        page = TestSupport.screen(main);
        // By priority, Cleanup (1) would come before Audit (0), so Audit first shows that the name
        // sort carried over to the new tab.
        assertTrue(page, page.indexOf("Audit") < page.indexOf("Cleanup"));
        TestSupport.await(db.document(tasks() + "/t3").update(Map.of("assigned_to", db.document("users/" + worker)))); // by another person
        // The task must leave the tab once its assignee changes, with no reload.
        assertFalse(TestSupport.screen(main).contains("Cleanup"));

        tab("Repeat");
        page = TestSupport.screen(main);
        // The Repeat tab lists only this user's repeating tasks: Weekly, but not Bravo or the
        // worker's Rent.
        assertTrue(page, page.contains("Weekly") && !page.contains("Bravo") && !page.contains("Rent"));
        menu(R.id.task_add);
        type(R.id.task_name, "Gym");
        // Repeat position 1 makes Gym a repeating task, so after saving it appears on the open
        // Repeat tab.
        pick(R.id.repeat, 1);
        save();
        assertTrue(TestSupport.screen(main).contains("\nGym\n"));
    }

    /** With more than 10 people under him, a change to a report's task leaves his own tasks on his page and his row. */
    @Test
    public void ownTasksStayWhenAReportsTaskChanges() {
        setUp(true);
        // Adds w2 to w11; with w1 that gives the CEO eleven reports, as the Ceo (11) row text
        // reflects.
        for (int i = 2; i <= 11; i++) {
            TestSupport.put("users/w" + i, new User("w" + i, "Worker " + i, "+9122222222" + i, null).getMap());
            TestSupport.member(orgId, "w" + i, 1, ceo);
        }
        task("t1", "Bravo", 0, 1, ceo, ceo, null);
        task("t2", "Rent", 0, 1, worker, ceo, null);
        openOwnPage("Ceo (11)");
        TestSupport.await(db.document(tasks() + "/t2").update(Map.of("name", "Rent due"))); // by another person
        // The CEO's own task is still on the page after the report's task changed.
        assertTrue(TestSupport.screen(main).contains("\nBravo\n"));
        main.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();
        // Back on home, the CEO's row must still show its own task figures after the report's
        // change.
        assertTrue(TestSupport.screen(main).contains("Ceo (11)\n1\nTodo\n"));
        click(row("Ceo (11)"));
        assertTrue(TestSupport.screen(main).contains("\nBravo\n"));
    }

    /** The creator's edit overwrites the same document; the assignee list offers unassigned (stored as null); Share and Delete in the menu. */
    @Test
    public void editShareDeleteTask() {
        setUp(true);
        task("t1", "Bravo", 0, 2, ceo, ceo, null);
        task("t2", "Alpha", 0, 1, ceo, ceo, null);
        openOwnPage("Ceo (1)");
        click(row("Bravo"));
        String form = TestSupport.screen(main);
        // Opening a row fills the form. Each EditText shows its text followed by its hint in
        // brackets, and priority 2 displays as High.
        assertTrue(form, form.contains("Bravo [Task name]\nDesc of Bravo [Description]\nNotes on Bravo [Comments]\n") && form.contains("High\n"));
        // The assignee spinner lists the members, then Unassigned last at position 2.
        assertEquals("Ceo Worker Unassigned", items(R.id.assign_to));

        menu(R.id.share_task);
        // Share starts a chooser whose wrapped intent carries the task as plain text.
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Task Details\n\nName: Bravo\n") && shared.contains("\nComments: Notes on Bravo\n") && shared.endsWith("Assigned To: Ceo\n\nStatus: Todo"));

        type(R.id.task_comments, "Half done");
        pick(R.id.status, 1);
        // Position 2 is Unassigned, which must be stored as a null assigned_to.
        pick(R.id.assign_to, 2);
        save();
        DocumentSnapshot bravo = TestSupport.doc(tasks() + "/t1");
        assertEquals("Half done", bravo.get("comments"));
        assertEquals(status(1), bravo.get("status"));
        assertNull(bravo.get("assigned_to"));
        // There are still two documents, so the edit overwrote t1 rather than adding a task.
        assertEquals(2, TestSupport.docs(tasks()).size());

        click(row("Alpha"));
        // Delete from the task's own menu, once confirmed, removes t2 and leaves the form.
        menu(R.id.delete_task);
        confirm();
        assertFalse(TestSupport.doc(tasks() + "/t2").exists());
        assertFalse(TestSupport.screen(main).contains("[Task name]"));
    }

    /** A non-creator may change status and comments only (a status change keeps the comments), cannot delete, and cannot open a task at status level 2. */
    @Test
    public void nonCreatorEditsLimited() {
        // The worker is signed in, so the CEO's id is the fixed c1.
        setUp(false);
        task("t1", "Paint", 0, 1, worker, ceo, null);
        task("t2", "Audit", 2, 1, worker, ceo, null);
        openOwnPage("Worker (0)");
        // For a non-creator the row's delete button is hidden but still takes its space.
        assertEquals(View.INVISIBLE, row("Paint").findViewById(R.id.delete).getVisibility());
        click(row("Paint"));
        for (int id : new int[]{R.id.task_name, R.id.task_desc, R.id.priority, R.id.repeat}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
        // The date icon is taken out of the layout altogether, not just disabled.
        assertEquals(View.GONE, main.findViewById(R.id.date_icon).getVisibility());
        pick(R.id.status, 1);
        save();
        DocumentSnapshot paint = TestSupport.doc(tasks() + "/t1");
        // A status-only edit leaves the comments, the name and the assignee unchanged.
        assertEquals("Notes on Paint Paint users/" + worker, paint.get("comments") + " " + paint.get("name") + " " + ref(paint, "assigned_to"));
        assertEquals(status(1), paint.get("status"));

        tab("Done");
        // Audit is at status level 2, so tapping it gives the toast and no form opens.
        click(row("Audit"));
        assertEquals("You don't have access to edit this task", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.screen(main).contains("[Task name]"));
    }

    /** The info button shows the ids and then the names; an unassigned task (opened from Alerts) shows "Unassigned". */
    @Test
    public void taskDetails() {
        setUp(true);
        task("t1", "Bravo", 0, 1, ceo, ceo, null);
        task("t2", "Loose", 0, 1, null, ceo, null);
        openOwnPage("Ceo (1)");
        click(row("Bravo").findViewById(R.id.info));
        assertEquals("Task ID\nt1\nOrganisation ID\n" + orgId + "\nCreated by\nCeo\nCreator ID\n" + ceo
                + "\nAssigned to\nCeo\nAssignee ID\n" + ceo + "\n", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        Map<String, String> data = new HashMap<>();
        data.put("title", "New task");
        data.put("body", "Loose");
        data.put("orgId", orgId);
        data.put("taskId", "t2");
        // The message is delivered to the service directly; the Alerts menu then lists the task
        // with its organisation name in brackets.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
        menu(R.id.alerts);
        click(row("Loose (Acme)").findViewById(R.id.info));
        String info = dialogText();
        // A null assigned_to gives Unassigned for both the assignee's name and id.
        assertTrue(info, info.endsWith("Assigned to\nUnassigned\nAssignee ID\nUnassigned\n"));
    }

    /** Organisation Acme of the CEO, with Worker (level 1) reporting to him; the CEO or the worker is signed in. */
    private void setUp(boolean ceoSignedIn) {
        TestSupport.reset();
        db = FirebaseFirestore.getInstance();
        // Only one side is signed in; the other gets a fixed id, so the documents can still
        // reference both.
        ceo = ceoSignedIn ? TestSupport.signIn("+919876543210", "Ceo", "ceo@x.com").getUid() : "c1";
        worker = ceoSignedIn ? "w1" : TestSupport.signIn("+912222222222", "Worker", "worker@x.com").getUid();
        TestSupport.put("users/" + ceo, new User(ceo, "Ceo", "+919876543210", "ceo@x.com").getMap());
        TestSupport.put("users/" + worker, new User(worker, "Worker", "+912222222222", "worker@x.com").getMap());
        // Builds the level titles and the three statuses, owned by the CEO. idle lets the writes
        // finish before the organisation id is read.
        OrgUtils.createOrgStructure(db.collection("organisations"), "Acme", "Boss", "Lead", "Worker",
                "Todo", "Doing", "Done", ceo);
        TestSupport.idle();
        // After reset, Acme is the only organisation document, so the first one is taken.
        orgId = TestSupport.docs("organisations").getDocuments().get(0).getId();
        TestSupport.member(orgId, worker, 1, ceo);
    }

    private void openOwnPage(String ownRow) {
        main = TestSupport.startMain();
        click(row(ownRow));
    }

    /** A task document as NewTaskFragment writes it; repeat null for a one-off task. */
    private void task(String id, String name, int status, int priority, String assignee, String creator, String repeat) {
        Map<String, Object> t = new HashMap<>();
        t.put("name", name);
        t.put("desc", "Desc of " + name);
        t.put("comments", "Notes on " + name);
        // status is a reference to the status document for that level, not the level number.
        t.put("status", status(status));
        t.put("priority", priority);
        t.put("targetDate", 2_000_000_000_000L);
        t.put("assigned_to", assignee == null ? null : db.document("users/" + assignee));
        t.put("created_by", db.document("users/" + creator));
        t.put("repeatDurationParsed", repeat);
        // repeatID follows repeat: null for a one-off task, otherwise r- followed by the task id.
        t.put("repeatID", repeat == null ? null : "r-" + id);
        TestSupport.put(tasks() + "/" + id, t);
    }

    private String tasks() {
        return "organisations/" + orgId + "/tasks";
    }

    private DocumentReference status(int level) {
        // Looks up the organisation's status document whose status_level equals level.
        return TestSupport.level(orgId, "status", "status_level", level);
    }

    private static String ref(DocumentSnapshot doc, String field) {
        // Fails on a null field, so it is used only on fields that hold a reference.
        return ((DocumentReference) doc.get(field)).getPath();
    }

    private DocumentSnapshot where(String collection, String field, Object value) {
        // Blocks until the query completes and returns the first match, failing if there is none.
        return TestSupport.await(db.collection(collection).whereEqualTo(field, value).get()).getDocuments().get(0);
    }

    /** The list row (RecyclerView child) holding the given text. */
    private View row(String text) {
        // Climbs from the first view with the text up to the direct child of the RecyclerView, so
        // clicks land on the row itself.
        View v = TestSupport.withText(main.getWindow().getDecorView(), text).get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private void tab(String title) {
        // The title's text view sits inside the tab view, so its parent is clicked.
        click((View) TestSupport.withText(main.findViewById(R.id.tab_layout), title).get(0).getParent());
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.idle();
    }

    private void save() {
        click(main.findViewById(R.id.confirm_button));
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String items(int id) {
        Spinner spinner = main.findViewById(id);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) all.append(i == 0 ? "" : " ").append(spinner.getItemAtPosition(i));
        return all.toString();
    }

    private void pick(int id, int position) {
        ((Spinner) main.findViewById(id)).setSelection(position);
        // idle lets the selection listener run before the next step.
        TestSupport.idle();
    }

    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks a visible item of the toolbar's options menu, as a tap on it would. */
    private void menu(int id) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Fails the test if the item is hidden, so a test cannot pick an action the user could not
        // see.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // performIdentifierAction dispatches the item as a tap would, without opening the menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
        TestSupport.idle();
    }

    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    /** A task edited twice in quick succession by another person, the second time to another status, moves from its tab to the one already opened for that status. */
    @Test
    public void quickEditsMoveTaskBetweenTabs() {
        setUp(true);
        task("t1", "Bravo", 0, 1, ceo, ceo, null);
        openOwnPage("Ceo (1)");
        tab("Doing");
        tab("Todo");
        DocumentReference doing = status(1), bravo = db.document(tasks() + "/t1");
        // The first update is not awaited, so the second one follows it at once.
        bravo.update(Map.of("comments", "Started"));
        TestSupport.await(bravo.update(Map.of("status", doing)));
        assertFalse(TestSupport.screen(main).contains("Bravo"));
        tab("Doing");
        // The Doing tab opened earlier now shows the moved task.
        assertTrue(TestSupport.screen(main).contains("\nBravo\n"));
    }

    /** The task page's tabs stop taking sort events once the page is left, also after a visit to the new task form. */
    @Test
    public void leftTaskPageTakesNoSorts() throws Exception {
        setUp(true);
        // sortListeners is a static list read through reflection. Its size is taken first, so
        // listeners left by other tests do not matter.
        Field field = TaskPageFragment.class.getDeclaredField("sortListeners");
        field.setAccessible(true);
        List<?> sortListeners = (List<?>) field.get(null);
        int before = sortListeners.size();
        openOwnPage("Ceo (1)");
        menu(R.id.task_add);
        main.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();
        // Two backs are needed: the first leaves the new task form, the second leaves the task
        // page.
        main.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();
        // A size back at its starting value means every tab that registered a sort listener has
        // removed it.
        assertEquals(before, sortListeners.size());
    }

    /** Turning the device while home still loads, and while a task's details show, keeps the app running. */
    @Test
    public void survivesTurningTheDevice() {
        setUp(true);
        task("t1", "Bravo", 0, 1, ceo, ceo, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int step = 0; step < 2; step++) { // Acme opened again, turned while its statuses load, then while the user loads
            // Selecting the first drawer item opens the organisation again on each step.
            controller.get().onNavigationItemSelected(((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().getItem(0));
            HomeFragment home;
            while ((home = home(controller.get())) == null || home.mainUser != null || (home.getStatus(0) == null) == (step == 1)) ShadowLooper.runMainLooperOneTask();
            controller.recreate();
            TestSupport.idle();
        }
        main = controller.get();
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("x")
                .setData(Map.of("title", "New task", "body", "Bravo", "orgId", orgId, "taskId", "t1")).build());
        menu(R.id.alerts);
        // The details dialog is left open so the next recreate happens while it shows.
        click(row("Bravo (Acme)").findViewById(R.id.info));
        controller.recreate();
        TestSupport.idle();
        main = controller.get();
        // After the second recreate the home list shows the CEO row, so the app kept running.
        assertTrue(TestSupport.screen(main).contains("Ceo (1)"));
    }

    /** The home screen on view, null when there is none. */
    private static HomeFragment home(MainActivity activity) {
        // HomeFragment sits in the nav host's child fragment manager, so it is looked up there.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // A HomeFragment whose view is not yet created counts as none.
            if (f instanceof HomeFragment && f.getView() != null) return (HomeFragment) f;
        }
        return null;
    }
}
