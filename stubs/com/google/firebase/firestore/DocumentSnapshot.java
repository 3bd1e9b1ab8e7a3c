// Stand-in for Firebase Firestore's DocumentSnapshot: one document's data as it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    /** The stored fields, or null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    /** The stored value of a field (whole numbers are Long), or null when absent. */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /** A field's value converted to the given type, e.g. Long, String or DocumentReference. */
    @SuppressWarnings("unchecked")
    public <T> T get(String field, Class<T> valueType) {
        return (T) ClassMapper.convert(get(field), valueType);
    }

    /** The document as an object of the given class, or null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.toObject(data, valueType, getId());
    }
}
