// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore is not
// served). The in-memory store has no failing paths of its own; listeners are typed with it.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
