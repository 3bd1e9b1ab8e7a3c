package tech.dravalin.taskmanagement;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tech.dravalin.taskmanagement.TestSupport.*;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.dravalin.taskmanagement.models.Task;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.ui.home.NewTaskFragment;
import tech.dravalin.taskmanagement.utils.OrgUtils;
import tech.dravalin.taskmanagement.utils.TaskUtils;

/** Searching tasks, unassigned tasks, the report. */
@RunWith(RobolectricTestRunner.class)
public class SearchReportJobsTest {
    private static final long DAY = 86400000L, NOW = System.currentTimeMillis();
    private String orgId, vera, mo;
    private MainActivity main;

    /**
     * Acme: Vera (CEO, signed in), Mo (manager under her), Sam (staff under Mo) and tasks:
     * Write report (Vera, Open, late), Plan party (Mo, Done), Fix roof (Sam, Doing), Loose end (nobody).
     */
    private void setUpOrg() {
        reset();
        mo = signIn("+919800000002", "Mo", "mo@x.org").getUid();
        vera = signIn("+919800000001", "Vera", "vera@x.org").getUid();
        user(vera, "Vera");
        OrgUtils.createOrgStructure(db().collection("organisations"), "Acme", "CEO", "Manager", "Staff", "Open", "Doing", "Done", vera);
        idle();
        orgId = docs("organisations").getDocuments().get(0).getId();
        member(mo, "Mo", 1, vera);
        member("uSam", "Sam", 2, mo);
        task("Write report", "quarterly numbers", 0, 2, -2, vera, vera, null);
        task("Fix roof", "call the Roofer", 1, 1, 2, "uSam", mo, null);
        task("Plan party", "cake", 2, 0, -1, mo, vera, null);
        task("Loose end", "nobody", 0, 1, 0, null, vera, null);
    }

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    private void user(String uid, String name) {
        put("users/" + uid, Map.of("uid", uid, "name", name, "phone_number", "+91" + uid.hashCode(), "email", uid + "@x.org"));
    }

    private void member(String uid, String name, int level, String manager) {
        user(uid, name);
        TestSupport.member(orgId, uid, level, manager);
    }

    /** The first document of the organisation's collection whose field holds the value. */
    private DocumentSnapshot first(String collection, String field, Object value) {
        return await(db().collection("organisations/" + orgId + "/" + collection).whereEqualTo(field, value).get()).getDocuments().get(0);
    }

    /** A task document as NewTaskFragment writes it, due in the given days; repeat like "1 d" or null. */
    private void task(String name, String desc, int level, int priority, int days, String assignee, String creator, String repeat) {
        Map<String, Object> t = new HashMap<>(Map.of("name", name, "nameInsensitive", name.toLowerCase(), "desc", desc,
                "descInsensitive", desc.toLowerCase(), "comments", "", "status", TestSupport.level(orgId, "status", "status_level", level),
                "priority", (long) priority, "targetDate", NOW + days * DAY, "created_by", db().document("users/" + creator), "createdDate", NOW));
        t.put("assigned_to", assignee == null ? null : db().document("users/" + assignee));
        t.put("repeatDurationParsed", repeat);
        t.put("repeatID", repeat == null ? null : "r-" + name);
        t.put("repeatable", true);
        await(db().collection("organisations/" + orgId + "/tasks").document().set(t));
    }

    private static String day(int days) {
        return SimpleDateFormat.getDateInstance().format(new Date(NOW + days * DAY));
    }

    /** The screen shown inside home. */
    private Fragment inner() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        Fragment home = host.getChildFragmentManager().getFragments().get(0);
        return home.getChildFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    /** Picks the toolbar menu item, as a person would. */
    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void back() {
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private void search(String query) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        idle();
    }

