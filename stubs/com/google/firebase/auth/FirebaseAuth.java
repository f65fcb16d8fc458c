// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served and is a
// sign-in service): signs in from the credential it is given and keeps that user until signOut().
// The user is made from the credential alone: its uid is fixed by provider and subject, and when
// the token is a JWT (a Google id token; tests may pass JWTs for any provider) its "sub", "name",
// "email" and "picture" claims give the subject, display name, email and photo url. An email
// first seen with one provider and then signed in with another fails with
// FirebaseAuthUserCollisionException. One auth state per application instance.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Object instanceApp;

    private final Map<String, String> providerByEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseAuth();
            instanceApp = app;
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Answers through a real gms Task; its listeners run on the main looper. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims = jwtClaims(credential.token);
        String subject = claims.optString("sub", credential.token);
        String email = claims.optString("email", null);
        final FirebaseUser user = new FirebaseUser(
                UUID.nameUUIDFromBytes((credential.provider + ":" + subject).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""),
                credential.provider,
                claims.optString("name", null),
                email,
                claims.optString("picture", null));
        if (email != null) {
            String knownProvider = providerByEmail.get(email);
            if (knownProvider != null && !knownProvider.equals(credential.provider)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                        "The email " + email + " is already used by an account signed in with " + knownProvider + "."));
            }
            providerByEmail.put(email, credential.provider);
        }
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The payload of a "header.payload.signature" token, or an empty object for other tokens. */
    private static JSONObject jwtClaims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                return new JSONObject(new String(payload, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // not a JWT
            }
        }
        return new JSONObject();
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
