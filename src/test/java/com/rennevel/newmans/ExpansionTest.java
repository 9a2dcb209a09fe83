/*
 * Drives the app from the launcher down to a species detail screen and checks what it reads from
 * the expansion file that AppRunner installs: plate images in the species grid, the small and
 * standard maps, the gallery pager and its full-screen view, and the call recordings. The helpers
 * chain together. speciesGrid taps through Home and the family list, detail taps a plate, and
 * currentPage finds the fragment shown. Each step hands the screen it tapped to Accounts.next and
 * waits with AppRunner.waitUntil for lists and pages to fill. Images are checked by assertShows,
 * which compares one centre pixel against the sample file. Audio is checked by assertPlays, which
 * compares the copied call byte for byte.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.Activity.FullScreenImageActivity;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The plates, maps, gallery and calls the app reads from its expansion file. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

    /**
     * Folder, relative to the test's working directory, that assertShows and assertPlays read the
     * expected images and call recordings from.
     */
    private static final String SAMPLE = "src/main/expansion/";

    @Test
    public void speciesGridShowsEachSpeciesPlate() {
        GridView grid = speciesGrid("Eagles and Kites").findViewById(R.id.gridView1);
        // The Eagles and Kites family has two species here, so the grid lays out exactly two
        // cells.
        assertEquals(2, grid.getChildCount());
        // A flat list of name and file-stem pairs. indexOf(name) + 1 gives the stem that follows a
        // name, so the test does not depend on the order of the grid. For example, "Eastern
        // Imperial Eagle" at index 2 yields index 3, "impeagle".
        List<String> plates = Arrays.asList("Yellow-billed Kite", "ybkite", "Eastern Imperial Eagle", "impeagle");
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.image_name)).getText().toString();
            assertShows("images/species/plate/" + plates.get(plates.indexOf(name) + 1) + ".jpg",
                    grid.getChildAt(i).findViewById(R.id.image_view));
        }
    }

    @Test
    public void detailShowsSmallMapAndTheDialogTheStandardMap() {
        View page = currentPage(detail("Eagles and Kites", "Yellow-billed Kite"));
        ImageView smallMap = page.findViewById(R.id.map_view);
        assertShows("images/map/small/ybkite_s.gif", smallMap);
        // The small map sits on the current species page. A tap opens a dialog, and that dialog's
        // own map_view must show the standard-size map of the same species.
        smallMap.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertShows("images/map/standard/ybkite.gif", dialog.findViewById(R.id.map_view));
    }

    @Test
    public void galleryPagesShowTheImagesAndFullScreenOpensAtTheSamePage() throws Exception {
        SpeciesDetailActivty detail = detail("Eagles and Kites", "Yellow-billed Kite");
        View page = currentPage(detail);
        ViewPager gallery = page.findViewById(R.id.viewpager);
        // The gallery adapter is only present some time after the page is built, so wait for it
        // before counting pages.
        AppRunner.waitUntil(() -> gallery.getAdapter() != null);
        assertEquals(2, gallery.getAdapter().getCount());
        // There is one indicator dot per gallery image, so two images give two dots.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.circularindicator)).getChildCount());
        assertShows("images/species/ybkite_ad.jpg", galleryImage(gallery, 0));
        // Page 1 becomes current before the full-screen tap, so the new screen has a non-zero page
        // to carry over.
        gallery.setCurrentItem(1);
        assertShows("images/species/ybkite_juv.jpg", galleryImage(gallery, 1));

        // The full-screen button starts FullScreenImageActivity. Its pager must open at the same
        // page (1), with the same dots and image.
        page.findViewById(R.id.fullscreen).performClick();
        FullScreenImageActivity fullScreen = Accounts.next(detail, FullScreenImageActivity.class);
        ViewPager pager = fullScreen.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((ViewGroup) fullScreen.findViewById(R.id.circularindicator)).getChildCount());
        assertShows("images/species/ybkite_juv.jpg", galleryImage(pager, 1));

        // zoomed in (a double tap) at its left edge, the image still pans to its right side, so
        // the pager leaves that drag to the image
        ImageView image = galleryImage(pager, 1);
        // All four events share one down time. They fall 0, 100, 200 and 300 ms after it, at the
        // left edge (x 0) and half the image height, so the two down/up pairs form a double tap.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            image.onTouchEvent(MotionEvent.obtain(time, time + 100 * i, actions[i], 0, image.getHeight() / 2f, 0));
        }
        // canScroll is not public on ViewPager, so it is reached by reflection. With checkV true
        // it asks the view's canScrollHorizontally(-dx). So dx -20 asks whether the zoomed image
        // can still move toward its right side, and dx 20 asks whether it can move further left,
        // which at its left edge it cannot.
        Method canScroll = ViewPager.class.getDeclaredMethod("canScroll", View.class, boolean.class, int.class, int.class, int.class);
        canScroll.setAccessible(true);
        assertTrue((boolean) canScroll.invoke(pager, image, true, -20, 10, 10));
        assertFalse((boolean) canScroll.invoke(pager, image, true, 20, 10, 10));
    }

    @Test
    public void musicPlaysTheOnlyRecording() throws Exception {
        SpeciesDetailActivty detail = detail("Eagles and Kites", "Yellow-billed Kite");
        // With a single recording the music button plays it at once, with no picker dialog in
        // between.
        detail.findViewById(R.id.music).performClick();
        assertPlays(detail, "0000/0014");
    }

    @Test
    public void musicOpensThePickerWhenThereAreSeveralRecordings() throws Exception {
        SpeciesDetailActivty detail = detail("Owls", "Spotted Eagle-Owl");
        detail.findViewById(R.id.music).performClick();
        // Several recordings open a dialog listing the call names. Its rows are bound after it
        // shows, hence the wait for both.
        RecyclerView calls = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        AppRunner.waitUntil(() -> calls.getChildCount() == 2);
        assertEquals("Song", ((TextView) calls.getChildAt(0)).getText().toString());
        assertEquals("Duet", ((TextView) calls.getChildAt(1)).getText().toString());
        // Tapping the second row ("Duet") must play that recording, which is a different file from
        // the first.
        calls.getChildAt(1).performClick();
        assertPlays(detail, "0300/0393");
    }

    @Test
    public void musicIsDisabledWithoutRecordings() {
        SpeciesDetailActivty detail = detail("Eagles and Kites", "Eastern Imperial Eagle");
        ViewPager species = detail.findViewById(R.id.viewpager);
        // The detail pager must settle on the tapped species, the second of the family (index 1),
        // before the music button is read.
        AppRunner.waitUntil(() -> species.getCurrentItem() == 1);
        assertFalse(detail.findViewById(R.id.music).isEnabled());
    }

    /** Home, the first group, the family row with this name, then the species grid once it is filled. */
    private static SpeciesActivity speciesGrid(String familyName) {
        HomeActivity home = AppRunner.startFromLauncher();
        ((GridView) home.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.linearlayout).performClick();
        FamilyActivity family = Accounts.next(home, FamilyActivity.class);
        RecyclerView families = family.findViewById(R.id.recyclerView);
        // The first group has two families here. The wait makes sure both rows are bound before
        // they are searched by name.
        AppRunner.waitUntil(() -> families.getChildCount() == 2);
        for (int i = 0; i < families.getChildCount(); i++) {
            View row = families.getChildAt(i);
            // Every row is compared, and only the one whose name matches is tapped.
            if (((TextView) row.findViewById(R.id.familyname)).getText().toString().equals(familyName)) {
                row.findViewById(R.id.linearlayout).performClick();
            }
        }
        SpeciesActivity species = Accounts.next(family, SpeciesActivity.class);
        GridView grid = species.findViewById(R.id.gridView1);
        // Grid cells appear only once the grid is laid out, so wait for the first one. Callers
        // count or search the cells straight after.
        AppRunner.waitUntil(() -> grid.getChildCount() > 0);
        return species;
    }

    /** The species grid of the family, then a tap on the species' plate. */
    private static SpeciesDetailActivty detail(String familyName, String speciesName) {
        SpeciesActivity species = speciesGrid(familyName);
        GridView grid = species.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The species name on each cell picks which plate to tap. That tap starts
            // SpeciesDetailActivty for the species.
            if (((TextView) grid.getChildAt(i).findViewById(R.id.image_name)).getText().toString().equals(speciesName)) {
                grid.getChildAt(i).findViewById(R.id.linearlayout).performClick();
            }
        }
        return Accounts.next(species, SpeciesDetailActivty.class);
    }

    private static View currentPage(SpeciesDetailActivty detail) {
        ViewPager species = detail.findViewById(R.id.viewpager);
        SpeciesDetailActivty.SectionsPagerAdapter pages = (SpeciesDetailActivty.SectionsPagerAdapter) species.getAdapter();
        // getFragment can return null until the pager has created the fragment for its current
        // item, so wait before reading that fragment's view.
        AppRunner.waitUntil(() -> pages.getFragment(species.getCurrentItem()) != null);
        return pages.getFragment(species.getCurrentItem()).getView();
    }

    private static ImageView galleryImage(ViewPager gallery, int position) {
        // instantiateItem returns the fragment the adapter already holds for that position, or
        // creates it. Its view holds the gallery image.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) gallery.getAdapter()).instantiateItem(gallery, position);
        return page.getView().findViewById(R.id.imageView1);
    }

    /** The viewer intent AudioAsync starts, and the call it copied out of the expansion file. */
    private static void assertPlays(SpeciesDetailActivty detail, String call) throws Exception {
        // The viewer starts some time after the tap. peek polls without taking the intent, which
        // stays queued for getNextStartedActivity.
        AppRunner.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("audio/mpeg", viewer.getType());
        // The content URI must point at newmans_audio.mp3 in the app's external audio folder, the
        // same file compared below.
        assertEquals("content://com.ads.newmansbirdsofsouthernafrica_lite.provider/external_files/audio/newmans_audio.mp3",
                viewer.getData().toString());
        File copied = new File(detail.getExternalFilesDir("audio"), "newmans_audio.mp3");
        // The expected bytes come from the sample call under audio/species/calls/. For example,
        // the duet test expects 0300/0393, so a copy of the wrong recording fails here.
        assertArrayEquals(Files.readAllBytes(new File(SAMPLE + "audio/species/calls/" + call + ".mp3").toPath()),
                Files.readAllBytes(copied.toPath()));
    }

    /**
     * Waits for Picasso to put the image into the view, then compares its colour with the sample
     * file's (every sample image is one colour of its own). Robolectric keeps the pixels of the
     * decoded bitmap, not of the resized copy, so the copy is traced back to it.
     */
    static void assertShows(String path, ImageView view) {
        // The expected colour is decoded straight from the sample folder, not from the expansion
        // file.
        Bitmap file = BitmapFactory.decodeFile(SAMPLE + path);
        // Any drawable that is not Picasso's own PicassoDrawable is not the loaded image yet, so
        // wait for that class by its simple name.
        AppRunner.waitUntil(() -> view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Follow the created-from chain back to the first decoded bitmap. For example, a scaled
        // copy of a scaled copy goes back two steps.
        while (shadowOf(shown).getCreatedFromBitmap() != null) {
            shown = shadowOf(shown).getCreatedFromBitmap();
        }
        // The image path serves as the failure message. The pixels are compared as hex strings, so
        // a mismatch prints readable ARGB values.
        assertEquals(path, Integer.toHexString(file.getPixel(file.getWidth() / 2, file.getHeight() / 2)),
                Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }
}
