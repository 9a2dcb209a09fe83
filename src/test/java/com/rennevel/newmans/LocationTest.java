/*
 * These tests drive location filtering by feeding a simulated GPS fix at Stellenbosch to the
 * shadow LocationManager. They then check how many species, families and plates the 30 km, 100 km
 * and all choices keep on each screen. Two tests cover other location paths: the edit screen
 * taking the fix as its coordinates, and the prompt shown when location is switched off. The last
 * test calls LocationRangeFilter directly with a small range table and reads the result lists it
 * leaves in static fields.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.rennevel.newmans.Activity.EditBirdToLifelist;
import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.Utility.LocationRangeFilter;
import com.rennevel.newmans.Utility.SingleShotLocationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.lang.reflect.Field;
import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test, so a fix simulated through it reaches whichever activity is listening.
     */
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Test
    public void locationPopupKeepsOnlySpeciesInRange() throws Exception {
        HomeActivity home = startWithFixAtStellenbosch();
        // The launcher asks for fine and then coarse location, in that order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                AppRunner.askedPermissions);

        TextView count = home.findViewById(R.id.tv_image_count);
        HomeTest.pick(home, "locationBasedPopup", R.id.thirty);
        // With the 30 km choice, only Cape Weaver remains out of the full count.
        AppRunner.waitUntil(() -> count.getText().toString().equals("1 / 975"));
        HomeTest.pick(home, "locationBasedPopup", R.id.hundred);
        AppRunner.waitUntil(() -> count.getText().toString().equals("5 / 975"));
        HomeTest.pick(home, "locationBasedPopup", R.id.all);
        AppRunner.waitUntil(() -> count.getText().toString().equals("10 / 975"));
    }

    @Test
    public void familyAndSpeciesScreensKeepOnlySpeciesInRange() throws Exception {
        HomeActivity home = startWithFixAtStellenbosch();

        GridView groups = home.findViewById(R.id.gridView1);
        // Group 1 on the home grid opens FamilyActivity, whose intent the test then builds itself.
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.linearlayout).performClick();
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView families = family.findViewById(R.id.recyclerView);
        HomeTest.pick(family, "locationBasedPopup", R.id.thirty);
        AppRunner.waitUntil(() -> families.getAdapter().getItemCount() == 1);
        HomeTest.pick(family, "locationBasedPopup", R.id.hundred);
        // The two sunbirds within 100 km add a second family to the one kept at 30 km.
        AppRunner.waitUntil(() -> families.getAdapter().getItemCount() == 2);

        Intent sunbirds = new Intent(family, SpeciesActivity.class).putExtra("familyName", "Sunbirds")
                .putExtra("regionName", "Perching Birds").putExtra("colorName", "#CDEBC4").putExtra("borderColor", "#3C7A2E");
        SpeciesActivity species = Robolectric.buildActivity(SpeciesActivity.class, sunbirds).setup().get();
        GridView plates = species.findViewById(R.id.gridView1);
        AppRunner.waitUntil(() -> plates.getAdapter() != null && plates.getAdapter().getCount() == 2);
        HomeTest.pick(species, "locationBasedPopup", R.id.thirty);
        // Neither sunbird is within 30 km, so the empty-result view appears.
        AppRunner.waitUntil(() -> species.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editSightingTakesTheFixAsItsLocation() throws Exception {
        // Granting the permission up front means the launcher does not ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = AppRunner.startFromLauncher();
        // as the life list's edit mode opens a row
        Intent open = new Intent(home, EditBirdToLifelist.class).putExtra("activityName", "LifeListActivity")
                .putExtra("speciesName", "Cape Eagle-Owl").putExtra("audioId", "393").putExtra("comment", "")
                .putExtra("location", "").putExtra("date", "").putExtra("objectId", "none");
        ActivityController<EditBirdToLifelist> edit = Robolectric.buildActivity(EditBirdToLifelist.class, open).setup();
        fixAtStellenbosch();
        edit.pause().resume(); // the address lookup starts from the fix when the screen comes back
        // The coordinates live in private fields, so they are read by reflection.
        assertEquals(-33.93, field(edit.get(), "mLatitude"), 1e-9);
        assertEquals(18.86, field(edit.get(), "mLongitude"), 1e-9);
    }

    /** The user grants the location permission when the launcher asks for it. */
    private HomeActivity startWithFixAtStellenbosch() {
        HomeActivity home = AppRunner.startFromLauncher(true);
        fixAtStellenbosch();
        return home;
    }

    /**
     * Stellenbosch: Cape Weaver within 30 km; Yellow-billed Kite, Cape Eagle-Owl, Malachite
     * Sunbird and the last row, Southern Double-collared Sunbird, within 100 km.
     */
    private void fixAtStellenbosch() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.93);
        fix.setLongitude(18.86);
        // The fix is delivered to registered listeners through the main looper, so idling it makes
        // the update arrive before the test goes on.
        locationManager.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double field(EditBirdToLifelist edit, String name) throws Exception {
        Field field = EditBirdToLifelist.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getDouble(edit);
    }

    @Test
    public void locationOffDisablesTheIconAndPromptsForSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is turned off before launch, so the home screen starts in the disabled state.
        locationManager.setLocationEnabled(false);
        HomeActivity home = AppRunner.startFromLauncher();

        ImageView icon = home.findViewById(R.id.location);
        assertEquals(R.drawable.location_disabled, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(icon.isClickable());

        // get() throws if no AlertDialog was shown, which fails the test.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The static flag records that the user was sent to location settings.
        assertTrue(SingleShotLocationProvider.isPromtForLocationSettings);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void nativeFilterKeepsSpeciesWithin30And100Km() {
        // one line a species: 11 km north of (0,0); 56 km north; far away; no range; two points,
        // the second 25 km away
        byte[] ranges = "0.1,0\n0.5,0\n5,0;3,3\n\n9,9;-0.2,0.1\n".getBytes();

        new LocationRangeFilter(ranges, 0f, 0f);
        assertEquals(Arrays.asList(1, 2, 5), LocationRangeFilter.filteredSpecies100);
        assertEquals(Arrays.asList(1, 5), LocationRangeFilter.filteredSpecies30);

        // only between 30 and 100 km: 67 km and 35 km
        new LocationRangeFilter(ranges, -0.5f, 0f);
        assertEquals(Arrays.asList(1, 5), LocationRangeFilter.filteredSpecies100);
        assertEquals(Collections.emptyList(), LocationRangeFilter.filteredSpecies30);

        // From (40, 40) every point is far beyond 100 km, so both lists come back empty.
        new LocationRangeFilter(ranges, 40f, 40f);
        assertEquals(Collections.emptyList(), LocationRangeFilter.filteredSpecies100);
        assertEquals(Collections.emptyList(), LocationRangeFilter.filteredSpecies30);
    }
}
