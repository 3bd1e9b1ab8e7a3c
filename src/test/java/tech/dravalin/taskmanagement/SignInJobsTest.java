/*
 * Drives the phone sign-in flow under Robolectric. Each test resets shared state through
 * TestSupport, builds LoginActivity or MainActivity, fills views and clicks buttons, then drains
 * the main looper with TestSupport.idle so that callbacks, toasts and dialogs have landed before
 * the assertions run. The helpers getOtp, verify and confirm each end with that idle call, so a
 * test can read the latest toast, dialog or FirebaseAuth user straight after calling them. The
 * code passed to verify is read back with TestSupport.lastSentCode, so verify must follow getOtp
 * on the same screen.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.dravalin.taskmanagement.ui.auth.LoginFragment;
import tech.dravalin.taskmanagement.ui.auth.OTPVerifyFragment;

/** Sign-in by phone, the first-time profile, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /** Get OTP for a mobile number, the logged code and Verify sign in; a new user gets the first-time dialog. */
    @Test
    public void signInByPhone() {
        // loginScreen resets state and reaches the login screen the way the app does, through
        // MainActivity with nobody signed in.
        LoginActivity login = loginScreen();
        getOtp(login, "GB", "07400 123451");
        // An accepted Get OTP replaces LoginFragment in the fragment container with
        // OTPVerifyFragment.
        assertTrue(shown(login) instanceof OTPVerifyFragment);
        verify(login, TestSupport.lastSentCode());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // The national number, with its leading zero and its space, is stored in international
        // form once the GB code is applied: the zero is dropped and +44 is put in front.
        assertEquals("+447400123451", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // A user with no name or email on record gets the profile dialog, and it is the latest
        // dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder text = new StringBuilder();
        // The dialog's text is gathered from its whole decor view rather than from one view id.
        TestSupport.texts(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString().contains("First time login"));
    }

    /** Sign-in mistakes: empty mobile field, a number the auth stand-in rejects, a blank code, a wrong code. */
    @Test
    public void signInMistakes() {
        LoginActivity login = loginScreen();
        // An empty mobile field is rejected before any OTP request: the error sits on the EditText
        // and the login fragment stays shown.
        getOtp(login, "GB", "");
        assertEquals("This field is required", ((EditText) login.findViewById(R.id.editTextMobile)).getError().toString());
        assertTrue(shown(login) instanceof LoginFragment);

        getOtp(login, "NU", "7012"); // a valid Niue number, shorter than the stand-in takes
        assertEquals("Invalid phone number +6837012: use the format + country code and number, e.g. +15551234567",
                ShadowToast.getTextOfLatestToast());
        // Back is pressed and the looper drained so the next getOtp works on the login form again.
        login.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.idle();

        getOtp(login, "GB", "07400 123452");
        // The blank code must be refused without a toast. The count is taken before and compared
        // after, so any new toast, even one with repeated text, fails the test.
        int toasts = ShadowToast.shownToastCount();
        verify(login, "  ");
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Picks a code that always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        verify(login, TestSupport.lastSentCode().equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP , Try Again..", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves nobody signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The first-time dialog keeps invalid input, then sets name and email and MainActivity stores users/{uid}. */
    @Test
    public void firstTimeProfile() {
        LoginActivity login = loginScreen();
        getOtp(login, "GB", "07400 123453");
        verify(login, TestSupport.lastSentCode());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view sits under appcompat's custom container id. Its first child is
        // the form, whose children 0 and 1 are the name and email fields that confirm fills.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Each row holds a name, an email and the expected field error. A blank name is checked on
        // field 0; otherwise the email error is checked on field 1.
        for (String[] bad : new String[][]{{" ", "asha@example.com", "Enter valid name"}, {"Asha Rao", "asha@", "Enter valid email address"}}) {
            confirm(dialog, form, bad[0], bad[1]);
            assertEquals("Enter valid details", ShadowToast.getTextOfLatestToast());
            // With invalid input the positive button must not dismiss the dialog.
            assertTrue(dialog.isShowing());
            assertEquals(bad[2], ((EditText) form.getChildAt(bad[0].isBlank() ? 0 : 1)).getError().toString());
        }
        // The spaces around the name are trimmed before saving, as the display name checked below
        // shows.
        confirm(dialog, form, " Asha Rao ", "asha@example.com");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("Asha Rao", user.getDisplayName());
        assertEquals("asha@example.com", user.getEmail());
        // Success queues a MainActivity start and finishes LoginActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Robolectric does not launch the queued intent itself, so it is started here;
        // MainActivity then writes the users document.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        TestSupport.idle();
        DocumentSnapshot doc = TestSupport.doc("users/" + user.getUid());
        assertEquals(user.getUid(), doc.get("uid"));
        assertEquals("Asha Rao", doc.get("name"));
        // The stored phone number keeps the international form produced at sign-in.
        assertEquals("+447400123453", doc.get("phone_number"));
        assertEquals("asha@example.com", doc.get("email"));
    }

    /** One signed in without name and email who opens the login screen gets one first-time dialog. */
    @Test
    public void signedInWithoutProfileGetsOneDialog() {
        TestSupport.reset();
        // The user signs in with a null name and email before any login screen exists in this
        // test, so the new screen must find a user without a profile.
        TestSupport.signIn("+447400123456", null, null);
        TestSupport.idle();
        int before = ShadowDialog.getShownDialogs().size(); // login screens of earlier tests hear the sign-in too
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.idle();
        // Counting by difference ignores dialogs from other live screens; a second new dialog
        // would mean this screen reacted twice to the same user.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - before);
    }

    /** After Reload, Logout in MainActivity's options menu signs out, opens one LoginActivity and closes MainActivity. */
    @Test
    public void logOut() {
        TestSupport.reset();
        TestSupport.signIn("+447400123454", "Ravi Kumar", "ravi@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // Reload is clicked and drained before the menu action, so logging out is tested after a
        // reload.
        controller.get().findViewById(R.id.reloadOrgs).performClick();
        TestSupport.idle();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.logout);
        TestSupport.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Exactly one LoginActivity intent must be queued; intents of other classes are skipped by
        // started.
        assertEquals(1, started(main, LoginActivity.class));
        assertTrue(main.isFinishing());
    }

    /** Backing out of the login screen and signing in on the next one starts one MainActivity. */
    @Test
    public void signInAfterBackingOutOfLogin() {
        TestSupport.reset();
        TestSupport.signIn("+447400123455", "Ravi Kumar", "ravi@example.com");
        // The user now has a name and an email, but nobody is signed in when the login screens
        // open.
        FirebaseAuth.getInstance().signOut();
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().getOnBackPressedDispatcher().onBackPressed();
        // The first screen goes through its full teardown before the second screen is built and
        // used to sign in.
        first.pause().stop().destroy();
        LoginActivity login = loginScreen();
        getOtp(login, "GB", "07400 123455");
        verify(login, TestSupport.lastSentCode());
        // Only one MainActivity start may follow, although an earlier login screen existed.
        assertEquals(1, started(login, MainActivity.class));
    }

    /** How many activities of that class were started since the last look. */
    private static int started(android.app.Activity from, Class<?> type) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // a later call sees only newer starts.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) count++;
        }
        return count;
    }

    /** The login screen that MainActivity opens when nobody is signed in. */
    private static LoginActivity loginScreen() {
        TestSupport.reset();
        MainActivity main = TestSupport.startMain();
        // MainActivity with nobody signed in queues a LoginActivity intent. Building from that
        // intent gives the screen the same extras the app would pass.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Fragment shown(LoginActivity login) {
        // Gives the fragment now in the container, which tells the phone form from the OTP form.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Sets the region on the picker and the number in the field, then clicks Get OTP; the idle
     * call lets the sign-in callbacks run.
     */
    private static void getOtp(LoginActivity login, String region, String mobile) {
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode(region);
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(mobile);
        login.findViewById(R.id.buttonGetOTP).performClick();
        TestSupport.idle();
    }

    /**
     * Types the code and clicks Verify, then drains the looper so the sign-in result and its toast
     * are in place.
     */
    private static void verify(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.editTextCode)).setText(code);
        login.findViewById(R.id.buttonVerifyOTP).performClick();
        TestSupport.idle();
    }

    /**
     * Fills the name and email fields by child position and presses the positive button; idle lets
     * any write and toast finish.
     */
    private static void confirm(AlertDialog dialog, ViewGroup form, String name, String email) {
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
