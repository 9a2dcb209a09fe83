/*
 * Checks the family and species screens reached from the first group tile on Home: the family rows
 * per region, filters that carry across screens, and the species grid with the intent it starts.
 * Each screen is built by hand with Robolectric.buildActivity from the intent the previous tap
 * started, so a test can keep its controller and pause or resume it. rows and cells turn the list
 * or grid into plain strings. pick and count, from HomeTest, work the private filter popups and
 * read the image counter. Each test starts from a fresh launcher start through AppRunner.
 */
package com.rennevel.newmans;

import static com.rennevel.newmans.AppRunner.waitUntil;
import static com.rennevel.newmans.HomeTest.count;
import static com.rennevel.newmans.HomeTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilySpeciesTest {

    @Test
    public void familyScreenListsFamiliesByRegionAndOpensTheirSpecies() {
        FamilyActivity family = openFamilies(AppRunner.startFromLauncher());
        Spinner regions = family.findViewById(R.id.spinner);
        // There are two regions, and the one selected is the tile tapped on Home.
        assertEquals(2, regions.getCount());
        assertEquals("Birds of Prey", regions.getSelectedItem());
        // Each entry reads as family name, a space, then its species count (see rows).
        assertEquals(Arrays.asList("Eagles and Kites 2", "Owls 3"), rows(family));

        // The filter button shows the species list for the current filters. Its counter reads the
        // matches over the 975 total.
        family.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, family.findViewById(R.id.rv_filter).getVisibility());
        assertEquals("5 / 975", count(family));
        // Back leaves the filter list, so the family rows are used again by the checks that
        // follow.
        family.onBackPressed();

        // Selecting the second region reloads the rows with that region's families.
        regions.setSelection(1);
        assertEquals(Arrays.asList("Sunbirds 2", "Weavers and Sparrows 3"), rows(family));
        ((RecyclerView) family.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.linearlayout).performClick();
        // The row tap passes both the family name and the selected region's name as extras to
        // SpeciesActivity.
        Intent next = shadowOf(family).getNextStartedActivity();
        assertEquals(SpeciesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Weavers and Sparrows", next.getStringExtra("familyName"));
        assertEquals("Perching Birds", next.getStringExtra("regionName"));
    }

    @Test
    public void filtersChosenOnOneScreenShowOnTheOthers() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        // Zambia is picked on Home before the family screen exists. The new screen must start with
        // that filter, so All is unticked and Owls drops from 3 to 2.
        pick(home, "regionBasedpopup", R.id.zambia);
        FamilyActivity family = openFamilies(home);
        assertFalse(((CheckBox) family.findViewById(R.id.checkbox)).isChecked());
        assertEquals(Arrays.asList("Eagles and Kites 2", "Owls 2"), rows(family));
        assertEquals("4 / 975", count(family));

        // Black plumage, on top of the region, leaves one eagle or kite and no owls.
        pick(family, "colorBasedpopup", R.id.black_plumage);
        assertEquals(Arrays.asList("Eagles and Kites 1"), rows(family));
        // Small size added on top leaves nothing, so the empty-result view shows.
        pick(family, "sizeBasedPopup", R.id.small);
        assertEquals(View.VISIBLE, family.findViewById(R.id.no_result).getVisibility());

        CheckBox all = family.findViewById(R.id.checkbox);
        // Ticking All here also ticks the box on Home, which still exists behind this screen. The
        // rows and the counter go back to their unfiltered 2, 3 and 5.
        all.performClick();
        assertTrue(all.isChecked());
        assertTrue(((CheckBox) home.findViewById(R.id.checkbox)).isChecked());
        assertEquals(Arrays.asList("Eagles and Kites 2", "Owls 3"), rows(family));
        assertEquals("5 / 975", count(family));
    }

    @Test
    public void speciesScreenShowsTheFamilysSpeciesUnderTheFiltersAndOpensTheDetail() throws Exception {
        FamilyActivity family = openFamilies(AppRunner.startFromLauncher());
        // The rows are read only to idle the main looper, so the list is laid out before child 1
        // (Owls) is tapped.
        rows(family);
        ((RecyclerView) family.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.linearlayout).performClick();
        SpeciesActivity species = Robolectric.buildActivity(SpeciesActivity.class, shadowOf(family).getNextStartedActivity()).setup().get();
        Spinner families = species.findViewById(R.id.spinner);
        // The species screen's spinner lists the families of the region, with the tapped family
        // selected.
        assertEquals(2, families.getCount());
        assertEquals("Owls", families.getSelectedItem());
        // Species load some time after setup, so wait for the counter before reading the grid.
        waitUntil(() -> count(species).equals("3 / 975"));
        assertEquals(Arrays.asList("Spotted Eagle-Owl", "Cape Eagle-Owl", "Pearl-spotted Owlet"), cells(species));

        pick(species, "sizeBasedPopup", R.id.medium);
        assertEquals(3, cells(species).size()); // the grid keeps its list while the next one loads
        // Wait for the new list, then check that only the medium owl is left.
        waitUntil(() -> count(species).equals("1 / 975"));
        assertEquals(Arrays.asList("Pearl-spotted Owlet"), cells(species));
        species.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, species.findViewById(R.id.rv_filter).getVisibility());
        // The filter list holds the same single species as the grid.
        assertEquals(1, ((RecyclerView) species.findViewById(R.id.rv_filter)).getAdapter().getItemCount());
        species.onBackPressed();

        GridView grid = species.findViewById(R.id.gridView1);
        // getView builds cell 0 straight from the adapter, so the tap needs no layout pass first.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linearlayout).performClick();
        Intent detail = shadowOf(species).getNextStartedActivity();
        assertEquals(SpeciesDetailActivty.class.getName(), detail.getComponent().getClassName());
        assertEquals("Pearl-spotted Owlet", detail.getStringExtra("speciesName"));
        assertEquals("Owls", detail.getStringExtra("familyName"));

        families.setSelection(0); // no medium eagle or kite
        // Switching family reloads under the medium filter still in force, so the empty-result
        // view appears once that load ends.
        waitUntil(() -> species.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filterSetBackToAllOnAnotherScreenShowsOnReturn() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        GridView groups = home.findViewById(R.id.gridView1);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.linearlayout).performClick();
        // The controllers are kept so the test can pause and resume both screens, as Android does
        // when moving between them.
        ActivityController<FamilyActivity> familyScreen = Robolectric.buildActivity(FamilyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FamilyActivity family = familyScreen.get();
        rows(family);
        ((RecyclerView) family.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.linearlayout).performClick();
        ActivityController<SpeciesActivity> screen = Robolectric.buildActivity(SpeciesActivity.class, shadowOf(family).getNextStartedActivity()).setup();
        SpeciesActivity species = screen.get();
        pick(species, "sizeBasedPopup", R.id.medium);
        waitUntil(() -> count(species).equals("1 / 975"));
        // back on the family screen, the size goes back to All; then the species screen again
        screen.pause();
        // Pausing then resuming the family screen acts as returning to it while the species screen
        // sits paused.
        familyScreen.pause().resume();
        pick(family, "sizeBasedPopup", R.id.all);
        screen.resume();
        // On resume the species screen must take up the size reset made on the family screen. Its
        // size icon returns to the inactive drawable.
        assertEquals(R.drawable.size_inactive, shadowOf(((ImageView) species.findViewById(R.id.size)).getDrawable()).getCreatedFromResId());
        // The popup is a private field, so its checked item is read by reflection.
        Field popup = SpeciesActivity.class.getDeclaredField("sizeBasedPopup");
        popup.setAccessible(true);
        assertTrue(((PopupMenu) popup.get(species)).getMenu().findItem(R.id.all).isChecked());
    }

    /** Taps the first group tile on Home and opens the family screen it starts. */
    private static FamilyActivity openFamilies(HomeActivity home) {
        GridView grid = home.findViewById(R.id.gridView1);
        // Tile 0 is built from the adapter, so no layout is needed. Its tap starts FamilyActivity,
        // which is then built and set up from that intent.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linearlayout).performClick();
        return Robolectric.buildActivity(FamilyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The family rows on screen as "name count", once the list has been laid out. */
    private static List<String> rows(FamilyActivity family) {
        // 100 ms of main-looper time lets the RecyclerView bind and lay out its rows. Only
        // laid-out children are read, so rows off the screen would not be listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = family.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.familyname)).getText() + " "
                    + ((TextView) row.findViewById(R.id.speciescount)).getText());
        }
        return rows;
    }

    private static List<String> cells(SpeciesActivity species) {
        GridView grid = species.findViewById(R.id.gridView1);
        List<String> names = new ArrayList<>();
        // Reads every adapter item rather than the laid-out cells, so it sees the adapter's list
        // even before the grid redraws. The size filter check above relies on this.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.image_name)).getText().toString());
        }
        return names;
    }
}
