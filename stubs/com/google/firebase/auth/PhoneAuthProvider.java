// Stand-in for Firebase Auth's PhoneAuthProvider: "sends" a random six-digit code by writing it to
// the log (tag PhoneAuthProvider, "Code 123456 sent to +15551234567"), since no SMS can go out.
package com.google.firebase.auth;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom random = new SecureRandom();

    /** Numbers must be E.164: "+" then 8 to 15 digits. */
    public static void verifyPhoneNumber(@NonNull PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (!options.phoneNumber.matches("\\+\\d{8,15}")) {
            FirebaseException e = new FirebaseException("Invalid phone number " + options.phoneNumber
                    + ": use the format + country code and number, e.g. +15551234567");
            FirebaseAuth.post(() -> callbacks.onVerificationFailed(e));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        options.auth.sentCodes.put(verificationId, new String[]{options.phoneNumber, code});
        Log.i(TAG, "Code " + code + " sent to " + options.phoneNumber);
        FirebaseAuth.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Throws IllegalArgumentException when the id or the code is null or empty. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Verification id and SMS code must not be empty");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }
}
