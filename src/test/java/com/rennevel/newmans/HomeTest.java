/*
 * Checks Home after a launcher start: the group tiles and what a tap on one starts, the region,
 * colour and size filters with the All box, and the toolbar search with its suggestions. Filter
 * results arrive some time after a pick, so each check waits through waitUntil for the image
 * counter text before it reads the grid or the empty view. pick, count and border reach a screen's
 * private popup, the counter view and the stroke of a tile's drawable. pick and count are
 * package-visible so that FamilySpeciesTest uses them too.
 */
package com.rennevel.newmans;

import static com.rennevel.newmans.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void groupTileOpensItsFamiliesAndFilterButtonListsTheSpecies() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        GridView grid = home.findViewById(R.id.gridView1);
        View prey = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid); // the next tile sets its own border
        TextView title = prey.findViewById(R.id.image_name);
        assertEquals("Birds of Prey", title.getText().toString());
        // The first group's title fill and border stroke must match these exact colours. border
        // reads the stroke by reflection.
        assertEquals(Color.parseColor("#F3DDBF"), ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(Color.parseColor("#8B5A2B"), border(prey.findViewById(R.id.linearlayout).getBackground()));

        prey.findViewById(R.id.linearlayout).performClick();
        // The tile starts FamilyActivity for a result, so the intent is taken from the for-result
        // queue together with the start options.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FamilyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Birds of Prey", started.intent.getStringExtra("regionName"));
        assertNotNull("shared-element transition options", started.options);

        // Before the filter list is opened, the counter covers every species.
        assertEquals("975 / 975", count(home));
        home.findViewById(R.id.filter).performClick();
        // Opening the filter list loads the matching species under the default filters, and the
        // counter settles at 10.
        waitUntil(() -> count(home).equals("10 / 975"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_filter).getVisibility());
        // The species list takes the place of the group grid.
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void regionColourAndSizeKeepTheRightSpeciesAndAllResetsThem() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        GridView grid = home.findViewById(R.id.gridView1);
        CheckBox all = home.findViewById(R.id.checkbox);
        home.findViewById(R.id.region).performClick();
        // Zambia keeps 5 of the 10 species and unticks All.
        pick(home, "regionBasedpopup", R.id.zambia);
        waitUntil(() -> count(home).equals("5 / 975"));
        assertFalse(all.isChecked());

        all.performClick();
        waitUntil(() -> count(home).equals("10 / 975"));
        all.performClick(); // unticking by hand is refused
        assertTrue(all.isChecked());

        // All was ticked just before, so black plumage alone is the only filter here, and it keeps
        // one species in one group.
        pick(home, "colorBasedpopup", R.id.black_plumage);
        waitUntil(() -> count(home).equals("1 / 975"));
        assertEquals(1, grid.getAdapter().getCount());
        // White plumage matches nothing, so the empty view replaces the grid.
        pick(home, "colorBasedpopup", R.id.white_plumage);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_result).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // All resets the colour as well, bringing back both group tiles.
        all.performClick();
        waitUntil(() -> count(home).equals("10 / 975"));
        assertEquals(View.GONE, home.findViewById(R.id.no_result).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // Each size pick replaces the one before rather than adding to it. Large ends with 4
        // species, all in one group.
        pick(home, "sizeBasedPopup", R.id.small);
        waitUntil(() -> count(home).equals("4 / 975"));
        pick(home, "sizeBasedPopup", R.id.medium);
        waitUntil(() -> count(home).equals("3 / 975"));
        pick(home, "sizeBasedPopup", R.id.large);
        waitUntil(() -> count(home).equals("4 / 975"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void searchSuggestsEveryNameAndOpensTheSpeciesDetail() {
        HomeActivity home = AppRunner.startFromLauncher();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the search item was handled, and then the
        // search view must be showing.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        View search = home.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Child 0 of the search view is the text box and child 1 the suggestion list.
        EditText box = (EditText) ((ViewGroup) search).getChildAt(0);
        ListView suggestions = (ListView) ((ViewGroup) search).getChildAt(1);

        box.setText("ap");
        // Suggestions match every name a species carries, not only the first. "ap" yields seven
        // entries: three names each for two species and one for Cape Sparrow.
        waitUntil(() -> suggestions.getAdapter().getCount() == 7);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            names.add(suggestions.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Cape Eagle-Owl", "Kaapse Ooruil", "Bubo capensis", "Cape Weaver",
                "Kaapse Wewer", "Ploceus capensis", "Cape Sparrow"), names);
        // Position 1 is Cape Eagle-Owl's second name, and it still opens that species under Owls.
        suggestions.performItemClick(null, 1, 1);
        assertDetail(shadowOf(home).getNextStartedActivity(), "Cape Eagle-Owl", "Owls");

        // A full name typed and sent with the search action opens its species without a suggestion
        // tap.
        box.setText("Geelbekwou");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent typed = shadowOf(home).getNextStartedActivity();
        assertDetail(typed, "Yellow-billed Kite", "Eagles and Kites");
        SpeciesDetailActivty detail = Robolectric.buildActivity(SpeciesDetailActivty.class, typed).setup().get();
        // The detail screen opens with the searched species selected in its spinner.
        assertEquals("Yellow-billed Kite", ((Spinner) detail.findViewById(R.id.spinner)).getSelectedItem());

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        box.setText("Dodo");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown name starts no activity and shows this toast instead.
        assertEquals("Try with different name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void assertDetail(Intent intent, String species, String family) {
        assertEquals(SpeciesDetailActivty.class.getName(), intent.getComponent().getClassName());
        assertEquals(species, intent.getStringExtra("speciesName"));
        assertEquals(family, intent.getStringExtra("familyName"));
    }

    /** Picks an item of one of a screen's filter popups, as the popup hands it to its click handler. */
    static void pick(Activity screen, String popupField, int itemId) throws Exception {
        // getDeclaredField looks only in the screen's own class, so the popup must be declared
        // there. performIdentifierAction runs the item through the popup menu's click handler, as
        // a tap would.
        Field field = screen.getClass().getDeclaredField(popupField);
        field.setAccessible(true);
        assertTrue(((PopupMenu) field.get(screen)).getMenu().performIdentifierAction(itemId, 0));
    }

    static String count(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_image_count)).getText().toString();
    }

    /** The stroke colour the tile's border drawable draws with (GradientDrawable has no getter). */
    private static int border(Drawable tile) throws Exception {
        // The stroke sits in the constant state's private mStrokeColors field. Reading it works
        // only while the tile's background keeps that field; otherwise the reflection throws and
        // the test fails.
        Field stroke = tile.getConstantState().getClass().getDeclaredField("mStrokeColors");
        stroke.setAccessible(true);
        return ((ColorStateList) stroke.get(tile.getConstantState())).getDefaultColor();
    }
}
