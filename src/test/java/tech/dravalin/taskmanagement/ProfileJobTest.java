/*
 * Robolectric tests for ProfileActivity as MainActivity's menu opens it, with native graphics so
 * that PNG encoding, decoding and pixel reads really happen. start resets the store, signs in, and
 * keeps the started MainActivity in the static field main, which openProfile needs, so start must
 * run first in each test. Checks on the image go through showsRed, which polls until Glide's work
 * appears, while name saves are checked in both auth and users/{uid}.
 */
package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {

    /** A new name and a picked image are saved to auth, users/{uid} and storage, then the screen closes. */
    @Test
    public void changeNameAndImage() throws Exception {
        FirebaseUser user = start("+447700900121");
        ProfileActivity profile = openProfile();
        ImageView image = profile.findViewById(R.id.profileImage);
        // Before any pick the view shows the default person drawable.
        assertEquals(R.drawable.ic_default_person, shadowOf(image.getDrawable()).getCreatedFromResId());

        image.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = redImage();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(showsRed(image));

        ((EditText) profile.findViewById(R.id.editTextName)).setText(" Asha R ");
        profile.findViewById(R.id.buttonOK).performClick();
        TestSupport.idle();
        assertEquals("Updated profile successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha R", user.getDisplayName());
        DocumentSnapshot doc = TestSupport.doc("users/" + user.getUid());
        assertEquals(user.getUid(), doc.get("uid"));
        assertEquals("Asha R", doc.get("name"));
        assertEquals("+447700900121", doc.get("phone_number"));
        assertEquals("asha@example.com", doc.get("email"));
        // The test expects the object stored under the uid to give back the picked Uri as its
        // download URL.
        assertEquals(picked, TestSupport.await(FirebaseStorage.getInstance().getReference().child(user.getUid()).getDownloadUrl()));
        assertTrue(profile.isFinishing());

        // A fresh profile screen loads the saved image back.
        assertTrue(showsRed(openProfile().findViewById(R.id.profileImage)));
    }

    /** OK with a blank name shows "Enter valid name"; Cancel closes; neither changes the name; OK with only a new name saves it and closes. */
    @Test
    public void blankNameCancelAndNameOnly() {
        FirebaseUser user = start("+447700900122");
        ProfileActivity profile = openProfile();
        EditText name = profile.findViewById(R.id.editTextName);
        // Prefilled with the name given to signIn.
        assertEquals("Asha Rao", name.getText().toString());
        // Whitespace alone counts as a blank name.
        name.setText("   ");
        profile.findViewById(R.id.buttonOK).performClick();
        TestSupport.idle();
        assertEquals("Enter valid name", name.getError().toString());
        assertFalse(profile.isFinishing());

        name.setText("Someone Else");
        profile.findViewById(R.id.buttonCancel).performClick();
        TestSupport.idle();
        assertTrue(profile.isFinishing());
        assertEquals("Asha Rao", user.getDisplayName());
        assertEquals("Asha Rao", TestSupport.doc("users/" + user.getUid()).get("name"));

        profile = openProfile();
        ((EditText) profile.findViewById(R.id.editTextName)).setText("Asha K");
        profile.findViewById(R.id.buttonOK).performClick();
        TestSupport.idle();
        assertEquals("Asha K", TestSupport.doc("users/" + user.getUid()).get("name"));
        assertTrue(profile.isFinishing());
    }

    /**
     * Set by start; openProfile reads it.
     */
    private static MainActivity main;

    private static FirebaseUser start(String phone) {
        TestSupport.reset();
        FirebaseUser user = TestSupport.signIn(phone, "Asha Rao", "asha@example.com");
        main = TestSupport.startMain();
        return user;
    }

    /** ProfileActivity as MainActivity's options menu item Profile opens it. */
    private static ProfileActivity openProfile() {
        shadowOf(main).clickMenuItem(R.id.profile);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the activity from the exact intent that the menu click started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.idle();
        return profile;
    }

    /** A content Uri the content resolver serves a small red PNG for, as a gallery would. */
    private static Uri redImage() {
        // Every pixel is red, so the middle pixel stays red even after Glide scales the image.
        Bitmap bitmap = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels compare exactly equal to Color.RED.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier makes a fresh stream each time, so each load reads the whole PNG.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Waits for Glide (which decodes on its own threads) until the view shows a red image. */
    private static boolean showsRed(ImageView view) throws InterruptedException {
        // At most 300 tries of 100 ms, about 30 seconds, before giving up with false.
        for (int i = 0; i < 300; i++) {
            TestSupport.idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                if (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
