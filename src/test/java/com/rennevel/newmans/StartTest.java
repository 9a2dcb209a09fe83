/*
 * Robolectric tests of the first start. They check the permission request, the home grid's groups
 * and the row counts left by the first-run import. Another test checks that the import's done flag
 * in the MyPrefs preferences is written only after the import ends. Row counts are read with
 * DatabaseUtils.queryNumEntries, optionally with a where clause.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Utility.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithTheImportedGroups() {
        HomeActivity home = AppRunner.startFromLauncher();
        // the launcher asked for the location permission; denied, it still opens Home
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                AppRunner.askedPermissions);
        GridView grid = home.findViewById(R.id.gridView1);
        // The home grid shows one cell per imported major group, in this order.
        assertEquals(2, grid.getAdapter().getCount());
        List<String> titles = Arrays.asList(titleAt(grid, 0), titleAt(grid, 1));
        assertEquals(Arrays.asList("Birds of Prey", "Perching Birds"), titles);
    }

    @Test
    public void firstRunImportFillsEveryTable() {
        HomeActivity home = AppRunner.startFromLauncher();
        // A fresh Database helper reads the same tables that the first-run import filled.
        SQLiteDatabase db = new Database(home).getReadableDatabase();
        // rows of each bundled file: species_detail11.csv keeps only this edition's 10 species
        assertEquals(10, count(db, Database.TABLE_NAME, null));
        assertEquals(2, count(db, Database.MAJOR_GROUP_TABLE, null));
        assertEquals(21, count(db, Database.COLOR_TABLE, null));
        assertEquals(17, count(db, Database.REGION_TABLE, null));
        assertEquals(4, count(db, Database.FAMILY_TABLE, null));
        assertEquals(3, count(db, Database.SIZE_TABLE, null));
        assertEquals(10, count(db, Database.COLOUR_TABLE, null));
        assertEquals(7, count(db, Database.GLOSSARY_TABLE, null));
        assertEquals(8, count(db, Database.AUDIO_TABLE, null));
        // species_json.txt: each species gets its province mask, size and audio id
        assertEquals(10, count(db, Database.TABLE_NAME, Database.PROVINCE + " IS NOT NULL AND "
                + Database.SIZE1MIN + " > 0 AND " + Database.AUDIO_ID + " IS NOT NULL"));
    }

    @Test
    public void firstRunIsMarkedDoneOnlyOnceItsImportHasFinished() {
        // The expansion file is installed before the activity is created, because the import reads
        // from it.
        AppRunner.installExpansionFile();
        // Only create() runs, and the flag is read at once, while the import is still in progress.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        SharedPreferences prefs = home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // a process killed now runs the import again at the next start
        assertTrue(prefs.getBoolean("DbCheckTEST", true));
        // Waits until the progress dialog is gone, which marks the end of the import.
        AppRunner.waitUntil(() -> !AppRunner.progressShowing());
        // Only a stored false passes here, because the default is true.
        assertFalse(prefs.getBoolean("DbCheckTEST", true));
    }

    private static String titleAt(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_name)).getText().toString();
    }

    private static int count(SQLiteDatabase db, String table, String where) {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, table, where);
    }
}
