/*
 * These tests cover the life list end to end against a Parse backend. Each test starts the app,
 * logs in through the Accounts helpers, writes SightingItem objects straight to the server and
 * then drives the add, list, edit, delete and CSV screens. Afterwards it checks both the rows on
 * screen and the stored objects. Server work finishes asynchronously, so every result is awaited
 * with AppRunner.waitUntil rather than asserted at once. The private helpers read rows from the
 * RecyclerView, query the user's sightings and build local dates.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rennevel.newmans.Activity.AddBirdToLifelist;
import com.rennevel.newmans.Activity.EditBirdToLifelist;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.LifelistActivity;
import com.rennevel.newmans.Activity.LoginActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;
import com.rennevel.newmans.Utility.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Adding, listing, editing, deleting and exporting sightings against the Parse server. */
@RunWith(RobolectricTestRunner.class)
public class LifeListTest {

    @Test
    public void addSightingFromASpeciesPageSavesItForTheUser() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        SpeciesDetailActivty detail = Accounts.openSpecies(home, "Cape Eagle-Owl", "Owls");
        detail.findViewById(R.id.more_info).performClick();
        AddBirdToLifelist add = Accounts.next(detail, AddBirdToLifelist.class);
        // toggle clicks the child at the given position inside a switch group. Position 1 of
        // toggle_switch1 is the unsure choice, which is why isCertain is false below.
        toggle(add, R.id.toggle_switch1, 1);
        toggle(add, R.id.toggle_switch2, 1);
        add.findViewById(R.id.change_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March. The screen then shows day/month/year as
        // "5/3/2024".
        picker.getDatePicker().updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's date-set callback run before the date text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/3/2024", text(add, R.id.date).trim());
        toggle(add, R.id.toggle_switch3, 1);
        ((TextView) add.findViewById(R.id.location)).setText("Kloof");
        ((TextView) add.findViewById(R.id.comment)).setText("on a ledge");
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(add.isFinishing());
        // The save returns before the server has the object, so the test polls the user's
        // sightings until exactly one exists.
        AppRunner.waitUntil(() -> sightings(user).size() == 1);
        ParseObject saved = sightings(user).get(0);
        // 393 is the audio id the app stores for Cape Eagle-Owl, the same value the add screen
        // receives as its audioId extra.
        assertEquals(393, saved.getInt("aduId"));
        // The stored date is local midnight on 5 March 2024, matching day(2024, 2, 5), so the
        // picker's choice is saved without a time of day.
        assertEquals(day(2024, 2, 5), saved.getDate("date"));
        assertEquals("Kloof", saved.getString("manualLocation"));
        assertEquals("on a ledge", saved.getString("comment"));
        assertFalse(saved.getBoolean("isCertain"));
    }

