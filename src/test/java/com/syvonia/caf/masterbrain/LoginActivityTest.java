/*
 * Drives the login screen: email sign-in against accounts made in the FirebaseAuth stub, and
 * Google sign-in by answering the sign-in activity the Google button starts with a hand-built
 * account. A Google account's identity is the sub of its ID token, which the stub maps to one uid.
 * Signing in twice with the same id therefore reaches the same user and, with a profile now
 * stored, skips registration.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.syvonia.caf.masterbrain.Activities.LoginActivity;
import com.syvonia.caf.masterbrain.Activities.MenuActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = start(LoginActivity.class, new Intent());
    }

    private void logIn(String email, String password) {
        type(login, R.id.login_input_email, email);
        type(login, R.id.login_input_password, password);
        click(login, R.id.loginButton);
    }

    @Test
    public void emailLoginOpensTheMenu() {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret");
        logIn(email, "secret");
        assertEquals("You've logged in", ShadowToast.getTextOfLatestToast());
        next(login, MenuActivity.class);
    }

    @Test
    public void emailLoginRefusesEmptyFieldsNoNetworkAndAWrongPassword() {
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret");
        // An empty password gets the empty-fields toast even though the account exists.
        logIn(email, "");
        assertEquals("Check empty fields", ShadowToast.getTextOfLatestToast());
        logIn(email, "wrong");
        assertEquals("Please check your email and password...", ShadowToast.getTextOfLatestToast());
        // Offline, even the right password only gets the connection toast.
        goOffline(login);
        logIn(email, "secret");
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** Clicks the Google button and hands back what Google's sign-in screen returns. */
    private void googleSignIn(Intent data) {
        ((ViewGroup) login.findViewById(R.id.loginWithGoogle)).getChildAt(0).performClick();
        // Clicking the Google button's first child starts Google's sign-in for a result; the
        // shadow hands back that start so its intent can be answered.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // receiveResult calls the login screen's onActivityResult with the request code of that
        // start, RESULT_OK and data.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static Intent googleAccount(String id, String email) throws Exception {
        String payload = new JSONObject().put("sub", id).toString();
        // Builds a three-part token whose middle part is URL-safe Base64 of {"sub": id}; the
        // FirebaseAuth stub reads only that middle part.
        String token = "header." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP) + ".signature";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("tokenId", token)
                .put("email", email).put("givenName", "Ada").put("familyName", "Lovelace")
                .put("photoUrl", "http://photo/ada.png").put("expirationTime", 4102444800L)
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @Test
    public void googleSignInRegistersANewUserOnAnEmptyDatabase() throws Exception {
        // With no profile for the new uid, the login screen registers one with username ada from
        // the email before the @, gender M, the Google photo URL as image, and zeroed scores.
        googleSignIn(googleAccount("g-ada", "ada@mail.com"));
        assertEquals("Registration completed", ShadowToast.getTextOfLatestToast());
        next(login, MenuActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("{email=ada@mail.com, gender=M, image=http://photo/ada.png, name=Ada, surname=Lovelace, username=ada}",
                String.valueOf(read("user/" + uid)));
        assertEquals("{easyhighscore=0, hardhighscore=0}", String.valueOf(read("score/" + uid)));
    }

    @Test
    public void googleSignInOfAKnownUserGoesStraightToTheMenu() throws Exception {
        googleSignIn(googleAccount("g-bob", "bob@mail.com"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A new login screen, since the first one has moved on to the menu.
        login = start(LoginActivity.class, new Intent());
        googleSignIn(googleAccount("g-bob", "bob@mail.com"));
        assertEquals("Signing in is successful", ShadowToast.getTextOfLatestToast());
        next(login, MenuActivity.class);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void failedGoogleSignInStaysOnLogin() {
        // A failure Status with no account, and below it a null result intent, both keep the user
        // here.
        googleSignIn(new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Clears the last toast so the second check cannot pass on the first one's message.
        ShadowToast.reset();
        googleSignIn(null);
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
