/*
 * Signs a user in to Parse by username and password, or sends a password-reset email, then moves
 * on to the screen that fits where the user came from. The caller's intent extras (family,
 * species, activity name, audio id) are kept so they can be forwarded to sign-up or used to choose
 * the screen after login. Three dialogs are built once in onCreate and reused: the reset prompt,
 * the "email sent" notice and a shared error dialog whose header and message views are rewritten
 * before each show. invalidEmailDialog() must run before any click handler fires, because it
 * assigns the message and header views those handlers write to. A successful login records the
 * username and loginStatus in the MyPrefs preferences that the life list's logout later reads.
 */
package com.rennevel.newmans.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.VerticalTextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    CardView login,signUp;
    EditText username,password;
    ImageView cancel,facebook,twitter;
    VerticalTextView forgot;
    SharedPreferences sharedPreferences;
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Built once in onCreate and reused for every show; see emailGetDialog, emailSentDialog and
     * invalidEmailDialog.
     */
    private AlertDialog emailDialog,emailSentDialog,invalidEmailDialog;
    private ProgressDialog dialog;
    /**
     * email_id belongs to the sent dialog; message and dialog_header belong to the error dialog
     * and are overwritten before each show.
     */
    private TextView email_id,message,dialog_header;
    /**
     * Empty defaults are what gets forwarded and compared when the activity starts with no extras.
     */
    private String familyName="";
    private String speciesName="";
    String activityName="";

    String audioId;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        Arrays.asList("public_profile","email");
        // All three dialogs must exist before the listeners below can run, since those listeners
        // show them and write into their views.
        emailGetDialog();
        emailSentDialog();
        invalidEmailDialog();
        // Extras are read only when some are present; any key missing from them comes back as
        // null.
        if(getIntent().getExtras()!=null){
            familyName = getIntent().getStringExtra("familyName");
            speciesName = getIntent().getStringExtra("speciesName");
            activityName = getIntent().getStringExtra("activityName");
            audioId = getIntent().getStringExtra("audioId");
        }

        // Computes a SHA digest of each signing certificate of this package and logs it
        // Base64-encoded; either failure is ignored, so the screen still opens.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.rennevel.newmans", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up receives the same four extras this screen was started with, and the
                // login screen finishes so back does not return to it.
                if(connectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra("familyName",familyName);
                    intent.putExtra("speciesName",speciesName);
                    intent.putExtra("activityName",activityName);
                    intent.putExtra("audioId",audioId);
                    startActivity(intent);
                    finish();
                }
                else {
                    connectionDetector.noInternet();
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so blank fields are flagged even
                // when offline.
                if (validCredential()) {
                    if(connectionDetector.isConnectingToInternet()) {
                        dialog = new ProgressDialog(LoginActivity.this);
                        dialog.setMessage("Please wait...");
                        dialog.setCancelable(false);
                        dialog.show();
                        // Both fields are trimmed before being sent, so surrounding spaces are not
                        // part of the login name or password.
                        ParseUser.logInInBackground(username.getText().toString().trim(), password.getText().toString().trim(), new LogInCallback() {
                            public void done(ParseUser user, ParseException e) {
                                // The progress dialog closes before either outcome is handled.
                                dialog.cancel();
                                if (user != null) {
                                    switchToNextActivity(username.getText().toString().trim());
                                } else {
                                    // The shared error dialog is reused here with login-specific
                                    // header and message.
                                    dialog_header.setText(R.string.incorrect_username_password);
                                    message.setText(R.string.incorrect_message);
                                    // Showing a dialog on an activity that is finishing fails, so
                                    // the error is skipped then.
                                    if (!LoginActivity.this.isFinishing())
                                        invalidEmailDialog.show();
                                }
                            }
                        });
                    }
                    else {
                        connectionDetector.noInternet();
                    }

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without logging in, returning to whatever screen was underneath.
                finish();
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectionDetector.isConnectingToInternet()) {
                    emailDialog.show();
                }
                else {
                    connectionDetector.noInternet();
                }
            }
        });
    }

    /**
     * Saves the username and loginStatus with apply, which writes in the background, then routes:
     * coming from HomeActivity or FamilyActivity leads to LifelistActivity, and any other
     * activityName, including the empty default, leads to AddBirdToLifelist with the species name
     * and audio id. The login screen finishes either way, so back does not return to it.
     */
    private void switchToNextActivity(String username) {
        Log.e(TAG, "switchToNextActivity: login username: "+username );
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putString("username", username);
        editor.putBoolean("loginStatus",true);
        editor.apply();

        if(activityName.equals("HomeActivity") ||  activityName.equals("FamilyActivity")){
           Intent intent=new Intent(LoginActivity.this,LifelistActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent=new Intent(LoginActivity.this,AddBirdToLifelist.class);
            intent.putExtra("speciesName",speciesName);
            intent.putExtra("audioId",audioId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a non-cancelable connection error whose single OK button only closes it.
     */
    private void noInternet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Internet Connection Error, Please try again").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        login=findViewById(R.id.login);
        signUp=findViewById(R.id.signup);
        username=findViewById(R.id.username);
        password=findViewById(R.id.password);
        facebook=findViewById(R.id.facebook);
        twitter=findViewById(R.id.twitter);
        cancel=findViewById(R.id.cancel);
        forgot=findViewById(R.id.forgot);
        // Same preferences file the life list reads for username and loginStatus.
        sharedPreferences=getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        connectionDetector=new ConnectionDetector(this);
    }

    /**
     * Checks the trimmed fields in order and stops at the first blank one, so a blank username
     * hides a blank password until the next try; a value of only spaces counts as blank.
     */
    public boolean validCredential() {
        if (username.getText().toString().trim().length() < 1) {
            username.setError("Username can't be blank");
            return false;
        }

        if (password.getText().toString().trim().length() < 1) {
            password.setError("Password can't be blank");
            return false;
        }

        return true;
    }



    /**
     * Builds the reset prompt. Its OK handler checks connectivity, then a blank address, then the
     * format through isValidEmailAddress, and only then asks Parse to send the reset mail; each
     * failed check closes the prompt and shows the shared error dialog with its own text.
     */
    private void emailGetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Transparent);
        final View view = getLayoutInflater().inflate(R.layout.dialog_forgot, null);
        builder.setView(view);
        emailDialog = builder.create();
        final EditText  email= view.findViewById(R.id.email);
        final TextView yes = view.findViewById(R.id.ok);
        final TextView no = view.findViewById(R.id.cancel);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String emailId=email.getText().toString().trim();
                if(connectionDetector.isConnectingToInternet()) {
                    if (emailId.length() < 1) {
                        dialog_header.setText(R.string.please_check);
                        message.setText("You must provide an email");
                        emailDialog.dismiss();
                        invalidEmailDialog.show();
                    }else if(!isValidEmailAddress(emailId)){
                        emailDialog.dismiss();
                        dialog_header.setText(R.string.please_check);
                        message.setText("Invalid email address");
                        invalidEmailDialog.show();
                    }else{
                        emailDialog.dismiss();
                        // The prompt is dismissed before the request so it is not left on screen
                        // while waiting for Parse.
                        ParseUser.requestPasswordResetInBackground(emailId,
                                new RequestPasswordResetCallback() {
                                    public void done(ParseException e) {
                                        // Logged for both outcomes; e is null on success.
                                        Log.e(TAG, "requestPasswordResetInBackground: "+e );
                                        if (e == null) {
                                            // The address is written into the sent dialog just
                                            // before it is shown.
                                            email_id.setText(emailId);
                                            emailSentDialog.show();
                                        } else {
                                            Log.e(TAG, "done: "+ e.toString());
                                            dialog_header.setText(R.string.please_check);
                                            // Parse's own error text is what the user sees.
                                            message.setText(e.getMessage());
                                            invalidEmailDialog.show();
                                        }
                                    }
                                });

                    }
                }
                else {
                    connectionDetector.noInternet();
                }

            }
        });
    }

    /**
     * Builds the confirmation shown after a reset mail is sent; email_id is kept in a field so the
     * reset callback can fill in the address.
     */
    private void emailSentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Transparent);
        final View view = getLayoutInflater().inflate(R.layout.dialog_email_sent, null);
        builder.setView(view);
        emailSentDialog = builder.create();
        final TextView ok = view.findViewById(R.id.ok);
        email_id = view.findViewById(R.id.email_id);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSentDialog.dismiss();
            }
        });
    }

    /**
     * Builds the shared error dialog and keeps its header and message views in fields; until this
     * runs those fields are null.
     */
    private void invalidEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Transparent);
        final View view = getLayoutInflater().inflate(R.layout.dialog_invalid_email, null);
        builder.setView(view);
        invalidEmailDialog = builder.create();
        final TextView ok = view.findViewById(R.id.ok);
        message = view.findViewById(R.id.message);
        dialog_header = view.findViewById(R.id.header);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidEmailDialog.dismiss();
            }
        });
    }

    /**
     * The pattern needs a local part of letters, digits and common symbols, one @, then either
     * four 1-to-3-digit groups separated by dots inside square brackets, or one or more labels
     * each ending in a dot followed by at least two letters. matches() tests the whole string, so
     * leading or trailing spaces fail, which is why the caller trims first; a domain with no dot
     * at all also fails.
     */
    public static boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }


}
