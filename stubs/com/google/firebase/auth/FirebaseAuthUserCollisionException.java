// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase Auth is not
// served): the sign-in failure when the email already belongs to a user of another provider.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
