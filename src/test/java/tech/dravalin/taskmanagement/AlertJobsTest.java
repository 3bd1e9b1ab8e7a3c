/*
 * Robolectric tests that feed FCMService with built RemoteMessages and start MainActivity with a
 * notification_data extra. They then check the posted notifications, the "alerts" shared
 * preferences and which fragment HomeFragment shows. Each test resets through TestSupport and
 * writes its users, organisations and tasks to Firestore through the private helpers before it
 * starts the activity or pushes. push builds a message from optional keys, startFrom launches
 * MainActivity as a tapped notification would, and home and shown walk the fragment managers down
 * to the home container.
 */
package tech.dravalin.taskmanagement;

import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TITLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.dravalin.taskmanagement.models.Notification;
import tech.dravalin.taskmanagement.services.FCMService;
import tech.dravalin.taskmanagement.ui.AlertFragment;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.ui.home.NewTaskFragment;
import tech.dravalin.taskmanagement.ui.home.TaskPageFragment;
import tech.dravalin.taskmanagement.ui.home.UsersFragment;
import tech.dravalin.taskmanagement.utils.OrgUtils;

/** Push messages, alerts, opening a task from a notification. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

    /** A message missing a key is dropped; a full one posts a notification opening MainActivity and stores an alert. */
    @Test
    public void pushMessagePostsNotificationAndStoresAlert() {
        // Each of the next four pushes leaves out a different key: title, body, orgId or taskId in
        // turn.
        TestSupport.reset();
        push(null, "b", "o", "t");
        push("a", null, "o", "t");
        push("a", "b", null, "t");
        push("a", "b", "o", null);
        // None of the incomplete messages stored an alert.
        assertTrue(alerts().getAll().isEmpty());
        push("Roof", "Fix it today", "org1", "task1");
        List<android.app.Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, posted.size()); // the dropped messages posted nothing
        assertEquals("Roof", String.valueOf(posted.get(0).extras.get(EXTRA_TITLE)));
        assertEquals("Fix it today", String.valueOf(posted.get(0).extras.get(EXTRA_TEXT)));
        // The intent saved in the notification's PendingIntent is what a tap would start.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("task1", ((Notification) tap.getSerializableExtra("notification_data")).getTaskID());
        // The alert is stored as JSON under the task id, so the same task id pushed again would
        // use the same key.
        Notification alert = Notification.fromJSON(alerts().getString("task1", null));
        assertEquals("org1", alert.getOrganisationID());
        assertEquals("Roof", alert.getTitle());
    }

    /** Every notification opens its own task (101 outnumber the 100 codes a random pick had). */
    @Test
    public void eachNotificationOpensItsOwnTask() {
        TestSupport.reset();
        // Body and task id are both "task" + i, so every notification can be matched to the task
        // its tap opens; for example body "task57" must carry task id "task57".
        for (int i = 0; i < 101; i++) {
            push("New task", "task" + i, "org1", "task" + i);
            // Moves the main looper clock on by a millisecond between pushes, so no two pushes
            // happen at the same instant.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        List<android.app.Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        // All 101 are still posted, so no notification replaced another.
        assertEquals(101, posted.size());
        for (android.app.Notification n : posted) {
            Notification data = (Notification) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("notification_data");
            assertEquals(String.valueOf(n.extras.get(EXTRA_TEXT)), data.getTaskID());
        }
    }

    /** A new token is written as fcm_token to the user's document on the next start. */
    @Test
    public void newTokenIsWrittenOnNextStart() {
        TestSupport.reset();
        // The token is pushed while nobody is signed in yet, so the check after startMain shows
        // that it reaches users/{uid} only later.
        Robolectric.setupService(FCMService.class).onNewToken("token-42");
        String uid = TestSupport.signIn("+15550001111", "Alice", "alice@x.com").getUid();
        TestSupport.startMain();
        assertEquals("token-42", TestSupport.doc("users/" + uid).get("fcm_token"));
    }

    /** Alerts shows "No alerts", then "Task (Org)" per alert whose task exists; Info shows details; a tap opens it. */
    @Test
    public void alertsListOpensTaskAndRemovesAlert() {
        TestSupport.reset();
        String alice = TestSupport.signIn("+15550001111", "Alice", "alice@x.com").getUid();
        // Alice needs a users document because the info dialog shows the creator's name.
        user(alice, "Alice");
        String acme = org("Acme", alice);
        String roof = task(acme, "Fix roof", 0, alice, alice);
        MainActivity main = TestSupport.startMain();
        // Alerts is opened before any push, so the empty-list text is checked first.
        shadowOf(main).clickMenuItem(R.id.alerts);
        TestSupport.idle();
        assertTrue(TestSupport.screen(main).contains("No alerts"));
        // Back leaves Alerts, so the second menu click opens a new list after the pushes.
        main.onBackPressed();
        push("New task", "Fix roof", acme, roof);
        // deleted-task has no task document, so its alert must not appear in the list.
        push("Old task", "gone", acme, "deleted-task");
        shadowOf(main).clickMenuItem(R.id.alerts);
        TestSupport.idle();
        String screen = TestSupport.screen(main);
        assertTrue(shown(main) instanceof AlertFragment);
        assertTrue(screen.contains("Fix roof (Acme)"));
        assertFalse(screen.contains("Old task") || screen.contains("No alerts"));

        // Info is pressed on the first match, which belongs to the only row shown.
        TestSupport.withText(main.getWindow().getDecorView(), "Info").get(0).performClick();
        TestSupport.idle();
        // The dialog is looked up by tag in HomeFragment's child fragment manager, not the
        // activity's.
        DialogFragment info = (DialogFragment) home(main).getChildFragmentManager().findFragmentByTag("task-info-dialog");
        StringBuilder shownInfo = new StringBuilder();
        TestSupport.texts(info.getDialog().getWindow().getDecorView(), shownInfo);
        // The expected text puts each label before its value: the task id, then Organisation ID
        // with acme's id, then Created by with Alice.
        assertTrue(shownInfo.toString().contains(roof + "\nOrganisation ID\n" + acme + "\nCreated by\nAlice"));
        info.dismiss();
        TestSupport.idle();

        View row = TestSupport.withText(main.getWindow().getDecorView(), "Fix roof (Acme)").get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        TestSupport.idle();
        // Tapping the alert restarts MainActivity with the alert's Notification as
        // notification_data, the same extra that a notification tap carries.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(roof, ((Notification) next.getSerializableExtra("notification_data")).getTaskID());
        // Only the opened task's alert is removed; the alert for the missing task stays.
        assertFalse(alerts().contains(roof));
        assertTrue(alerts().contains("deleted-task"));
        assertTrue(main.isFinishing());
    }

    /** The notification's organisation (not the last used) opens with the level-2 task for a level-0 user, once. */
    @Test
    public void notificationOpensItsOrganisationAndTaskOnce() {
        TestSupport.reset();
        String alice = TestSupport.signIn("+15550001111", "Alice", "alice@x.com").getUid();
        user(alice, "Alice");
        user("bob", "Bob");
        String acme = org("Acme", alice);
        String beta = org("Beta", alice);
        // Bob joins Beta at level 1, and Alice is CEO of both organisations, so she is at level 0
        // in Beta.
        TestSupport.member(beta, "bob", 1, alice);
        // Paint is at status level 2 and is created by and assigned to Bob.
        String paint = task(beta, "Paint", 2, "bob", "bob");
        // Acme is stored as the last used organisation, so the title check shows that the
        // notification's organisation wins.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", 0).edit().putString("LAST_USED_ORGANISATION", acme).commit();
        MainActivity main = startFrom(new Notification(beta, paint, "New task", "Paint"));
        assertEquals("Beta", main.getSupportActionBar().getTitle().toString());
        assertTrue(shown(main) instanceof NewTaskFragment);
        assertTrue(TestSupport.screen(main).contains("Paint [Task name]"));
        // Going back from the editor shows the users list below it, which means the task was not
        // opened a second time.
        main.onBackPressed();
        TestSupport.idle();
        assertTrue(shown(main) instanceof UsersFragment);
        assertTrue(TestSupport.screen(main).contains("Bob (0)"));
    }

    /** A level-2 task opens for its creator; another user below level 0 gets the toast and the alerts. */
    @Test
    public void levelTwoTaskNeedsAccessOrCreator() {
        TestSupport.reset();
        String bob = TestSupport.signIn("+15550002222", "Bob", "bob@x.com").getUid();
        user("alice", "Alice");
        user(bob, "Bob");
        String beta = org("Beta", "alice");
        // Bob is at level 1, so the level-2 Audit created by Alice is refused, while his own
        // level-2 report opens.
        TestSupport.member(beta, bob, 1, "alice");
        String audit = task(beta, "Audit", 2, "alice", bob);
        String mine = task(beta, "Own report", 2, bob, bob);
        // This pushed alert is what the alerts screen lists after the refusal.
        push("Audit", "check", beta, audit);
        MainActivity main = startFrom(new Notification(beta, audit, "Audit", "check"));
        assertEquals("You don't have access to edit that task", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof AlertFragment);
        assertTrue(TestSupport.screen(main).contains("Audit (Beta)"));

        // A second start from a notification, this time for Bob's own task.
        main = startFrom(new Notification(beta, mine, "Mine", "report"));
        assertTrue(shown(main) instanceof NewTaskFragment);
        assertTrue(TestSupport.screen(main).contains("Own report [Task name]"));
    }

    /** A person at the lowest level gets the task in the editor, with their task page under it. */
    @Test
    public void lowestLevelOpensTheTaskOverTheirTaskPage() {
        TestSupport.reset();
        String cat = TestSupport.signIn("+15550003333", "Cat", "cat@x.com").getUid();
        user("alice", "Alice");
        user(cat, "Cat");
        String beta = org("Beta", "alice");
        // Cat is at level 2, the lowest of the three roles that createOrgStructure makes.
        TestSupport.member(beta, cat, 2, "alice");
        String fix = task(beta, "Fix tap", 0, "alice", cat);
        MainActivity main = startFrom(new Notification(beta, fix, "Fix tap", "now"));
        assertTrue(shown(main) instanceof NewTaskFragment);
        assertTrue(TestSupport.screen(main).contains("Fix tap [Task name]"));
        main.onBackPressed();
        TestSupport.idle();
        assertTrue(shown(main) instanceof TaskPageFragment);
    }

    private static FirebaseFirestore db() { return FirebaseFirestore.getInstance(); }

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * Shared preferences that hold the pushed alerts, keyed by task id.
     */
    private static SharedPreferences alerts() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("alerts", 0);
    }

    /** null leaves that key out of the message. */
    private static void push(String title, String body, String orgId, String taskId) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        if (title != null) message.addData("title", title);
        if (body != null) message.addData("body", body);
        if (orgId != null) message.addData("orgId", orgId);
        if (taskId != null) message.addData("taskId", taskId);
        // A new service instance is set up for every message.
        Robolectric.setupService(FCMService.class).onMessageReceived(message.build());
    }

    /**
     * Starts MainActivity the way a tapped notification does, with the Notification as
     * notification_data, then idles through TestSupport before returning.
     */
    private static MainActivity startFrom(Notification notification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification_data", notification);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return main;
    }

    private static HomeFragment home(MainActivity main) {
        // HomeFragment is the first child fragment of the navigation host fragment.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getFragments().get(0);
    }

    private static Fragment shown(MainActivity main) {
        // Returns whichever fragment the home container shows at the moment.
        return home(main).getChildFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    private static String org(String name, String ceoUid) {
        OrgUtils.createOrgStructure(db().collection("organisations"), name, "CEO", "Manager", "Worker", "Open", "Doing", "Done", ceoUid);
        // Organisation ids are generated, so the new one is found by its name; the names within
        // one test must therefore differ.
        return TestSupport.await(db().collection("organisations").whereEqualTo("name", name).get()).getDocuments().get(0).getId();
    }


    private static void user(String uid, String name) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        // The phone number comes from the name's length; for example "Alice" gives "+15550005".
        user.put("phone_number", "+1555000" + name.length());
        user.put("email", name + "@x.com");
        TestSupport.put("users/" + uid, user);
    }


    /**
     * Writes a task under the organisation, waits for the write and returns the generated id. The
     * creator and assignee are stored as users document references.
     */
    private static String task(String orgId, String name, int statusLevel, String creatorUid, String assigneeUid) {
        Map<String, Object> task = new HashMap<>();
        task.put("name", name);
        task.put("desc", "about " + name);
        task.put("priority", 1);
        task.put("targetDate", 1700000000000L);
        // The status is the organisation's status entry at statusLevel, found through the same
        // status_level field that createOrgStructure writes.
        task.put("status", TestSupport.level(orgId, "status", "status_level", statusLevel));
        task.put("created_by", db().document("users/" + creatorUid));
        task.put("assigned_to", db().document("users/" + assigneeUid));
        DocumentReference ref = db().collection("organisations/" + orgId + "/tasks").document();
        TestSupport.await(ref.set(task));
        return ref.getId();
    }
}
