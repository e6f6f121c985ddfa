// Stand-in for Firebase Authentication, which no registry here serves: accounts live in memory for
// the life of the process, and every call completes at once with a Task of play-services-tasks.
package com.google.firebase.auth;

import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> emailUsers = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> googleUsers = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Accepts any email and password, unlike Firebase, which rejects a malformed email or a
     * password under six characters; failures are plain Exceptions here, not FirebaseAuthException
     * subclasses.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (emailUsers.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());
        emailUsers.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!emailUsers.containsKey(email) || !passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        return signIn(emailUsers.get(email));
    }

    /** The Google account is the ID token's subject ("sub" of its JWT payload). */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The token's signature is never checked here, unlike Firebase, which verifies the token.
        String account;
        try {
            byte[] payload = Base64.decode(credential.idToken.split("\\.")[1], Base64.URL_SAFE);
            account = new ObjectMapper().readTree(payload).get("sub").asText();
        } catch (Exception e) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed.", e));
        }
        if (!googleUsers.containsKey(account)) {
            googleUsers.put(account, new FirebaseUser(UUID.randomUUID().toString()));
        }
        return signIn(googleUsers.get(account));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!emailUsers.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
