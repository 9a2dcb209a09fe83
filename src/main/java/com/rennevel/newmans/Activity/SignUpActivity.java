/*
 * Collects a username, email and password, checks them on the device, then checks connectivity,
 * and only then asks Parse to create the account in the background behind a modal progress dialog.
 * On success the login is recorded in the "MyPrefs" preferences and the next screen is picked from
 * the activityName extra. On failure the server's message is shown. The extras read in onCreate
 * are the only state carried from the incoming intent through to switchToNextActivity.
 */
package com.rennevel.newmans.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseUser;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.CustomAlertDialog;

/**
 * Creates a Parse account. Opened from LoginActivity with its speciesName, activityName and
 * audioId extras, and goes on to the same screen a login would.
 */
public class SignUpActivity extends AppCompatActivity {

    private EditText username, email, password;
    /**
     * Stored once in onCreate and read again only in switchToNextActivity, which forwards
     * speciesName and audioId to the add screen.
     */
    private String speciesName, activityName, audioId;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        connectionDetector = new ConnectionDetector(this);
        speciesName = getIntent().getStringExtra("speciesName");
        activityName = getIntent().getStringExtra("activityName");
        audioId = getIntent().getStringExtra("audioId");

        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.signup).setOnClickListener(v -> {
            // Local validation runs before the connectivity check, so a blank or malformed field
            // is reported even while offline.
            if (!validFields()) {
                return;
            }
            if (!connectionDetector.isConnectingToInternet()) {
                connectionDetector.noInternet();
                return;
            }
            final ProgressDialog dialog = new ProgressDialog(SignUpActivity.this);
            dialog.setMessage("Please wait...");
            // Not cancelable, so the back key cannot dismiss it and the form stays covered until
            // the sign-up callback cancels it.
            dialog.setCancelable(false);
            dialog.show();
            final ParseUser user = new ParseUser();
            user.setUsername(username.getText().toString().trim());
            user.setEmail(email.getText().toString().trim());
            user.setPassword(password.getText().toString().trim());
            user.signUpInBackground(e -> {
                // The progress dialog is closed before either outcome is handled.
                dialog.cancel();
                if (e == null) {
                    switchToNextActivity(user.getUsername());
                } else if (!isFinishing()) {
                    CustomAlertDialog.showDialog(SignUpActivity.this, e.getMessage());
                }
            });
        });
    }

    /**
     * Checks run in a fixed order (username, email blank, email format, password) and stop at the
     * first failure, so one tap marks only one field. For example, a blank username together with
     * a bad email shows only the username error. Values are trimmed, so whitespace-only input
     * counts as blank.
     */
    private boolean validFields() {
        if (username.getText().toString().trim().length() < 1) {
            username.setError("Username can't be blank");
            return false;
        }
        String emailId = email.getText().toString().trim();
        if (emailId.length() < 1) {
            email.setError("You must provide an email");
            return false;
        }
        // Uses the same address check as LoginActivity, so both screens accept the same addresses;
        // the tests expect "bird@home" to fail here.
        if (!LoginActivity.isValidEmailAddress(emailId)) {
            email.setError("Invalid email address");
            return false;
        }
        if (password.getText().toString().trim().length() < 1) {
            password.setError("Password can't be blank");
            return false;
        }
        return true;
    }

    /** The same next screen as LoginActivity.switchToNextActivity. */
    private void switchToNextActivity(String username) {
        // These two keys are the ones the tests read back after a sign-up or a login.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("username", username);
        editor.putBoolean("loginStatus", true);
        editor.apply();

        Intent intent;
        // A sign-up that began from the home menu carries "HomeActivity" and lands on the life
        // list. Any other origin, such as a species page, goes to the add screen with the species
        // name and audio id passed on.
        if (activityName.equals("HomeActivity") || activityName.equals("FamilyActivity")) {
            intent = new Intent(this, LifelistActivity.class);
        } else {
            intent = new Intent(this, AddBirdToLifelist.class);
            intent.putExtra("speciesName", speciesName);
            intent.putExtra("audioId", audioId);
        }
        startActivity(intent);
        // Finishing removes the sign-up form from the back stack.
        finish();
    }
}
