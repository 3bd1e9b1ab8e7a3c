// Stand-in for Firebase Firestore's FirebaseFirestore: one in-memory document database per
// process. Writes apply when called; results and snapshot events reach the app later on the main
// thread, as from the real client.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document data by full path; path order is document-id order within a collection. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {}

    /** The database of this process. */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** The collection at a slash-separated path such as "organisations/o1/tasks". */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** The document at a slash-separated path such as "users/u1". */
    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    /** A query over every collection with this id, wherever it sits. */
    public Query collectionGroup(String collectionId) {
        return new Query(this, null, collectionId);
    }

    /**
     * Detaches every listener and drops this instance, so getInstance() then gives a new, empty
     * database (tests use it to start clean).
     */
    public Task<Void> terminate() {
        for (Query.Registration registration : new ArrayList<>(registrations)) registration.remove();
        synchronized (FirebaseFirestore.class) {
            if (instance == this) instance = null;
        }
        return later(null, null);
    }

    /** Stores (or, for null data, deletes) a document, then refreshes every live listener. */
    void write(String path, Map<String, Object> data) {
        if (data == null) documents.remove(path);
        else documents.put(path, data);
        for (Query.Registration registration : new ArrayList<>(registrations)) registration.refresh();
    }

    /** A task that completes on the main thread with the result, or fails with the error. */
    static <T> Task<T> later(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
