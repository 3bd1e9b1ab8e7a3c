/*
 * Robolectric test that starts MainActivity with nobody signed in and follows the activity it
 * starts to LoginActivity. It then checks that LoginFragment is shown and prints the login
 * screen's text.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import tech.dravalin.taskmanagement.ui.auth.LoginFragment;

/**
 * Starts the app as its launcher does, with nobody signed in, and prints what the login screen
 * shows (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void signedOutStartShowsLogin() {
        TestSupport.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so that MainActivity's redirect has run before the next started
        // activity is read.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // LoginActivity is built from the exact intent that MainActivity started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        String screen = TestSupport.screen(login);
        System.out.println("Screen of " + login.getClass().getSimpleName() + ":\n" + screen);
        assertTrue(screen.contains("Get OTP"));
    }
}
