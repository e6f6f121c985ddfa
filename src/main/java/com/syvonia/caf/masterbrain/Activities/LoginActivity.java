/*
 * Handles sign-in in two ways: Firebase email/password, and Google sign-in whose ID token is
 * exchanged for a Firebase credential. After a Google sign-in it reads the whole user table once
 * to see whether the user's uid already has an entry. Known users go straight to MenuActivity. New
 * users get a profile record and then a score record with both high scores at 0, written in that
 * order, and only then move on. define() must run before any sign-in path because it creates the
 * auth, database and progress-dialog objects that the callbacks use. The screen also links to
 * password reset and registration, and it finishes itself whenever it opens one of those screens.
 */
package com.syvonia.caf.masterbrain.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syvonia.caf.masterbrain.Other.FirebaseTables;
import com.syvonia.caf.masterbrain.Other.InternetConnection;
import com.syvonia.caf.masterbrain.Other.ProgressDialogGenerator;
import com.syvonia.caf.masterbrain.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell
     * this result apart from others.
     */
    private static final int RC_SIGN_IN = 1;
    private FirebaseAuth auth;
    private Button createAccountButton;
    private DatabaseReference databaseReference;
    private EditText emailEditText;
    private TextView forgetPasswordText;
    private SignInButton googleLoginButton;
    private InternetConnection internetConnection;
    private Button loginButton;
    private GoogleApiClient mGoogleApiClient;
    private EditText passwordEditText;
    private ProgressDialogGenerator progressDialogGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Asks Google for an ID token for the app's web client id, plus email and profile.
        // firebaseAuthWithGoogle needs the token to build its Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().requestProfile().build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // a connection failure only shows a toast.
        this.mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(LoginActivity.this, "You got an error", Toast.LENGTH_SHORT).show();
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        define();
    }

    private void signIn() {
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.mGoogleApiClient), RC_SIGN_IN);
    }

    /**
     * Handles only the Google sign-in request. A null result or a failed result both end in the
     * same failure toast, so a cancelled picker is reported as a failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Resultcode", "" + resultCode);
        Log.i("DataString", "" + (data == null ? null : data.getDataString()));
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
                return;
            }
            Toast.makeText(this, "Google sign in failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exchanges the Google account's ID token for a Firebase credential, then either routes a
     * known user to the menu or registers a new one. The dialog opened here is dismissed as soon
     * as Firebase answers; registration opens its own.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acc) {
        this.progressDialogGenerator.createProgress("Signing in with Google...", false);
        AuthCredential credential = GoogleAuthProvider.getCredential(acc.getIdToken(), null);
        this.auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                LoginActivity.this.progressDialogGenerator.cancel();
                if (task.isSuccessful()) {
                    final FirebaseUser user = LoginActivity.this.auth.getCurrentUser();
                    // Each profile field defaults to the literal text "null", and that text is
                    // what gets stored when Google does not provide the value.
                    String username = "null";
                    String imagePath = "null";
                    String email = "null";
                    String surname = "null";
                    String name = "null";
                    if (user != null) {
                        if (acc.getPhotoUrl() != null) {
                            Log.i("PHOTO", acc.getPhotoUrl().toString());
                            imagePath = acc.getPhotoUrl().toString();
                        }
                        if (acc.getEmail() != null) {
                            Log.i("EMAIL", acc.getEmail());
                            email = acc.getEmail();
                            // The username is the part of the email before the first "@".
                            username = email.split("@")[0];
                            Log.i("USERNAME", username);
                        }
                        if (acc.getGivenName() != null) {
                            Log.i("NAME", acc.getGivenName());
                            name = acc.getGivenName();
                        }
                        if (acc.getFamilyName() != null) {
                            Log.i("SURNAME", acc.getFamilyName());
                            surname = acc.getFamilyName();
                        }
                        final String uUsername = username;
                        final String uImagePath = imagePath;
                        final String uEmail = email;
                        final String uSurname = surname;
                        final String uName = name;
                        // Reads the entire user table in a single event and searches it for this
                        // uid, so the cost of the read grows with the number of users.
                        LoginActivity.this.databaseReference.child(FirebaseTables.userTable).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // If the table does not exist yet, the search is skipped and the
                                // code falls through to registering this user as new.
                                if (dataSnapshot.exists()) {
                                    Log.i("KEY", dataSnapshot.getKey());
                                    Log.i("VALUE", dataSnapshot.getValue().toString());
                                    // Existing users go straight to the menu, new ones get a database entry
                                    boolean isRegistered = false;
                                    Iterator<DataSnapshot> it = dataSnapshot.getChildren().iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        DataSnapshot data = it.next();
                                        // Users are keyed by their Firebase uid, so a matching
                                        // child key means this account was registered before.
                                        if (data.getKey().equals(user.getUid())) {
                                            isRegistered = true;
                                            break;
                                        }
                                    }
                                    if (isRegistered) {
                                        Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                                        LoginActivity.this.startActivity(intent);
                                        LoginActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                        LoginActivity.this.finish();
                                        return;
                                    }
                                }
                                // Reached both when no matching uid was found and when the table
                                // was empty. The values are the final copies captured before the
                                // asynchronous read started.
                                LoginActivity.this.createUserForDatabase(uEmail, uName, uSurname, uUsername, uImagePath);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(LoginActivity.this, "A problem has occurred", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // This toast appears as soon as the database read is started, before its
                    // result arrives. If the current user is null, no read happens and the user
                    // stays on this screen.
                    Toast.makeText(LoginActivity.this, "Signing in is successful", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Sign in fails in firebase side", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the profile under users/uid, and only after that succeeds writes the score entry
     * under scores/uid. A user therefore never gets a score entry without a profile, though a
     * failure in the second write leaves a profile with no scores. The dialog is dismissed on each
     * of the three outcomes.
     */
    private void createUserForDatabase(String email, String name, String surname, String username, String image) {
        this.progressDialogGenerator.createProgress("Registering... ", false);
        DatabaseReference user = this.databaseReference.child(FirebaseTables.userTable).child(this.auth.getCurrentUser().getUid());
        Map<String, Object> inform = new HashMap<>();
        inform.put(FirebaseTables.userImage, image);
        inform.put(FirebaseTables.userEmail, email);
        // Gender is always written as "M" for accounts registered through this path.
        inform.put(FirebaseTables.userGender, "M");
        inform.put(FirebaseTables.userName, name);
        inform.put(FirebaseTables.userSurname, surname);
        inform.put(FirebaseTables.userUsername, username);
        user.setValue(inform).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    DatabaseReference scoreDatabase = LoginActivity.this.databaseReference.child(FirebaseTables.scoreTable).child(LoginActivity.this.auth.getCurrentUser().getUid());
                    Map<String, Object> score = new HashMap<>();
                    // New accounts start with both easy and hard high scores at 0, so the
                    // leaderboard and score code always find both fields.
                    score.put(FirebaseTables.scoreEasyHigh, 0);
                    score.put(FirebaseTables.scoreHardHigh, 0);
                    scoreDatabase.setValue(score).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task2) {
                            if (task2.isSuccessful()) {
                                Toast.makeText(LoginActivity.this, "Registration completed", Toast.LENGTH_SHORT).show();
                                LoginActivity.this.progressDialogGenerator.cancel();
                                Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                                LoginActivity.this.startActivity(intent);
                                LoginActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                LoginActivity.this.finish();
                                return;
                            }
                            LoginActivity.this.progressDialogGenerator.cancel();
                            Toast.makeText(LoginActivity.this, "Error in score creation", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                LoginActivity.this.progressDialogGenerator.cancel();
                Toast.makeText(LoginActivity.this, "Error in registration", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void define() {
        // Creates the shared handles before any listener is attached, because every sign-in and
        // registration callback reads these fields.
        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        this.progressDialogGenerator = new ProgressDialogGenerator(this);
        this.internetConnection = new InternetConnection(getApplicationContext(), this);
        this.auth = FirebaseAuth.getInstance();
        this.emailEditText = findViewById(R.id.login_input_email);
        this.passwordEditText = findViewById(R.id.login_input_password);
        this.forgetPasswordText = findViewById(R.id.forgetPasswordTextView);
        this.forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                // Finishing here is why ForgetPasswordActivity has to start a new LoginActivity to
                // come back.
                LoginActivity.this.finish();
            }
        });
        this.googleLoginButton = findViewById(R.id.loginWithGoogle);
        this.googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Google button skips the network check that the email login runs.
                LoginActivity.this.signIn();
            }
        });
        this.loginButton = findViewById(R.id.loginButton);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginActivity.this.internetConnection.isNetworkConnected()) {
                    String email = LoginActivity.this.emailEditText.getText().toString();
                    String password = LoginActivity.this.passwordEditText.getText().toString();
                    // Both fields must be non-empty; apart from that, checking the credentials is
                    // left to Firebase.
                    if (!email.equals("") && !password.equals("")) {
                        LoginActivity.this.startLogin(email, password);
                        return;
                    } else {
                        Toast.makeText(LoginActivity.this, "Check empty fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(LoginActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        this.createAccountButton = findViewById(R.id.createAccountButton);
        this.createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The "login" extra tells RegisterActivity which screen opened it.
                intent.putExtra("intent", "login");
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Signs in with email and password. Success goes to MenuActivity; any failure shows a single
     * generic message and stays here.
     */
    private void startLogin(String email, String password) {
        // Replaces the dialog generator created in define() with a new one for this attempt.
        this.progressDialogGenerator = new ProgressDialogGenerator(this);
        this.progressDialogGenerator.createProgress("Trying to sign in...", false);
        this.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "You've logged in", Toast.LENGTH_SHORT).show();
                    LoginActivity.this.progressDialogGenerator.cancel();
                    Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    LoginActivity.this.finish();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Please check your email and password...", Toast.LENGTH_SHORT).show();
                LoginActivity.this.progressDialogGenerator.cancel();
            }
        });
    }
}