    @Test
    public void speciesMenuOpensTheAddScreenOnceLoggedIn() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        SpeciesDetailActivty detail = Accounts.openSpecies(home, "Cape Eagle-Owl", "Owls");
        // Logged out, the menu item opens the login screen instead. After logging in, the same
        // item opens the add screen.
        shadowOf(detail).clickMenuItem(R.id.bird_info);
        Accounts.next(detail, LoginActivity.class);
        Accounts.loggedIn(home);
        shadowOf(detail).clickMenuItem(R.id.bird_info);
        AddBirdToLifelist add = Accounts.next(detail, AddBirdToLifelist.class);
        assertEquals("Cape Eagle-Owl", text(add, R.id.species_name));
        assertEquals("393", add.getIntent().getStringExtra("audioId"));
        // "where I am" again drops the typed place
        toggle(add, R.id.toggle_switch3, 1);
        ((TextView) add.findViewById(R.id.location)).setText("Kloof");
        // Switching back to position 0 empties the typed location.
        toggle(add, R.id.toggle_switch3, 0);
        assertEquals("", text(add, R.id.location));
    }

    @Test
    public void lifeListShowsSightingsNewestFirstWithCountsAndRefreshes() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        ParseObject kite = Accounts.sighting(user, 14, day(2024, 2, 1), "Pretoria");
        // Sightings are saved in Jan, Mar, Feb order, but the list shows them newest first. The
        // one with an empty location is shown as "Unknown".
        Accounts.save(Arrays.asList(Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof"), kite,
                Accounts.sighting(user, 393, day(2024, 1, 1), "")));
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> rows(list).size() == 3);
        assertEquals(Arrays.asList("Yellow-billed Kite|01 Mar 2024|Pretoria", "Cape Eagle-Owl|01 Feb 2024|Unknown",
                "Cape Eagle-Owl|01 Jan 2024|Kloof"), rows(list));
        // text_count counts distinct species (kite and eagle-owl, 2), while text_sighting_count
        // counts every row (3).
        assertEquals("2", text(list, R.id.text_count));
        assertEquals("3", text(list, R.id.text_sighting_count));
        ExpansionTest.assertShows("images/species/plate/ybkite.jpg", row(list, 0).findViewById(R.id.species_image));

        // meanwhile, on another device: the kite goes, an eagle-owl comes
        kite.delete();
        Accounts.sighting(user, 392, day(2024, 3, 1), "Rietvlei").save();
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
        // The refresh listener is private, so reflection fetches it and calls onRefresh directly,
        // as a swipe gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The wait ends only when the new eagle-owl heads the list, because the old three rows
        // already match the size check.
        AppRunner.waitUntil(() -> rows(list).size() == 3 && rows(list).get(0).startsWith("Spotted"));
        assertEquals(Arrays.asList("Spotted Eagle-Owl|01 Apr 2024|Rietvlei", "Cape Eagle-Owl|01 Feb 2024|Unknown",
                "Cape Eagle-Owl|01 Jan 2024|Kloof"), rows(list));
        assertEquals("2", text(list, R.id.text_count));
        assertEquals("3", text(list, R.id.text_sighting_count));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndTheCsvHoldsEverySighting() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        List<ParseObject> many = new ArrayList<>();
        // One more sighting than a page holds, each a day older than the last (86400000 ms per
        // day). The first load then stops one short of the total.
        for (int i = 0; i < LifelistActivity.itemInPage + 1; i++) {
            many.add(Accounts.sighting(user, 14, new Date(1700000000000L - i * 86400000L), "Site " + i));
        }
        Accounts.save(many);
        LifelistActivity list = openLifeList(home).get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The first page holds 200 rows, the value of itemInPage.
        AppRunner.waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 200);
        // Bringing the last loaded row on screen makes the list fetch the next page, which adds
        // the one remaining sighting.
        recycler.scrollToPosition(199);
        AppRunner.waitUntil(() -> recycler.getAdapter().getItemCount() == 201);
        AppRunner.waitUntil(() -> list.totalCount == 201);
        // 202 lines are one header plus all 201 sightings, not just the rows on screen.
        assertEquals(202, downloadCsv(list).size());
    }

    @Test
    public void deleteInEditModeRemovesTheSighting() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        Accounts.save(Arrays.asList(Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof"),
                Accounts.sighting(user, 14, day(2024, 2, 1), "Pretoria")));
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> rows(list).size() == 2);
        // Edit mode relabels the button "Back" and shows a delete control on each row.
        list.findViewById(R.id.edit).performClick();
        assertEquals("Back", text(list, R.id.edit));
        // Row 0 is the kite, the newest sighting, so the Jan eagle-owl is what remains.
        View delete = row(list, 0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppRunner.waitUntil(() -> sightings(user).size() == 1);
        // Waiting two seconds of looper time lets the list's delayed refresh after a delete run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRunner.waitUntil(() -> rows(list).equals(Arrays.asList("Cape Eagle-Owl|01 Jan 2024|Kloof")));
        row(list, 0).findViewById(R.id.delete).performClick();
        AppRunner.waitUntil(() -> sightings(user).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRunner.waitUntil(() -> rows(list).isEmpty() && text(list, R.id.text_count).equals("0"));
        assertEquals("0", text(list, R.id.text_sighting_count));
    }

    @Test
    public void offlineDeleteSaysItWillHappenLaterAndLeavesNoProgressDialog() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof").save();
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> rows(list).size() == 1);
        // With no active network, the app takes the offline path for the delete.
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        list.findViewById(R.id.edit).performClick();
        row(list, 0).findViewById(R.id.delete).performClick();
        Accounts.dialogShowing(android.R.id.message, "Device is offline. Data will be deleted when device comes online.");
        // the queued delete goes through later, as when the device is back online
        AppRunner.waitUntil(() -> sightings(user).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AppRunner.progressShowing());
    }

    @Test
    public void rowWithoutAPlaceOpensItsSpeciesPage() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        ParseObject atSea = Accounts.sighting(user, 393, day(2024, 0, 1), "");
        atSea.put("coreLocation", "{\"Name\":\"Atlantic Ocean\"}"); // an address with no place names
        atSea.save();
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> rows(list).size() == 1);
        row(list, 0).findViewById(R.id.listItem).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SpeciesDetailActivty.class.getName(), detail.getComponent().getClassName());
        // A coreLocation with no place names yields an empty location extra, and the tap still
        // opens the species page.
        assertEquals("", detail.getStringExtra("location"));
    }

    @Test
    public void editSightingUpdatesTheRowAndTheListReloads() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        ParseObject sighting = Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof");
        sighting.put("comment", "on a ledge");
        sighting.save();
        ActivityController<LifelistActivity> controller = openLifeList(home);
        LifelistActivity list = controller.get();
        AppRunner.waitUntil(() -> rows(list).size() == 1);
        list.findViewById(R.id.edit).performClick();
        row(list, 0).findViewById(R.id.listItem).performClick();
        EditBirdToLifelist edit = Accounts.next(list, EditBirdToLifelist.class);
        assertEquals("Kloof", text(edit, R.id.location));
        assertEquals("on a ledge", text(edit, R.id.comment));
        TextView sure = (TextView) ((ViewGroup) edit.findViewById(R.id.toggle_switch1)).getChildAt(0);
        // The checked choice in a switch group has white text. Child 0 being white shows the
        // stored isCertain true was loaded.
        assertEquals(Color.WHITE, sure.getCurrentTextColor()); // "Sure" is the checked one
        ((TextView) edit.findViewById(R.id.location)).setText("Pretoria");
        ((TextView) edit.findViewById(R.id.comment)).setText("in a tree");
        edit.findViewById(R.id.save_btn).performClick();
        AppRunner.waitUntil(edit::isFinishing);
        sighting.fetch();
        assertEquals("Pretoria", sighting.getString("manualLocation"));
        assertEquals("in a tree", sighting.getString("comment"));
        assertTrue(sighting.getBoolean("isCertain"));
        // Only location and comment were edited, so the original date must survive the update.
        assertEquals(day(2024, 0, 1), sighting.getDate("date"));
        // Pausing and resuming the list makes it reload, so the edited row shows the new location.
        controller.pause().resume();
        AppRunner.waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).endsWith("|Pretoria"));
    }

    @Test
    public void editOfASightingGoneMeanwhileShowsTheErrorAndStays() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        ParseObject sighting = Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof");
        sighting.save();
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> rows(list).size() == 1);
        list.findViewById(R.id.edit).performClick();
        row(list, 0).findViewById(R.id.listItem).performClick();
        EditBirdToLifelist edit = Accounts.next(list, EditBirdToLifelist.class);
        sighting.delete(); // on another device
        edit.findViewById(R.id.save_btn).performClick();
        AppRunner.waitUntil(() -> !AppRunner.progressShowing());
        // The server's error text reaches the user as a toast, and the edit screen stays open.
        assertEquals("no results found for query", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void csvDownloadWritesTheFileAndShareOffersIt() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        ParseObject sighting = Accounts.sighting(user, 393, day(2024, 0, 1), "Kloof");
        sighting.put("comment", "on a ledge");
        Accounts.save(Arrays.asList(sighting, Accounts.sighting(user, 14, day(2024, 2, 1), "Pretoria")));
        LifelistActivity list = openLifeList(home).get();
        AppRunner.waitUntil(() -> list.totalCount == 2);
        // The CSV quotes every field, starts with a header, lists sightings newest first and
        // writes a missing comment as an empty quoted field.
        assertEquals(Arrays.asList("\"Name\",\"Created At\",\"Location\",\"Description\",\"Surety\"",
                "\"Yellow-billed Kite\",\"01 Mar 2024\",\"Pretoria\",\"\",\"true\"",
                "\"Cape Eagle-Owl\",\"01 Jan 2024\",\"Kloof\",\"on a ledge\",\"true\""), downloadCsv(list));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/csv", view.getType());
        assertCsvUri(view.getData());

        list.findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppRunner.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertCsvUri(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void speciesPageMarksASpeciesInTheLifeList() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        ParseUser user = Accounts.loggedIn(home);
        Accounts.sighting(user, 392, day(2024, 0, 1), "Kloof").save();
        SpeciesDetailActivty detail = Accounts.openSpecies(home, "Spotted Eagle-Owl", "Owls");
        View saved = detail.findViewById(R.id.image_saved);
        AppRunner.waitUntil(() -> saved.getVisibility() == View.VISIBLE);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRunner.waitUntil(() -> saved.getVisibility() == View.GONE);
    }

    @Test
    public void familyWithASpeciesWithoutCallsOpensWhenLoggedIn() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        Accounts.loggedIn(home);
        // a species the call data has not reached keeps a NULL audio id
        new Database(home).getWritableDatabase().execSQL("UPDATE " + Database.TABLE_NAME + " SET " + Database.AUDIO_ID
                + " = NULL WHERE " + Database.SPECIES_NAME + " = ?", new Object[]{"Cape Eagle-Owl"});
        SpeciesDetailActivty detail = Accounts.openSpecies(home, "Spotted Eagle-Owl", "Owls");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The screen still opens on the requested species, and no marker is shown.
        assertEquals("Spotted Eagle-Owl", ((Spinner) detail.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(View.GONE, detail.findViewById(R.id.image_saved).getVisibility());
    }

    private static ActivityController<LifelistActivity> openLifeList(HomeActivity home) {
        // While logged in, the home menu's bird_info item starts the life list, and the test opens
        // that intent itself.
        shadowOf(home).clickMenuItem(R.id.bird_info);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LifelistActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LifelistActivity.class, intent).setup();
    }

    /** Taps Download CSV, waits for the view dialog and returns the saved file's lines. */
    private static List<String> downloadCsv(LifelistActivity list) throws Exception {
        list.findViewById(R.id.ll_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Accounts.dialogShowing(android.R.id.message, "Do you want to view the saved CSV?");
        // listFiles returns null if the NewmansCSV folder was never made, so a failed export ends
        // in a NullPointerException here. Exactly one file is expected.
        File[] files = new File(list.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "NewmansCSV").listFiles();
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath());
    }

    private static void assertCsvUri(Uri uri) {
        assertEquals("content", uri.getScheme());
        // The authority the app's FileProvider uses to share the CSV through a content URI.
        assertEquals("com.ads.newmansbirdsofsouthernafrica_lite.provider", uri.getAuthority());
        assertTrue(uri.getPath().contains("NewmansCSV/"));
    }

    /** The rows the list shows: name|date|location. */
    private static List<String> rows(LifelistActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet yields an empty list
        // instead of failing.
        for (int i = 0; recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.species_name) + "|" + text(row, R.id.date) + "|" + text(row, R.id.location));
        }
        return rows;
    }

    private static View row(LifelistActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Idling first lets pending layout run. A position with no laid-out holder gives a blank
        // View, whose text lookups return null and so read "null|null|null".
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list) : holder.itemView;
    }

    private static List<ParseObject> sightings(ParseUser user) {
        try {
            // A failed query returns an empty list, so a waitUntil polling this simply tries
            // again.
            return ParseQuery.getQuery("SightingItem").whereEqualTo("user", user).find();
        } catch (ParseException e) {
            return new ArrayList<>();
        }
    }

    private static void toggle(android.app.Activity screen, int toggleSwitch, int position) {
        ((ViewGroup) screen.findViewById(toggleSwitch)).getChildAt(position).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static Date day(int year, int month, int day) {
        // Months are zero-based, so day(2024, 0, 1) is local midnight on 1 January 2024.
        return new GregorianCalendar(year, month, day).getTime();
    }
}
