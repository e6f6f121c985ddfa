// Stand-in for Firebase Authentication, which no registry here serves.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * The access token is dropped here; Firebase's credential keeps both tokens.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
