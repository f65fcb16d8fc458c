// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore is not served): the documents
// of one collection, optionally ordered by one field, watched through a snapshot listener.
package com.google.firebase.firestore;

import java.util.Comparator;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    final String orderField;
    final Direction direction;

    Query(FirebaseFirestore firestore, String collectionPath, String orderField, Direction direction) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderField = orderField;
        this.direction = direction;
    }

    /** Documents without the field are left out, as in the real store. */
    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collectionPath, field, direction);
    }

    /** Called on the main looper now with the current documents and again after every change. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    Comparator<QueryDocumentSnapshot> comparator() {
        return new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                int result = orderField == null ? 0 : Mapper.compareValues(a.get(orderField), b.get(orderField));
                if (result == 0) {
                    result = a.getId().compareTo(b.getId());
                }
                return direction == Direction.DESCENDING ? -result : result;
            }
        };
    }
}
