/*
 * Collects email, password, username, name, surname and gender. It checks for a network and then
 * for empty fields before creating the auth account. Success triggers two chained database writes:
 * the profile first, and the score node only once that write has succeeded. The screen opens the
 * menu and finishes only after the second write succeeds. One progress dialog spans the whole
 * chain, and each failure branch cancels it, shows a toast and leaves the user on this screen.
 */
package com.syvonia.caf.masterbrain.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syvonia.caf.masterbrain.Other.FirebaseTables;
import com.syvonia.caf.masterbrain.Other.InternetConnection;
import com.syvonia.caf.masterbrain.Other.ProgressDialogGenerator;
import com.syvonia.caf.masterbrain.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an email and password account, writes its profile and zeroed scores, then opens the
 * menu. The "intent" extra names the screen that Back returns to.
 */
public class RegisterActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private DatabaseReference databaseReference;
    private EditText emailEditText;
    private RadioGroup genderGroup;
    private InternetConnection internetConnection;
    private EditText nameEditText;
    private EditText passwordEditText;
    private ProgressDialogGenerator progressDialogGenerator;
    private Button registerButton;
    private EditText surnameEditText;
    private EditText usernameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        define();
    }

    /**
     * Must run after setContentView so findViewById finds the form; every field the click listener
     * uses is assigned here, before any click can happen.
     */
    private void define() {
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        this.progressDialogGenerator = new ProgressDialogGenerator(this);
        this.internetConnection = new InternetConnection(getApplicationContext(), this);
        this.auth = FirebaseAuth.getInstance();
        this.emailEditText = findViewById(R.id.register_input_email);
        this.passwordEditText = findViewById(R.id.register_input_password);
        this.usernameEditText = findViewById(R.id.register_input_username);
        this.nameEditText = findViewById(R.id.register_input_name);
        this.surnameEditText = findViewById(R.id.register_input_surname);
        this.genderGroup = (RadioGroup) findViewById(R.id.register_gender);
        this.registerButton = findViewById(R.id.registerButton);
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the fields, so an empty form offline gets the
                // connection toast, not the empty-fields one.
                if (RegisterActivity.this.internetConnection.isNetworkConnected()) {
                    String email = RegisterActivity.this.emailEditText.getText().toString();
                    String password = RegisterActivity.this.passwordEditText.getText().toString();
                    String username = RegisterActivity.this.usernameEditText.getText().toString();
                    String name = RegisterActivity.this.nameEditText.getText().toString();
                    String surname = RegisterActivity.this.surnameEditText.getText().toString();
                    // Anything but the female button is stored as M, including no choice at all,
                    // where getCheckedRadioButtonId gives -1.
                    String gender = RegisterActivity.this.genderGroup.getCheckedRadioButtonId() == R.id.register_female ? "F" : "M";
                    // Only exactly empty strings are refused; nothing is trimmed, so a field of
                    // spaces passes, and the email format is left to the auth service.
                    if (!email.equals("") && !password.equals("") && !username.equals("") && !name.equals("") && !surname.equals("")) {
                        RegisterActivity.this.startRegister(email, password, name, surname, username, gender);
                        return;
                    }
                    Toast.makeText(RegisterActivity.this, "Check empty fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(RegisterActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startRegister(final String email, String password, final String name, final String surname, final String username, final String gender) {
        this.progressDialogGenerator.createProgress("Registering... ", false);
        // The listener is tied to this activity, so Play services removes it if the activity stops
        // before the task completes.
        this.auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // The dialog stays open on success; createUserForDatabase cancels it once the
                // writes finish.
                if (task.isSuccessful()) {
                    RegisterActivity.this.createUserForDatabase(email, name, surname, username, gender);
                    return;
                }
                RegisterActivity.this.progressDialogGenerator.cancel();
                Toast.makeText(RegisterActivity.this, "Error in registration", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the profile to user/<uid> and then zeroed scores to score/<uid>, as the login screen
     * does for a new Google user, with the gender chosen here and no uploaded image.
     */
    private void createUserForDatabase(String email, String name, String surname, String username, String gender) {
        // The successful createUserWithEmailAndPassword has just signed the new account in, so the
        // current user is the one registered.
        final String uid = this.auth.getCurrentUser().getUid();
        Map<String, Object> inform = new HashMap<>();
        // The text null, not a Java null, marks a missing photo; with it the leaderboard shows the
        // boy or girl drawable for the gender, as LeaderboardActivityTest checks.
        inform.put(FirebaseTables.userImage, "null");
        inform.put(FirebaseTables.userEmail, email);
        inform.put(FirebaseTables.userGender, gender);
        inform.put(FirebaseTables.userName, name);
        inform.put(FirebaseTables.userSurname, surname);
        inform.put(FirebaseTables.userUsername, username);
        // setValue replaces the whole user/<uid> node with these six children.
        this.databaseReference.child(FirebaseTables.userTable).child(uid).setValue(inform).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Map<String, Object> score = new HashMap<>();
                    // Zero scores keep a new player off both boards, since the leaderboard leaves
                    // zero scores out.
                    score.put(FirebaseTables.scoreEasyHigh, 0);
                    score.put(FirebaseTables.scoreHardHigh, 0);
                    RegisterActivity.this.databaseReference.child(FirebaseTables.scoreTable).child(uid).setValue(score).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task2) {
                            // Cancelled before either outcome, so the dialog never outlives the
                            // chain.
                            RegisterActivity.this.progressDialogGenerator.cancel();
                            if (task2.isSuccessful()) {
                                Toast.makeText(RegisterActivity.this, "Registration completed", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, MenuActivity.class);
                                RegisterActivity.this.startActivity(intent);
                                RegisterActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                RegisterActivity.this.finish();
                                return;
                            }
                            // The profile written above stays and the account stays signed in; the
                            // user remains here with the form still filled.
                            Toast.makeText(RegisterActivity.this, "Error in score creation", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                RegisterActivity.this.progressDialogGenerator.cancel();
                Toast.makeText(RegisterActivity.this, "Error in registration", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already called finish; only the extra value login also starts a
        // new login screen, and a missing or different extra just closes this one.
        if ("login".equals(getIntent().getStringExtra("intent"))) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
        }
        finish();
    }
}
