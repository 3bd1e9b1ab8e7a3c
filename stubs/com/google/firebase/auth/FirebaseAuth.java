// Stand-in for Firebase Auth's FirebaseAuth: phone-number sign-in kept in this process. Each
// number gets one user (same uid for as long as the process lives); listeners and task results
// are delivered on the main looper like the real client does.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    // verification id -> {phone number, code sent for it}
    final Map<String, String[]> sentCodes = new HashMap<>();
    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener hears the current state soon after, then every sign-in and sign-out. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /** Succeeds only with the code sent for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(@NonNull PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post(() -> {
            String[] sent = sentCodes.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.getSmsCode())) {
                source.setException(new FirebaseException("The SMS verification code is invalid."));
                return;
            }
            sentCodes.remove(credential.verificationId);
            FirebaseUser user = usersByPhone.get(sent[0]);
            if (user == null) {
                user = new FirebaseUser(sent[0]);
                usersByPhone.put(sent[0], user);
            }
            currentUser = user;
            FirebaseUser signedIn = user;
            source.setResult(() -> signedIn);
            notifyListeners();
        });
        return source.getTask();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            notifyListener(listener);
        }
    }

    private void notifyListener(AuthStateListener listener) {
        post(() -> {
            // A listener removed before delivery is not called.
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
