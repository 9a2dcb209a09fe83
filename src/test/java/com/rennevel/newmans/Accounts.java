package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bolts.Task;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helpers for the tests of the account and life-list screens, which talk to the Parse server
 * that server/start.sh starts (.ci/run starts it before the tests).
 */
public class Accounts {

    /**
     * The password of every user that signUp creates.
     */
    public static final String PASSWORD = "secret";

    /** Signs a new user (unique name, e-mail name@example.com) up on the server. */
    public static ParseUser signUp() throws ParseException {
        // "u" plus the first 12 hex characters of a random UUID gives a fresh name on every call.
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setEmail(name + "@example.com");
        user.setPassword(PASSWORD);
        // Blocks until the user exists on the server; the SDK is left logged in as this user.
        user.signUp();
        return user;
    }

    /** Signs a new user up and keeps the login as LoginActivity does. */
    public static ParseUser loggedIn(Context context) throws ParseException {
        ParseUser user = signUp();
        // commit writes synchronously, so the screens read the login state at once.
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", user.getUsername()).putBoolean("loginStatus", true).commit();
        return user;
    }

    /** A SightingItem as AddBirdToLifelist saves it (not yet saved). */
    public static ParseObject sighting(ParseUser user, int aduId, Date date, String place) {
        ParseObject sighting = new ParseObject("SightingItem");
        sighting.put("aduId", aduId);
        sighting.put("date", date);
        sighting.put("coreLocation", "");
        sighting.put("manualLocation", place);
        sighting.put("comment", "");
        sighting.put("isCertain", true);
        sighting.put("user", user);
        return sighting;
    }

    /**
     * Saves sightings one request each, 50 at a time (parse-server rejects the SDK's batch
     * paths; the SDK queues at most 128 requests).
     */
    public static void save(List<ParseObject> sightings) throws InterruptedException {
        // Rounds of 50, each waited for, keep queued requests under 128. For example, 120
        // sightings run as 50, 50 and 20.
        for (int from = 0; from < sightings.size(); from += 50) {
            List<Task<Void>> saves = new ArrayList<>();
            for (ParseObject sighting : sightings.subList(from, Math.min(from + 50, sightings.size()))) {
                saves.add(sighting.saveInBackground());
            }
            Task<Void> all = Task.whenAll(saves);
            all.waitForCompletion();
            // The failure message carries the error of the combined task.
            assertFalse(String.valueOf(all.getError()), all.isFaulted());
        }
    }

    /** Opens a species page of the family as the family screen's species list does. */
    public static SpeciesDetailActivty openSpecies(Activity from, String species, String family) {
        Intent intent = new Intent(from, SpeciesDetailActivty.class);
        // Any activityName other than "HomeActivity" or "FamilyActivity" sends a later login to
        // the add screen.
        intent.putExtra("activityName", "familyDetailActivity");
        intent.putExtra("speciesName", species);
        intent.putExtra("familyName", family);
        return Robolectric.buildActivity(SpeciesDetailActivty.class, intent).setup().get();
    }

    /** Waits until `from` starts an activity of the given class and creates it (Robolectric does not). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Polls because login and sign-up start the next screen from a background callback.
        AppRunner.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so the next call sees only later
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names fails clearly when a different screen opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a dialog on screen whose view `textId` reads `text`, and returns the dialog. */
    public static Dialog dialogShowing(int textId, String text) {
        // Polls because dialogs are shown from background callbacks.
        AppRunner.waitUntil(() -> text.equals(dialogText(textId)));
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so an earlier dismissed dialog with the same text isn't
        // matched.
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(textId);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
