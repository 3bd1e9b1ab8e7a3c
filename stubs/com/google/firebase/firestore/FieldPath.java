// Stand-in for Firebase Firestore's FieldPath: only the document-id path, used for ordering.
package com.google.firebase.firestore;

public final class FieldPath {
    private static final FieldPath DOCUMENT_ID = new FieldPath();

    private FieldPath() {}

    /** The path that stands for a document's id (its full path in collection-group queries). */
    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }
}
