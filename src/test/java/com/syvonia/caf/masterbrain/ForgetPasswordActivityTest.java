/*
 * Opens the password-reset screen from the login screen's link. A known email gets the reset and
 * returns to login. Empty, unknown and offline requests keep the screen open with their own
 * message, and Back returns to login.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.syvonia.caf.masterbrain.Activities.ForgetPasswordActivity;
import com.syvonia.caf.masterbrain.Activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppTest {
    private ForgetPasswordActivity reset;

    @Before
    public void openFromLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.forgetPasswordTextView);
        reset = next(login, ForgetPasswordActivity.class);
    }

    private void send(String email) {
        type(reset, R.id.forgetEmailText, email);
        click(reset, R.id.sendEmailButton);
    }

    @Test
    public void knownEmailGetsTheMailAndReturnsToLogin() {
        String email = newEmail();
        // Creating the account in the FirebaseAuth stub is what makes sendPasswordResetEmail
        // succeed for this address.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret");
        send(email);
        assertEquals("Please check your mail box", ShadowToast.getTextOfLatestToast());
        next(reset, LoginActivity.class);
    }

    @Test
    public void emptyUnknownAndOfflineRequestsStayHere() {
        send("");
        // An empty address sets an error on the field instead of showing a toast.
        assertEquals("Enter an email address", ((EditText) reset.findViewById(R.id.forgetEmailText)).getError().toString());
        send(newEmail());
        assertEquals("Mail could not be sent...", ShadowToast.getTextOfLatestToast());
        goOffline(reset);
        // This address has no account, yet the offline toast is expected rather than the mail
        // failure.
        send("ada@mail.com");
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void backReturnsToLogin() {
        reset.onBackPressed();
        next(reset, LoginActivity.class);
    }
}
