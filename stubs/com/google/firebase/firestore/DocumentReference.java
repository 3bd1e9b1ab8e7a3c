// Stand-in for Firebase Firestore's DocumentReference: names one document by its path; reads and
// writes go to the in-memory database. Two references to the same path are equal.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** The last segment of the path. */
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The slash-separated path from the root, e.g. "users/u1". */
    public String getPath() {
        return path;
    }

    /** The collection holding this document. */
    public CollectionReference getParent() {
        return new CollectionReference(db, path.substring(0, path.lastIndexOf('/')));
    }

    /** The subcollection with this id under this document. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    /** Reads the document as it is now; the snapshot of a missing document does not exist. */
    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.later(new DocumentSnapshot(this, db.documents.get(path)), null);
    }

    /** Replaces the document with a map or with an object's properties. */
    public Task<Void> set(Object data) {
        db.write(path, ClassMapper.toMap(data));
        return FirebaseFirestore.later(null, null);
    }

    /** Changes the given fields; fails, writing nothing, when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> old = db.documents.get(path);
        if (old == null) {
            return FirebaseFirestore.later(null,
                    new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        Map<String, Object> updated = new HashMap<>(old);
        updated.putAll(ClassMapper.toMap(data));
        db.write(path, updated);
        return FirebaseFirestore.later(null, null);
    }

    /** Removes the document (nothing happens when it does not exist). */
    public Task<Void> delete() {
        db.write(path, null);
        return FirebaseFirestore.later(null, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && path.equals(((DocumentReference) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
