package tech.dravalin.taskmanagement;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the job tests: a clean start, signing in through the auth stand-in's own phone
 * flow, reading and writing Firestore as an administrator would, and reading what is on screen.
 */
public final class TestSupport {
    private TestSupport() {}

    /** Signs out, empties the database and the app's preferences. */
    public static void reset() {
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().terminate();
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"default", "alerts"}) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        idle();
    }

    /** Runs everything posted to the main thread, as the device would between frames. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    /** The last code the auth stand-in logged as sent. */
    public static String lastSentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        return logs.get(logs.size() - 1).msg.split(" ")[1];
    }

    /**
     * Signs the phone number in through the same phone flow the app uses, then sets name and
     * email on the auth user when given (null leaves them unset).
     */
    public static FirebaseUser signIn(String phone, String name, String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String[] verificationId = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phone)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                }).build());
        idle();
        await(auth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], lastSentCode())));
        FirebaseUser user = auth.getCurrentUser();
        if (email != null) await(user.updateEmail(email));
        if (name != null) await(user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build()));
        return user;
    }

    /** Idles until the task is complete and returns its result. */
    public static <T> T await(Task<T> task) {
        idle();
        assertTrue(task.isComplete());
        if (!task.isSuccessful()) throw new AssertionError(task.getException());
        return task.getResult();
    }

    public static DocumentSnapshot doc(String path) {
        return await(FirebaseFirestore.getInstance().document(path).get());
    }

    public static QuerySnapshot docs(String path) {
        return await(FirebaseFirestore.getInstance().collection(path).get());
    }

    public static void put(String path, Map<String, Object> data) {
        await(FirebaseFirestore.getInstance().document(path).set(data));
    }

    /** The organisation's role_types or status document at that level (access_level, status_level). */
    public static DocumentReference level(String orgId, String collection, String field, int level) {
        return await(FirebaseFirestore.getInstance().collection("organisations/" + orgId + "/" + collection)
                .whereEqualTo(field, level).get()).getDocuments().get(0).getReference();
    }

    /** Gives the person the role at that level under the manager, as UserAddDialog writes user_roles. */
    public static void member(String orgId, String uid, int accessLevel, String managerUid) {
        Map<String, Object> role = new HashMap<>();
        role.put("role", level(orgId, "role_types", "access_level", accessLevel));
        role.put("managed_by", FirebaseFirestore.getInstance().document("users/" + managerUid));
        role.put("uid", uid);
        put("organisations/" + orgId + "/user_roles/" + uid, role);
    }

    /** MainActivity started as the launcher starts it, with everything it posts run. */
    public static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Every visible text (and hint) on the activity's screen, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(text.getText()).append(text.getHint() == null ? "" : " [" + text.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible views under root whose text equals the given one. */
    public static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        return found;
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
