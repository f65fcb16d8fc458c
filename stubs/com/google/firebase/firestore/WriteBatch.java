// Stand-in for com.google.firebase.firestore.WriteBatch (Cloud Firestore is not served): collects
// sets and deletes and applies them together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(documentRef.write(data, false));
        return this;
    }

    public WriteBatch delete(DocumentReference documentRef) {
        writes.add(new FirebaseFirestore.Write(documentRef.getPath(), null, false));
        return this;
    }

    /**
     * Applies writes at once and returns a finished task; Firestore's completes on backend
     * acknowledgement.
     */
    public Task<Void> commit() {
        firestore.apply(new ArrayList<>(writes));
        return Tasks.forResult(null);
    }
}
