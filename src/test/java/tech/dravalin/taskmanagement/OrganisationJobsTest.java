/*
 * Robolectric tests of MainActivity's organisation handling: the drawer of organisations, the New
 * Organisation dialog, the Settings screen for access level 0, the Help item and the back button.
 * signedIn resets the environment, signs a person in and writes their users document. org builds
 * an organisation through OrgUtils.createOrgStructure with the roles Boss, Lead and Worker, so
 * level 0 shows as Boss and level 1 as Lead. Data is written before TestSupport.startMain, and
 * drawer, orgId and one read the results back from the menu and Firestore.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.services.FCMService;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;
import tech.dravalin.taskmanagement.utils.OrgUtils;

/** The organisation drawer, a new organisation, settings, the help link, back to quit. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationJobsTest {

    /** Each organisation shows as "Org (Role)", the first opens, the chosen one is remembered. */
    @Test
    public void drawerListsOrganisationsAndRemembersTheChoice() {
        String asha = signedIn("Asha", false);
        org("Acme", asha);
        // Boss becomes CEO of Beta and Asha joins Beta at level 1, which shows as Lead.
        putUser("boss", "Boss", false);
        TestSupport.member(org("Beta", "boss"), asha, 1, "boss");
        MainActivity main = TestSupport.startMain();
        List<String> drawer = drawer(main);
        assertTrue(drawer.size() == 2 && drawer.contains("Acme (Boss)") && drawer.contains("Beta (Lead)"));
        // Strips the role suffix, so "Acme (Boss)" becomes "Acme". Both names are taken from the
        // menu because the test does not assume which organisation is listed first.
        String first = drawer.get(0).replaceAll(" \\(.*", ""), other = drawer.get(1).replaceAll(" \\(.*", "");
        // The first drawer entry is the one open on start.
        assertEquals(first, main.getSupportActionBar().getTitle());
        main.onNavigationItemSelected(main.binding.navView.getMenu().getItem(1));
        TestSupport.idle();
        assertEquals(other, main.getSupportActionBar().getTitle());
        // A fresh start opens the organisation chosen last, not the first in the drawer.
        assertEquals(other, TestSupport.startMain().getSupportActionBar().getTitle());
    }

    /** A role in an organisation that is gone, or one with no role, is left out and the others show. */
    @Test
    public void drawerLeavesOutRolesItCannotShow() {
        String asha = signedIn("Asha", false);
        org("Acme", asha);
        putUser("boss", "Boss", false);
        // Beta's user_roles entry for Asha has no role field.
        TestSupport.put("organisations/" + org("Beta", "boss") + "/user_roles/" + asha, new HashMap<>(Map.of("uid", asha)));
        // This role points into an organisation that has no document.
        TestSupport.put("organisations/gone/user_roles/" + asha, new HashMap<>(Map.of("uid", asha, "role", db().document("organisations/gone/role_types/r0"))));
        MainActivity main = TestSupport.startMain();
        assertEquals(List.of("Acme (Boss)"), drawer(main));
        assertEquals("Acme", main.getSupportActionBar().getTitle());
    }

    /** A first start creates users/{uid} with the FCM token; no organisation shows the new-user text; Reload, then being added opens the organisation. */
    @Test
    public void firstStartCreatesUserAndShowsNewUserText() {
        TestSupport.reset();
        // The token arrives before anyone is signed in, and the first start writes it together
        // with the new users document.
        Robolectric.setupService(FCMService.class).onNewToken("token-1");
        String uid = TestSupport.signIn("+919876543210", "Asha", "asha@example.org").getUid();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        MainActivity main = controller.get();
        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        assertEquals("Asha", user.get("name"));
        assertEquals("+919876543210 asha@example.org", user.get("phone_number") + " " + user.get("email"));
        assertEquals("token-1", user.get("fcm_token"));
        String screen = TestSupport.screen(main);
        assertTrue(screen.contains("You are not part of any organisation yet"));
        assertTrue(screen.contains("Reload"));
        // Reload is pressed while there is still no organisation; Acme is made only afterwards,
        // and the title then follows without another click.
        main.findViewById(R.id.reloadOrgs).performClick();
        TestSupport.idle();
        org("Acme", uid);
        assertEquals("Acme", controller.get().getSupportActionBar().getTitle());
        String after = TestSupport.screen(controller.get());
        assertFalse(after.contains("Reload") || after.contains("organisation yet"));
    }

    /** An admin creates an organisation; an empty field writes nothing. */
    @Test
    public void adminCreatesOrganisationFromDrawer() {
        String asha = signedIn("Asha", true);
        org("Acme", asha);
        putUser("bala", "Bala", false);
        MainActivity main = TestSupport.startMain();
        Menu menu = main.binding.navView.getMenu();
        // New Organisation is the drawer's last item, and Asha sees it because she is an admin.
        MenuItem item = menu.getItem(menu.size() - 1);
        assertEquals("New Organisation", item.getTitle().toString());
        main.onNavigationItemSelected(item);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner ceo = dialog.findViewById(R.id.ceo);
        List<String> users = new ArrayList<>();
        for (int i = 0; i < ceo.getCount(); i++) users.add(ceo.getItemAtPosition(i).toString());
        // The CEO spinner lists both user documents, Asha and Bala.
        assertTrue(users.size() == 2 && users.contains("Asha") && users.contains("Bala"));

        // Create is pressed with every field empty: the name field gets the error, the dialog
        // stays open and only Acme exists.
        dialog.findViewById(R.id.create_button).performClick();
        TestSupport.idle();
        assertEquals("This field is required", ((EditText) dialog.findViewById(R.id.nameInput)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(1, TestSupport.docs("organisations").size());

        int[] fields = {R.id.nameInput, R.id.level0, R.id.level1, R.id.level2, R.id.status_level0, R.id.status_level1, R.id.status_level2};
        String[] texts = {"Gamma", "G0", "G1", "G2", "S0", "S1", "S2"};
        for (int i = 0; i < fields.length; i++) ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        // Asha is picked by her index because the spinner order is not assumed.
        ceo.setSelection(users.indexOf("Asha"));
        dialog.findViewById(R.id.create_button).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        String gamma = orgId("Gamma");
        for (int level = 0; level < 3; level++) {
            // Each field lands at its level: G0 to G2 as role names and S0 to S2 as status names.
            assertEquals("G" + level, one("organisations/" + gamma + "/role_types", "access_level", level).get("name"));
            assertEquals("S" + level, one("organisations/" + gamma + "/status", "status_level", level).get("name"));
        }
        // The CEO's user_roles entry references the level-0 role, which is named G0.
        DocumentReference role = (DocumentReference) TestSupport.doc("organisations/" + gamma + "/user_roles/" + asha).get("role");
        assertEquals("G0", TestSupport.await(role.get()).get("name"));
        assertTrue(drawer(main).contains("Gamma (G0)"));
    }

    /** Create before the user list has arrived writes nothing and keeps the dialog open. */
    @Test
    public void createBeforeUsersArriveWritesNothing() {
        // There is no idle after opening the dialog, so Create is pressed before the user list has
        // loaded.
        org("Acme", signedIn("Asha", true));
        MainActivity main = TestSupport.startMain();
        Menu menu = main.binding.navView.getMenu();
        main.onNavigationItemSelected(menu.getItem(menu.size() - 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.nameInput, R.id.level0, R.id.level1, R.id.level2, R.id.status_level0, R.id.status_level1, R.id.status_level2}) {
            ((EditText) dialog.findViewById(id)).setText("G");
        }
        dialog.findViewById(R.id.create_button).performClick();
        TestSupport.idle();
        assertTrue(dialog.isShowing());
        assertEquals(1, TestSupport.docs("organisations").size());
    }

    /** Access level 0 opens Settings, Save writes roles and names (too many digits cannot crash it), descendants follow maxRoles. */
    @Test
    public void topLevelEditsOrganisationSettings() {
        String asha = signedIn("Asha", false);
        String acme = org("Acme", asha);
        MainActivity main = TestSupport.startMain();
        Menu menu = main.binding.appBarMain.toolbar.getMenu();
        // Asha is CEO of Acme and so is at access level 0, which makes Settings visible.
        assertTrue(menu.findItem(R.id.actions_settings).isVisible());
        menu.performIdentifierAction(R.id.actions_settings, 0);
        TestSupport.idle();
        String screen = TestSupport.screen(main);
        // Each field appears as its text followed by its hint in brackets.
        assertTrue(screen.contains("3 [Total roles]\nBoss [Name of role 0]\nLead [Name of role 1]\nWorker [Name of role 2]"));

        EditText total = main.findViewById(R.id.total_roles);
        total.setText("99999999999");
        main.findViewById(R.id.save).performClick(); // too many digits for an int are cut off, so Save does not throw
        total.setText("4");
        ((EditText) ((ViewGroup) main.findViewById(R.id.dynamic_roles_container)).getChildAt(1)).setText("Chief");
        main.findViewById(R.id.save).performClick();
        TestSupport.idle();
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        // Firestore reads whole numbers back as Long, hence 4L.
        assertEquals(4L, TestSupport.doc("organisations/" + acme).get("maxRoles"));
        assertEquals("Chief", one("organisations/" + acme + "/role_types", "access_level", 1).get("name"));
        RoleType[] below = new RoleType[1];
        // Asks for the role below level 2; the answer arrives through the callback.
        home(main).getDescendantRole(new RoleType("w", "Worker", 2), r -> below[0] = r);
        TestSupport.idle();
        // With maxRoles at 4 there is a level 3 below Worker, and role_types then holds four
        // documents.
        assertEquals(3, (int) below[0].getAccessLevel());
        assertEquals(4, TestSupport.docs("organisations/" + acme + "/role_types").size());
    }

    /** Below the top level and without extra/links, Settings and Help stay hidden. */
    @Test
    public void settingsAndHelpStayHiddenOtherwise() {
        String bala = signedIn("Bala", false);
        putUser("boss", "Boss", false);
        // Bala is at level 1 in Acme, and no extra/links document is written.
        TestSupport.member(org("Acme", "boss"), bala, 1, "boss");
        MainActivity main = TestSupport.startMain();
        assertEquals("Acme", main.getSupportActionBar().getTitle());
        Menu menu = main.binding.appBarMain.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.actions_settings).isVisible());
        assertFalse(menu.findItem(R.id.help).isVisible());
    }

    /** A help link in extra/links shows Help, which opens it with http:// added. */
    @Test
    public void helpOpensTheLink() {
        signedIn("Asha", false);
        // The link is stored without a scheme.
        TestSupport.put("extra/links", new HashMap<>(Map.of("help", "example.org/help")));
        MainActivity main = TestSupport.startMain();
        Menu menu = main.binding.appBarMain.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.help).isVisible());
        menu.performIdentifierAction(R.id.help, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.org/help", intent.getDataString());
    }

    /** Back closes an inner screen first, then needs a second press within 2 s to quit. */
    @Test
    public void backClosesInnerScreenThenQuitsOnSecondPress() {
        org("Acme", signedIn("Asha", false));
        MainActivity main = TestSupport.startMain();
        main.binding.appBarMain.toolbar.getMenu().performIdentifierAction(R.id.actions_settings, 0);
        TestSupport.idle();
        // Settings is an inner screen, so the first back closes it without a toast.
        assertTrue(TestSupport.screen(main).contains("Total roles"));
        main.onBackPressed();
        TestSupport.idle();
        assertFalse(TestSupport.screen(main).contains("Total roles"));
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        // This press starts the 2-second window.
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, longer than the window, so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes right after the last one, inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Resets, signs the person in and writes their users document as MainActivity would. */
    private static String signedIn(String name, boolean admin) {
        TestSupport.reset();
        // The phone number comes from the name's length; for example "Asha" gives "+919876543214".
        // No email is given.
        String uid = TestSupport.signIn("+9198765432" + (10 + name.length()), name, null).getUid();
        putUser(uid, name, admin);
        return uid;
    }

    private static void putUser(String uid, String name, boolean admin) {
        Map<String, Object> user = new HashMap<>(Map.of("uid", uid, "name", name,
                "phone_number", "+91" + Math.abs(uid.hashCode()), "email", name.toLowerCase() + "@example.org"));
        // is_admin is written only for admins, so other users have no such field.
        if (admin) user.put("is_admin", true);
        TestSupport.put("users/" + uid, user);
    }

    /** An organisation made as the app makes it, roles Boss/Lead/Worker, with the CEO at level 0. */
    private static String org(String name, String ceo) {
        OrgUtils.createOrgStructure(db().collection("organisations"), name, "Boss", "Lead", "Worker", "Open", "Doing", "Done", ceo);
        // Idles before the lookup because createOrgStructure returns without awaiting its writes.
        TestSupport.idle();
        return orgId(name);
    }


    private static String orgId(String name) {
        return TestSupport.await(db().collection("organisations").whereEqualTo("name", name).get()).getDocuments().get(0).getId();
    }

    /**
     * Returns the first document whose field equals the value, for example the role_types entry
     * with access_level 1.
     */
    private static DocumentSnapshot one(String collection, String field, int value) {
        return TestSupport.await(db().collection(collection).whereEqualTo(field, value).get()).getDocuments().get(0);
    }

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    private static List<String> drawer(MainActivity main) {
        // Collects the titles of all drawer menu items in menu order, including New Organisation
        // when it is present.
        List<String> titles = new ArrayList<>();
        Menu menu = main.binding.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
    }
}
