// Stand-in for Firebase Storage's FirebaseStorage: an in-process bucket that keeps, for each path,
// the Uri of the file last uploaded there. Results are delivered on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Map<String, Uri> files = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
