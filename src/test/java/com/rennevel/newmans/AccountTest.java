/*
 * Drives the real account screens under Robolectric against a live Parse server. Each test starts
 * from the launcher, reaches the login or sign-up screen through the home menu, types into fields,
 * clicks buttons, and polls with the Accounts helpers for started activities and visible dialogs.
 * It then checks the preferences, the Parse session or the server's mail log. Accounts are created
 * with unique names because the server keeps them between runs.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseUser;
import com.rennevel.newmans.Activity.AddBirdToLifelist;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.LifelistActivity;
import com.rennevel.newmans.Activity.LoginActivity;
import com.rennevel.newmans.Activity.SignUpActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Sign-up, login, password reset, logout and the offline dialog against the Parse server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The exact text ConnectionDetector.noInternet shows.
     */
    private static final String OFFLINE = "Internet Connection Error, Please try again";

    @Test
    public void signUpFromHomeOpensTheLifeList() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        SignUpActivity signUp = openSignUp(home);
        // A nanoTime suffix keeps the username unique across runs against the same server.
        String name = "s" + System.nanoTime();
        type(signUp, R.id.username, name);
        type(signUp, R.id.email, name + "@example.com");
        type(signUp, R.id.password, "birder");
        signUp.findViewById(R.id.signup).performClick();
        // Waits for the sign-up callback to start the next screen and asserts that it is the life
        // list.
        Accounts.next(signUp, LifelistActivity.class);
        SharedPreferences prefs = home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals(name, prefs.getString("username", null));
        assertTrue(prefs.getBoolean("loginStatus", false));
        // Logging out and in again proves the server stored the account with its email.
        ParseUser.logOut();
        assertEquals(name + "@example.com", ParseUser.logIn(name, "birder").getEmail());
    }

    @Test
    public void signUpChecksItsFieldsAndShowsTheServersMessage() throws Exception {
        // An account created first with this name makes the later sign-up hit the server's
        // duplicate-username error.
        String taken = Accounts.signUp().getUsername();
        SignUpActivity signUp = openSignUp(AppRunner.startFromLauncher());
        // Fields are filled one at a time because validation stops at the first failure, so each
        // click reveals the next field's error.
        assertEquals("Username can't be blank", errorAfterClick(signUp, R.id.username));
        type(signUp, R.id.username, taken);
        assertEquals("You must provide an email", errorAfterClick(signUp, R.id.email));
        type(signUp, R.id.email, "bird@home");
        assertEquals("Invalid email address", errorAfterClick(signUp, R.id.email));
        // A fresh address ensures that only the username collides.
        type(signUp, R.id.email, "other" + System.nanoTime() + "@example.com");
        assertEquals("Password can't be blank", errorAfterClick(signUp, R.id.password));
        type(signUp, R.id.password, "birder");
        signUp.findViewById(R.id.signup).performClick();
        // The server's own error text is shown, and no screen is started.
        Accounts.dialogShowing(android.R.id.message, "Account already exists for this username.");
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void loginFromHomeOpensTheLifeList() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        // Accounts.signUp leaves that user as the SDK's current user, so it is logged out before
        // the login screen is used.
        String name = Accounts.signUp().getUsername();
        ParseUser.logOut();
        LoginActivity login = openLogin(home);
        type(login, R.id.username, name);
        type(login, R.id.password, Accounts.PASSWORD);
        login.findViewById(R.id.login).performClick();
        Accounts.next(login, LifelistActivity.class);
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        SharedPreferences prefs = home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals(name, prefs.getString("username", null));
        assertTrue(prefs.getBoolean("loginStatus", false));
    }

    @Test
    public void loginFromASpeciesPageOpensTheAddScreen() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        String name = Accounts.signUp().getUsername();
        ParseUser.logOut();
        // Opens the species page as the family list would; while logged out, more_info leads to
        // the login screen.
        SpeciesDetailActivty detail = Accounts.openSpecies(home, "Cape Eagle-Owl", "Owls");
        detail.findViewById(R.id.more_info).performClick();
        LoginActivity login = Accounts.next(detail, LoginActivity.class);
        type(login, R.id.username, name);
        type(login, R.id.password, Accounts.PASSWORD);
        login.findViewById(R.id.login).performClick();
        AddBirdToLifelist add = Accounts.next(login, AddBirdToLifelist.class);
        assertEquals("Cape Eagle-Owl", ((TextView) add.findViewById(R.id.species_name)).getText().toString());
        // The audio id carried from the species page must reach the add screen unchanged.
        assertEquals("393", add.getIntent().getStringExtra("audioId"));
    }

    @Test
    public void loginRejectsBlankFieldsAndAWrongPassword() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        String name = Accounts.signUp().getUsername();
        ParseUser.logOut();
        LoginActivity login = openLogin(home);
        assertEquals("Username can't be blank", errorAfterClick(login, R.id.username));
        type(login, R.id.username, name);
        assertEquals("Password can't be blank", errorAfterClick(login, R.id.password));
        type(login, R.id.password, "not-" + Accounts.PASSWORD);
        login.findViewById(R.id.login).performClick();
        // A wrong password shows the custom dialog with its own header and the incorrect_message
        // string as its body.
        Dialog dialog = Accounts.dialogShowing(R.id.header, "Incorrect username or password");
        assertEquals(home.getString(R.string.incorrect_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        // after a failed login, the reset's address errors show the dialog's own header
        dialog.dismiss();
        // With a failed login behind it, an empty reset address shows the please_check header
        // rather than the message text seen on a fresh login screen.
        askReset(login, "");
        Accounts.dialogShowing(R.id.header, home.getString(R.string.please_check)).dismiss();
        // A second failed login shows before the malformed-address case, which shows the same
        // header.
        login.findViewById(R.id.login).performClick();
        Accounts.dialogShowing(R.id.header, "Incorrect username or password").dismiss();
        askReset(login, "bird@home");
        Accounts.dialogShowing(R.id.header, home.getString(R.string.please_check));
    }

    @Test
    public void forgotPasswordChecksTheAddressAndSendsTheResetMail() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        String email = Accounts.signUp().getEmail();
        ParseUser.logOut();
        LoginActivity login = openLogin(home);
        // On a fresh login screen, address errors appear as the dialog's message text.
        askReset(login, "");
        Accounts.dialogShowing(R.id.message, "You must provide an email").dismiss();
        askReset(login, "bird@home");
        Accounts.dialogShowing(R.id.message, "Invalid email address").dismiss();
        askReset(login, email);
        // A successful request shows the address in the dialog's email_id view.
        Accounts.dialogShowing(R.id.email_id, email);
        // The test server writes each outgoing mail as a JSON line to this file, relative to the
        // working directory; the test polls until a reset mail addressed to this user appears.
        Path mails = Paths.get("server/mail.jsonl");
        AppRunner.waitUntil(() -> {
            try {
                return Files.exists(mails) && Files.readAllLines(mails).stream()
                        .anyMatch(line -> line.contains("\"to\":\"" + email + "\"") && line.contains("request_password_reset"));
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void logOutFromTheLifeList() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        // loggedIn sets the SDK session and the preferences, so the bird_info menu item opens the
        // life list instead of the login screen.
        String name = Accounts.loggedIn(home).getUsername();
        shadowOf(home).clickMenuItem(R.id.bird_info);
        LifelistActivity list = Accounts.next(home, LifelistActivity.class);
        list.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) Accounts.dialogShowing(android.R.id.message,
                "You are logged in as " + name + ". Are you sure you want to log out?");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the logout before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ParseUser.getCurrentUser());
        assertFalse(home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("loginStatus", true));
        assertTrue(list.isFinishing());
        // After logout the same menu item must open the login screen again; openLogin asserts
        // that.
        openLogin(home);
    }

    @Test
    public void offlineLoginSignUpAndResetShowTheConnectionDialog() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        LoginActivity login = openLogin(home);
        // A null active network makes isConnectingToInternet return false for every screen.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(login, R.id.username, "someone");
        type(login, R.id.password, Accounts.PASSWORD);
        login.findViewById(R.id.login).performClick();
        Accounts.dialogShowing(android.R.id.message, OFFLINE).dismiss();
        // The forgot and sign-up buttons also check connectivity before doing anything else.
        login.findViewById(R.id.forgot).performClick();
        Accounts.dialogShowing(android.R.id.message, OFFLINE).dismiss();
        login.findViewById(R.id.signup).performClick();
        Accounts.dialogShowing(android.R.id.message, OFFLINE);
        // None of the three actions starts a screen while offline.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Valid only while logged out; otherwise the menu item opens the life list and the class
     * assertion fails.
     */
    private static LoginActivity openLogin(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.bird_info);
        return Accounts.next(home, LoginActivity.class);
    }

    private static SignUpActivity openSignUp(HomeActivity home) {
        LoginActivity login = openLogin(home);
        login.findViewById(R.id.signup).performClick();
        // Peeks without consuming, so Accounts.next can still take the same intent.
        Intent intent = shadowOf(login).peekNextStartedActivity();
        assertEquals("HomeActivity", intent.getStringExtra("activityName"));
        return Accounts.next(login, SignUpActivity.class);
    }

    /** Opens the forgot-password dialog, types the address and taps OK. */
    private static void askReset(LoginActivity login, String email) {
        login.findViewById(R.id.forgot).performClick();
        Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.email)).setText(email);
        ask.findViewById(R.id.ok).performClick();
    }

    private static void type(android.app.Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.setText(text);
        // Clears any earlier error so errorAfterClick reads only the error from the next click.
        edit.setError(null);
    }

    /** Taps the screen's sign-up or login button and returns the error the field shows. */
    private static String errorAfterClick(android.app.Activity screen, int field) {
        // The screen's class decides which button is clicked.
        int button = screen instanceof SignUpActivity ? R.id.signup : R.id.login;
        screen.findViewById(button).performClick();
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }
}
