// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth is not served): the signed-in
// user made by the FirebaseAuth stand-in from a credential.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final String provider;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    FirebaseUser(String uid, String provider, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.provider = provider;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /** The ids of the providers the user signed in with, e.g. "google.com". */
    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }
}
