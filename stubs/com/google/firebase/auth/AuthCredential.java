// Stand-in for Firebase Authentication, which no registry here serves: a Google ID token.
package com.google.firebase.auth;

/**
 * Unlike Firebase's AuthCredential, this has no getProvider.
 */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
