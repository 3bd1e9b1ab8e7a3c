// Stand-in for Firebase Auth's FirebaseUser: a user made on first phone sign-in, with a random
// uid and no name or email until they are set. Updates complete on the main looper.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private final String phoneNumber;
    private String displayName;
    private String email;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updateEmail(@NonNull String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseAuth.post(() -> {
            this.email = email;
            source.setResult(null);
        });
        return source.getTask();
    }

    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseAuth.post(() -> {
            displayName = request.getDisplayName();
            source.setResult(null);
        });
        return source.getTask();
    }
}
