// Stand-in for Firebase Firestore's EventListener: receives each snapshot of a listened query.
package com.google.firebase.firestore;

public interface EventListener<T> {
    /** Called with the new snapshot, or with a null value and the error. */
    void onEvent(T value, FirebaseFirestoreException error);
}
