/*
 * Runs phone-number sign-in with Firebase and, on first login, collects a name and email before
 * opening MainActivity. Sending a code uses callbacks from generateCallbacks: an auto-read SMS
 * code signs in at once, while onCodeSent stores the verification id that verifyVerificationCode
 * needs for a typed code. A successful sign-in only shows a toast; the auth state listener then
 * routes through checkValidUser, either to the profile dialog or to successfulLogin. The activity
 * leaves itself through successfulLogin, which drops the listener so later auth changes are not
 * handled again.
 */
package tech.dravalin.taskmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import tech.dravalin.taskmanagement.ui.auth.LoginFragment;
import tech.dravalin.taskmanagement.ui.auth.OTPVerifyFragment;
import tech.dravalin.taskmanagement.utils.FragmentUtils;

public class LoginActivity extends AppCompatActivity {

    FirebaseAuth mAuth;
    FragmentManager fragmentManager;
    /**
     * Stays null until onCodeSent runs; verifyVerificationCode reads it whenever it is given no
     * ready-made credential.
     */
    String mVerificationId;
    // Kept so the same listener instance can be removed again
    final FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> checkValidUser(firebaseAuth);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignore the orientation sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();
        // The listener also hears the current state right after it is added, which covers a user
        // who is already signed in when the activity is created.
        mAuth.addAuthStateListener(authStateListener);
        fragmentManager = getSupportFragmentManager();
        // Must run after fragmentManager is assigned on the line above, since launchLoginFragment
        // passes that field to FragmentUtils.
        launchLoginFragment();
    }

    /**
     * used to check if user logged in and successfully setup name and email.
     */
    private void checkValidUser(FirebaseAuth firebaseAuth) {
        // With no signed-in user nothing happens. Both fields must be non-empty to skip the
        // dialog: a user with display name "Ann" and a null email still gets the dialog.
        if (firebaseAuth.getCurrentUser() != null) {
            if (firebaseAuth.getCurrentUser().getDisplayName() == null ||
                    firebaseAuth.getCurrentUser().getDisplayName().isEmpty()
                    || firebaseAuth.getCurrentUser().getEmail() == null ||
                    firebaseAuth.getCurrentUser().getEmail().isEmpty()) {
                generateUserMetadataDialog(firebaseAuth);
            } else {
                successfulLogin();
            }
        }
    }

    private void generateUserMetadataDialog(FirebaseAuth firebaseAuth) {

        // The margins are in pixels, 50 on each side, and the same params object is shared by the
        // layout and both fields.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(50, 0, 50, 0);

        EditText name = new EditText(this);
        EditText email = new EditText(this);
        LinearLayout layout = new LinearLayout(this);

        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        name.setLayoutParams(layoutParams);
        email.setLayoutParams(layoutParams);

        name.setHint("Enter name");
        email.setHint("Enter Email");

        layout.addView(name);
        layout.addView(email);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("First time login");

        // Back presses and outside taps cannot close the dialog, so the only way out is valid
        // input.
        builder.setCancelable(false);
        // The empty listener only makes the button appear; its real handler is attached after
        // show, because getButton returns the button only once the dialog is shown.
        builder.setPositiveButton("Confirm", (dialogInterface, i) -> {

        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Replacing the button's click handler stops the automatic dismiss, so the dialog stays
        // open on invalid input.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view -> {
                    if (validate(email, name)) {
                        setProfileDetails(name.getText().toString().trim(), email.getText().toString().trim(), firebaseAuth);
                        // The dismiss happens straight after the async updates start, so the
                        // dialog is gone before their results arrive.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this, "Enter valid details", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    private boolean validate(EditText email, EditText name) {
        if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                name.setError("Enter valid name");
                return false;
            }
            return true;
        }
        email.setError("Enter valid email address");
        return false;
    }

    private void setProfileDetails(String name, String email, FirebaseAuth firebaseAuth) {
        // After trimming and validate, name is never empty here, so this check passes on that
        // path.
        if (!name.equals("")) {

            // The email update must succeed before the display name is set, and only when both
            // succeed does the flow reach successfulLogin; a failure at either step shows the
            // exception message and stops.
            Objects.requireNonNull(firebaseAuth.getCurrentUser()).updateEmail(email)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Objects.requireNonNull(firebaseAuth.getCurrentUser())
                                    .updateProfile(new UserProfileChangeRequest.Builder()
                                    .setDisplayName(name)
                                    .build())
                                    .addOnCompleteListener(task1 -> {
                                        if (task1.isSuccessful()) {
                                            Toast.makeText(LoginActivity.this, "Success", Toast.LENGTH_SHORT).show();
                                            successfulLogin();
                                        } else {
                                            Log.e("TAG", "setProfileDetails: ", task1.getException());
                                            Toast.makeText(LoginActivity.this, task1.getException().getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {
                            Log.e("TAG", "setProfileDetails: ", task.getException());
                            Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }


    private void successfulLogin() {
        // The listener is removed before leaving so that auth changes later on do not call
        // checkValidUser on a finishing activity.
        mAuth.removeAuthStateListener(authStateListener);
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Removes the auth listener, so a sign-in after backing out of this screen is not handled here
     * as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAuth.removeAuthStateListener(authStateListener);
    }

    private void launchLoginFragment() {
        FragmentUtils.launchFragment(fragmentManager,
                R.id.fragment_container,
                LoginFragment.newInstance(),
                "fragment-login",
                false
        );
    }

    /**
     * Of the two launches, only this one passes true as the final flag to
     * FragmentUtils.launchFragment.
     */
    public void launchRequestOTPFragment(String phno) {
        FragmentUtils.launchFragment(fragmentManager,
                R.id.fragment_container,
                OTPVerifyFragment.newInstance(phno),
                "fragment-otp-verify",
                true
        );
    }

    /**
     * Results arrive on the given callbacks, normally those built by generateCallbacks. The
     * 60-second timeout bounds how long Firebase waits to read the SMS automatically.
     */
    public void sendVerificationCode(String mobile, PhoneAuthProvider.OnVerificationStateChangedCallbacks Callback) {
        // this method is used for getting OTP on user phone number.
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(mobile)              // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                  // (optional) Activity for callback binding
                .setCallbacks(Callback)        // OnVerificationStateChangedCallbacks
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * The given autoDetect is told about an auto-read code, so the caller can show it, before
     * sign-in starts.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks generateCallbacks(autoDetectOTP autoDetect) {
        return new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                //Getting the code sent by SMS
                String code = phoneAuthCredential.getSmsCode();
                // sometime the code is not detected automatically.
                // in this case the code will be null.
                //So user must manually enter the code.
                if (code != null) {
                    // The code is passed on, and then the credential Firebase already built is
                    // reused instead of being rebuilt from the verification id.
                    autoDetect.onCode(code);
                    // verifying the code.
                    verifyVerificationCode(code, phoneAuthCredential);
                }
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                // Failures are only shown as a toast; no state is reset, so another request can be
                // made.
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // Storing s lets a code typed in by hand be turned into a credential later.
                Log.d("TAG", "onCodeSent: code sent");
                //We can manually enter the code in this case.
                mVerificationId = s;
            }
        };
    }

    public void verifyVerificationCode(String otp, PhoneAuthCredential phoneAuthCredential) {
        try {
            PhoneAuthCredential credential;
            // A null credential means a typed code, which is paired with the stored verification
            // id. A non-null one comes from auto-verification and is used as it is.
            if (phoneAuthCredential == null) {
                credential = PhoneAuthProvider.getCredential(mVerificationId, otp);
            } else {
                credential = phoneAuthCredential;
            }
            signInWithPhoneAuthCredential(credential);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from building or using the credential ends as a toast
            // and a log entry; no sign-in is attempted.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            Log.e("OTP Verification", "verifyVerificationCode: ", e);
        }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        mAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(LoginActivity.this, task -> {
                    // Success only shows a toast; navigation follows from the auth state listener
                    // reacting to the new user.
                    if (task.isSuccessful()) {
                        Toast.makeText(LoginActivity.this, "Logged in", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "Invalid OTP , Try Again..", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Lets the caller of generateCallbacks receive an SMS code that Firebase read automatically.
     */
    public interface autoDetectOTP {
        void onCode(String code);
    }

}
