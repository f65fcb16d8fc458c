// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore is not served).
// set/get/delete act on the in-memory store at once and answer through real gms Tasks, whose
// listeners run on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class DocumentReference {
    final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /**
     * The write is applied before this returns, and the Task is already complete; Firestore's set
     * Task completes later, once the write is committed.
     */
    public Task<Void> set(Object data) {
        firestore.apply(Collections.singletonList(write(data, false)));
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        firestore.apply(Collections.singletonList(write(data, options.merge)));
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.read(path)));
    }

    public Task<Void> delete() {
        firestore.apply(Collections.singletonList(new FirebaseFirestore.Write(path, null, false)));
        return Tasks.forResult(null);
    }

    FirebaseFirestore.Write write(Object data, boolean merge) {
        return new FirebaseFirestore.Write(path, Mapper.toData(data), merge);
    }

    @Override
    public String toString() {
        return path;
    }
}
