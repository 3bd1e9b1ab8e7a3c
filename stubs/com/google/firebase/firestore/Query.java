// Stand-in for Firebase Firestore's Query: filters the documents of one collection (or of every
// collection with one id) by field equality, orders them by document id and limits them; results
// come once (get) or live (addSnapshotListener).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    /** Sort direction for orderBy. */
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    /** The collection's path, or null for a collection-group query. */
    private final String collectionPath;
    private final String groupId;
    /** Per filtered field, the values it may hold. */
    private final Map<String, List<?>> filters;
    private final boolean descending;
    private final long limit;

    Query(FirebaseFirestore db, String collectionPath, String groupId) {
        this(db, collectionPath, groupId, Collections.emptyMap(), false, -1);
    }

    private Query(FirebaseFirestore db, String collectionPath, String groupId,
                  Map<String, List<?>> filters, boolean descending, long limit) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.groupId = groupId;
        this.filters = filters;
        this.descending = descending;
        this.limit = limit;
    }

    /** Documents whose field is present and equal to value (null matches a stored null). */
    public Query whereEqualTo(String field, Object value) {
        return whereIn(field, Collections.singletonList(value));
    }

    /** Documents whose field is present and equal to one of the values. */
    public Query whereIn(String field, List<? extends Object> values) {
        Map<String, List<?>> more = new HashMap<>(filters);
        more.put(field, values);
        return new Query(db, collectionPath, groupId, more, descending, limit);
    }

    /** Orders by document id (FieldPath.documentId(), the only path there is). */
    public Query orderBy(FieldPath fieldPath, Direction direction) {
        return new Query(db, collectionPath, groupId, filters, direction == Direction.DESCENDING, limit);
    }

    /** At most this many documents. */
    public Query limit(long limit) {
        return new Query(db, collectionPath, groupId, filters, descending, limit);
    }

    /** The matching documents as they are now. */
    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.later(run(), null);
    }

    /**
     * Delivers the current result, then a new one after every write that changes it, until the
     * registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        db.registrations.add(registration);
        registration.refresh();
        return registration;
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            String path = document.getKey();
            String parent = path.substring(0, path.lastIndexOf('/'));
            boolean inScope = collectionPath != null ? parent.equals(collectionPath)
                    : parent.substring(parent.lastIndexOf('/') + 1).equals(groupId);
            if (inScope && matches(document.getValue())) {
                found.add(new QueryDocumentSnapshot(new DocumentReference(db, path), document.getValue()));
            }
        }
        if (descending) Collections.reverse(found);
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        return new QuerySnapshot(found);
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, List<?>> filter : filters.entrySet()) {
            if (!data.containsKey(filter.getKey())) return false;
            boolean any = false;
            for (Object value : filter.getValue()) {
                any |= Objects.equals(data.get(filter.getKey()), ClassMapper.toStore(value));
            }
            if (!any) return false;
        }
        return true;
    }

    /** A live listener: gets the query's result whenever it differs from the last one sent. */
    class Registration implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<Object> lastSent;
        private boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void refresh() {
            QuerySnapshot snapshot = run();
            List<Object> contents = snapshot.contents();
            if (contents.equals(lastSent)) return;
            lastSent = contents;
            FirebaseFirestore.post(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }

        @Override
        public void remove() {
            removed = true;
            db.registrations.remove(this);
        }
    }
}
