// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore is not served).
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, null, Query.Direction.ASCENDING);
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    public DocumentReference document(String documentPath) {
        // Unchecked here; Firestore throws when the joined path has an odd segment count.
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }
}
