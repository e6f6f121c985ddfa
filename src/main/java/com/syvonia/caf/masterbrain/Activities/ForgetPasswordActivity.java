/*
 * Lets a user request a password-reset email through Firebase Auth and then returns them to
 * LoginActivity. The send button runs three checks in order: is there a network connection, is the
 * email field non-empty, and did the reset request succeed. It only leaves the screen on success.
 * The Back key also returns to LoginActivity, with the same reverse transition.
 */
package com.syvonia.caf.masterbrain.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.syvonia.caf.masterbrain.Other.InternetConnection;
import com.syvonia.caf.masterbrain.Other.ProgressDialogGenerator;
import com.syvonia.caf.masterbrain.R;

/**
 * Screen for requesting a password-reset email.
 */
public class ForgetPasswordActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private EditText emailEditText;
    private Button goLoginActivity;
    private InternetConnection internetConnection;
    private ProgressDialogGenerator progressDialogGenerator;
    private Button sendMailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        define();
    }

    /**
     * Looks up the views and services this screen needs and wires the send button; onCreate calls
     * it after setContentView so the findViewById lookups can resolve.
     */
    private void define() {
        this.internetConnection = new InternetConnection(getApplicationContext(), this);
        this.progressDialogGenerator = new ProgressDialogGenerator(this);
        this.auth = FirebaseAuth.getInstance();
        this.emailEditText = findViewById(R.id.forgetEmailText);
        this.sendMailButton = findViewById(R.id.sendEmailButton);
        this.sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so an offline user gets a connection toast and no
                // Firebase request is made.
                if (ForgetPasswordActivity.this.internetConnection.isNetworkConnected()) {
                    String mail = ForgetPasswordActivity.this.emailEditText.getText().toString();
                    // Only an exactly empty string is rejected; whitespace-only input is passed to
                    // Firebase as is.
                    if (!mail.equals("")) {
                        ForgetPasswordActivity.this.progressDialogGenerator.createProgress("Mail sending...", false);
                        // The request is asynchronous, and the progress dialog stays up until this
                        // completion callback dismisses it on either outcome.
                        ForgetPasswordActivity.this.auth.sendPasswordResetEmail(mail).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                ForgetPasswordActivity.this.progressDialogGenerator.cancel();
                                if (task.isSuccessful()) {
                                    Toast.makeText(ForgetPasswordActivity.this, "Please check your mail box", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                    ForgetPasswordActivity.this.startActivity(intent);
                                    ForgetPasswordActivity.this.overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
                                    // LoginActivity finishes itself when it opens this screen, so
                                    // a fresh instance is started here instead of relying on the
                                    // back stack.
                                    ForgetPasswordActivity.this.finish();
                                    return;
                                }
                                Toast.makeText(ForgetPasswordActivity.this, "Mail could not be sent...", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Shows the error on the field itself rather than as a toast.
                    ForgetPasswordActivity.this.emailEditText.setError("Enter an email address");
                    return;
                }
                Toast.makeText(ForgetPasswordActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() already finishes this activity, so this explicit start is what
        // brings the user back to login.
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
        finish();
    }
}