    /** The visible rows of the inner screen's list (laid out tall enough for all), texts joined by "|". */
    private List<String> rows() {
        ViewGroup list = inner().requireView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            texts(list.getChildAt(i), texts);
            String row = texts.toString().replaceAll("\n+", "|").replaceAll("^\\||\\|$", "");
            if (!row.isEmpty()) rows.add(row);
        }
        return rows;
    }

    /** The list row showing this title. */
    private View row(String title) {
        View view = withText(inner().requireView(), title).get(0);
        while (view.getParent() != inner().requireView().findViewById(R.id.list)) view = (View) view.getParent();
        return view;
    }

    /** Taps the list row showing this title. */
    private void tap(String title) {
        row(title).performClick();
        idle();
    }

    /** Taps Delete on the row and confirms in the dialog that asks. */
    private void delete(View row) {
        row.findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Search lists matching tasks (plain text) of Vera and those under her, coloured by status, in the last sort picked (priority till then), also after a new search and a delete; open. */
    @Test
    public void searchListsSortsDeletesAndOpensTasks() {
        setUpOrg();
        main = startMain();
        search("ROOF");
        assertEquals(asList("Fix roof|call the Roofer|Sam|Normal|" + day(2) + "|Delete"), rows());
        search("e");
        assertEquals(asList("Write report", "Fix roof", "Plan party"), titles());
        menu(R.id.sort_date);
        assertEquals(asList("Write report", "Plan party", "Fix roof"), titles());
        menu(R.id.sort_name);
        search("r");
        assertEquals(asList("Fix roof", "Plan party", "Write report"), titles());
        ViewGroup list = inner().requireView().findViewById(R.id.list);
        int[] colours = {Color.parseColor("#e38d14"), Color.parseColor("#30b328"), Color.parseColor("#bf2626")};
        for (int i = 0; i < 3; i++) {
            Canvas canvas = new Canvas();
            list.getChildAt(i).findViewById(R.id.circle_view).draw(canvas);
            assertEquals(colours[i], Shadows.shadowOf(canvas).getDrawnCircle(0).paint.getColor());
        }
        delete(list.getChildAt(1));
        assertEquals(asList("Fix roof", "Write report"), titles());
        assertEquals(3, docs("organisations/" + orgId + "/tasks").size());
        tap("Fix roof");
        assertTrue(inner() instanceof NewTaskFragment);
        assertEquals("Fix roof", ((TextView) main.findViewById(R.id.task_name)).getText().toString());
        back();
        task("Crane (north)", "lift", 0, 1, 0, vera, vera, null);
        search("crane (");
        assertEquals(asList("Crane (north)"), titles());
    }

    /** A search left behind stays quiet when the user later gets a task, which is added once though his list and search both fetched; a new search finds it. */
    @Test
    public void searchLeftBehindIgnoresLaterTasks() {
        setUpOrg();
        String ravi = signIn("+919800000003", "Ravi", "ravi@x.org").getUid();
        member(ravi, "Ravi", 2, mo);
        main = startMain();
        search("apple");
        assertEquals(asList(), rows());
        back();
        List<String> events = new ArrayList<>();
        TaskUtils.registerListener(new User(ravi, "Ravi", null, null), new TaskUtils.TasksListener() {
            @Override public void onAddedTasks(Task task) { events.add("added"); }
            @Override public void onRemovedTask(Task task) { events.add("removed"); }
            @Override public void onEditedTask(Task task) { events.add("edited"); }
        });
        task("Pick apples", "orchard", 0, 1, 0, ravi, mo, null); // by another person
        assertEquals(asList("added"), events);
        search("apple");
        assertEquals(asList("Pick apples"), titles());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (String row : rows()) titles.add(row.split("\\|")[0]);
        return titles;
    }

    /** A manager may not open a Done task someone else created, nor delete it; his own opens. */
    @Test
    public void searchRefusesDoneTaskOfAnotherCreator() {
        setUpOrg();
        signIn("+919800000002", "Mo", "mo@x.org");
        main = startMain();
        search("a");
        menu(R.id.sort_name);
        assertEquals(asList("Fix roof|call the Roofer|Sam|Normal|" + day(2) + "|Delete", "Plan party|cake|Mo|Low|" + day(-1)), rows());
        tap("Plan party");
        assertEquals("You don't have access to edit this task", ShadowToast.getTextOfLatestToast());
        tap("Fix roof");
        assertTrue(inner() instanceof NewTaskFragment);
    }

    /** Task list shows unassigned tasks live; Add makes one; assigning one drops it from the list; Delete asks, then deletes; once left, the list stops listening. */
    @Test
    public void unassignedTasksAddAndAssign() {
        setUpOrg();
        main = startMain();
        menu(R.id.actions_task_list);
        assertEquals(asList("Loose end|nobody|Normal|" + day(0) + "|Delete"), rows());
        await(first("tasks", "name", "Plan party").getReference().update(Collections.singletonMap("assigned_to", null)));
        assertEquals(2, rows().size());
        tap("Loose end");
        Spinner assignTo = main.findViewById(R.id.assign_to);
        assertEquals("Vera Mo Unassigned", assignTo.getItemAtPosition(0) + " " + assignTo.getItemAtPosition(1) + " " + assignTo.getItemAtPosition(2));
        assignTo.setSelection(1);
        idle();
        main.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(asList("Plan party"), titles());
        assertEquals(db().document("users/" + mo), first("tasks", "name", "Loose end").get("assigned_to"));
        menu(R.id.add_unassigned);
        ((TextView) main.findViewById(R.id.task_name)).setText("Brand new");
        main.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(2, rows().size());
        assertNull(first("tasks", "name", "Brand new").get("assigned_to"));
        delete(row("Brand new"));
        assertEquals(asList("Plan party"), titles());
        assertEquals(4, docs("organisations/" + orgId + "/tasks").size());
        back();
        task("Spare", "later", 0, 1, 0, null, vera, null); // the list left behind no longer listens
    }

    /** The report shows the tasks of one with ten people under him who have none. */
    @Test
    public void reportShowsOwnTasksOfOneWithTenUnderHim() {
        setUpOrg();
        for (int i = 0; i < 10; i++) member("uP" + i, "P" + i, 2, "uSam");
        main = startMain();
        menu(R.id.actions_report);
        assertTrue(rows().toString(), rows().contains("Fix roof|call the Roofer|" + day(2) + "|Doing"));
    }

    /** Report by person or by day, filtered open, closed or late; the choice is remembered; tap opens. */
    @Test
    public void reportSortsFiltersAndRemembers() {
        setUpOrg();
        task("Standup", "daily", 0, 1, -3, vera, vera, "1 d");
        main = startMain();
        menu(R.id.actions_report);
        String write = "Write report|quarterly numbers|" + day(-2) + "|Open", party = "Plan party|cake|" + day(-1) + "|Done", roof = "Fix roof|call the Roofer|" + day(2) + "|Doing";
        assertEquals(asList("Mo", party, "Sam", roof, "Vera", write), rows());
        menu(R.id.filter_task_open);
        assertEquals(asList("Sam", roof, "Vera", write), rows());
        menu(R.id.filter_task_closed);
        assertEquals(asList("Mo", party), rows());
        menu(R.id.sort_target_date);
        menu(R.id.filter_none);
        assertEquals(asList(day(-2), write + "|Assigned to: Vera", day(-1), party + "|Assigned to: Mo", day(2), roof + "|Assigned to: Sam"), rows());
        menu(R.id.filter_task_late);
        back();
        menu(R.id.actions_report);
        assertEquals(asList(day(-2), write + "|Assigned to: Vera"), rows());
        tap("Write report");
        assertTrue(inner() instanceof NewTaskFragment);
        back();
        search("roof"); // the report leaves the tasks of those under Vera to search
        assertEquals(asList("Fix roof"), titles());
    }

    /** A sort picked while the search or the report still loads orders them once they show. */
    @Test
    public void sortPickedWhileLoadingApplies() {
        setUpOrg();
        main = startMain();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("e", true);
        early(R.id.sort_name);
        assertEquals(asList("Fix roof", "Plan party", "Write report"), titles());
        back();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actions_report, 0);
        early(R.id.sort_target_date, R.id.filter_task_closed);
        assertEquals(asList(day(-1), "Plan party|cake|" + day(-1) + "|Done|Assigned to: Mo"), rows());
    }

    /** Picks the menu items of the screen just opened, before anything it asked for has come, then lets it come. */
    private void early(int... ids) {
        inner().getParentFragmentManager().executePendingTransactions();
        for (int id : ids) inner().onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }
}
