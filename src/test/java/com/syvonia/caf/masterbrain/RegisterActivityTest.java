/*
 * Opens the register screen from the login screen's create-account button. It checks a full
 * registration with the female button chosen, then the refusals for an empty field, an email
 * already in use and no network, and Back to login.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.syvonia.caf.masterbrain.Activities.LoginActivity;
import com.syvonia.caf.masterbrain.Activities.MenuActivity;
import com.syvonia.caf.masterbrain.Activities.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {
    private RegisterActivity register;

    @Before
    public void openFromLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Coming from login is what sets the extra that makes Back return there.
        click(login, R.id.createAccountButton);
        register = next(login, RegisterActivity.class);
    }

    private void fill(String email) {
        type(register, R.id.register_input_email, email);
        type(register, R.id.register_input_password, "secret");
        type(register, R.id.register_input_username, "ada");
        type(register, R.id.register_input_name, "Ada");
        type(register, R.id.register_input_surname, "Lovelace");
    }

    @Test
    public void registersTheAccountWithTheGenderChosenAndOpensTheMenu() {
        String email = newEmail();
        fill(email);
        click(register, R.id.register_female);
        click(register, R.id.registerButton);
        assertEquals("Registration completed", ShadowToast.getTextOfLatestToast());
        next(register, MenuActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // image=null is the text null that RegisterActivity writes, and gender=F comes from the
        // female button.
        assertEquals("{email=" + email + ", gender=F, image=null, name=Ada, surname=Lovelace, username=ada}",
                String.valueOf(read("user/" + uid)));
        assertEquals("{easyhighscore=0, hardhighscore=0}", String.valueOf(read("score/" + uid)));
    }

    @Test
    public void refusesEmptyFieldsNoNetworkAndAnEmailInUse() {
        String email = newEmail();
        // Taking the email first makes the stub's createUserWithEmailAndPassword fail, which the
        // screen reports as Error in registration.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "other");
        fill(email);
        // One blank field is enough to stop before any auth call.
        type(register, R.id.register_input_surname, "");
        click(register, R.id.registerButton);
        assertEquals("Check empty fields", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_input_surname, "Lovelace");
        click(register, R.id.registerButton);
        assertEquals("Error in registration", ShadowToast.getTextOfLatestToast());
        // Offline, the otherwise complete form gets only the connection toast.
        goOffline(register);
        click(register, R.id.registerButton);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        // After all three refusals the screen is still open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void backReturnsToTheScreenNamedByTheIntentExtra() {
        register.onBackPressed();
        next(register, LoginActivity.class);
    }
}
