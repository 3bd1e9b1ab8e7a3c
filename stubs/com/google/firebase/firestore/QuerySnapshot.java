// Stand-in for Firebase Firestore's QuerySnapshot: the documents a query returned, in order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public int size() {
        return documents.size();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }

    /** Every document as an object of the given class. */
    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> objects = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) objects.add(document.toObject(clazz));
        return objects;
    }

    /** Paths and data of the documents, to tell whether a result changed. */
    List<Object> contents() {
        List<Object> contents = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            contents.add(document.getReference().getPath());
            contents.add(document.data);
        }
        return contents;
    }
}
