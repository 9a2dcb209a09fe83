/*
 * Robolectric tests of the species detail screen, which is opened the way the species grid opens
 * it. Each test starts the app through AppRunner.startFromLauncher. The open helper calls
 * Accounts.openSpecies and then idles the main looper, so work posted during setup finishes before
 * anything is checked. The tests find pages by the text of their species_name view, find links by
 * the exact text a ClickableSpan covers, and read dialogs through the latest dialog that
 * Robolectric recorded. After any click that changes the page, idle() must run before the pager or
 * spinner is read.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeciesDetailTest {

    @Test
    public void pagerSpinnerAndArrowsMoveTogetherOverTheFamily() {
        // The pager holds the whole family, three owls, and opens on the chosen species, which is
        // last at index 2.
        SpeciesDetailActivty detail = open(AppRunner.startFromLauncher(), "Pearl-spotted Owlet", "Owls");
        ViewPager pager = detail.findViewById(R.id.viewpager);
        Spinner spinner = detail.findViewById(R.id.spinner);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Pearl-spotted Owlet", spinner.getSelectedItem());
        // the last species dims its own right arrow, not another page's
        View owlet = page(pager, "Pearl-spotted Owlet");
        // An alpha of 0.3 marks a dimmed arrow; a delta of 0 makes the float comparison exact.
        assertEquals(0.3f, owlet.findViewById(R.id.right_arrow).getAlpha(), 0f);
        assertEquals(1f, page(pager, "Cape Eagle-Owl").findViewById(R.id.right_arrow).getAlpha(), 0f);

        // The click's effect is posted to the main looper, so idle() must run before the pager and
        // spinner are read.
        owlet.findViewById(R.id.left_arrow).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Cape Eagle-Owl", spinner.getSelectedItem());
        // From index 1 the right arrow goes back to 2, and the spinner position follows the pager.
        page(pager, "Cape Eagle-Owl").findViewById(R.id.right_arrow).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, spinner.getSelectedItemPosition());

        // Driving the spinner must move the pager the other way; at index 0 the first species dims
        // its own left arrow.
        spinner.setSelection(0);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0.3f, page(pager, "Spotted Eagle-Owl").findViewById(R.id.left_arrow).getAlpha(), 0f);
    }

    @Test
    public void pageShowsNamesStatusDescriptionAndTheirDialogs() {
        SpeciesDetailActivty detail = open(AppRunner.startFromLauncher(), "Eastern Imperial Eagle", "Eagles and Kites");
        View eagle = page(detail.findViewById(R.id.viewpager), "Eastern Imperial Eagle");
        assertEquals("Aquila heliaca", text(eagle, R.id.scientific_name));
        assertEquals("Keiserarend", text(eagle, R.id.affrikaans_name));
        // status "M V": each code opens its definition
        eagle.findViewById(R.id.species_status_value1).performClick();
        assertEquals(detail.getString(R.string.migrant), dialogText(R.id.family_description));
        eagle.findViewById(R.id.species_status_value2).performClick();
        assertEquals(detail.getString(R.string.vagrant), dialogText(R.id.family_description));

        TextView description = eagle.findViewById(R.id.description);
        assertTrue(description.getText().toString().startsWith("A Palearctic vagrant"));
        // trim() lets the description end with whitespace after its size range.
        assertTrue(description.getText().toString().trim().endsWith("72-83 cm"));
        // Calling the span's onClick directly stands in for a tap on that word.
        link(description, "Palearctic").onClick(description);
        // A glossary link reuses the family dialog layout, with "Definition" in the title view and
        // the definition as its body.
        assertEquals("Definition", dialogText(R.id.family_name));
        assertTrue(dialogText(R.id.family_description).startsWith("The region made up of Europe"));

        eagle.findViewById(R.id.family_name).performClick();
        assertEquals("Eagles and Kites", dialogText(R.id.family_name));
        assertTrue(dialogText(R.id.family_description).startsWith("Accipitridae."));

        // text between asterisks is italic
        Spanned owl = (Spanned) ((TextView) page(open(detail, "Cape Eagle-Owl", "Owls").findViewById(R.id.viewpager),
                "Cape Eagle-Owl").findViewById(R.id.description)).getText();
        // All italic runs are joined; getting exactly "Bubo africanus" shows the asterisks are not
        // inside any italic span.
        String italics = "";
        for (StyleSpan span : owl.getSpans(0, owl.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.ITALIC) {
                italics += owl.subSequence(owl.getSpanStart(span), owl.getSpanEnd(span));
            }
        }
        assertEquals("Bubo africanus", italics);
    }

    @Test
    public void speciesLinkOpensThatSpeciesOnlyWhenInThisEdition() {
        SpeciesDetailActivty detail = open(AppRunner.startFromLauncher(), "Eastern Imperial Eagle", "Eagles and Kites");
        TextView description = page(detail.findViewById(R.id.viewpager), "Eastern Imperial Eagle").findViewById(R.id.description);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // kite activity from that intent itself.
        link(description, "Yellow-billed Kite").onClick(description);
        Intent next = shadowOf(detail).getNextStartedActivity();
        SpeciesDetailActivty kite = Robolectric.buildActivity(SpeciesDetailActivty.class, next).setup().get();
        ViewPager kitePager = kite.findViewById(R.id.viewpager);
        // A species opened from a link gets a pager with only its own page, not its family's.
        assertEquals(1, kitePager.getAdapter().getCount());
        assertEquals("Yellow-billed Kite", text(page(kitePager, "Yellow-billed Kite"), R.id.species_name));

        // African Wood Owl is not in this edition's data: the upgrade dialog, nothing opens
        SpeciesDetailActivty owlet = open(detail, "Pearl-spotted Owlet", "Owls");
        TextView owletText = page(owlet.findViewById(R.id.viewpager), "Pearl-spotted Owlet").findViewById(R.id.description);
        // This link text shows that the species is linked, but its tap produces an upgrade message
        // instead of an intent, so getNextStartedActivity stays null.
        link(owletText, "African Wood Owl").onClick(owletText);
        assertTrue(dialogText(android.R.id.message).startsWith("African Wood Owl " + owlet.getString(R.string.upgradeToFullVersion)));
        assertNull(shadowOf(owlet).getNextStartedActivity());
    }

    /** Opens the detail as the species grid does when a plate is tapped. */
    private static SpeciesDetailActivty open(Activity from, String species, String family) {
        // open() goes through a different activity each time, and detail is reused as the starting
        // activity for later opens.
        SpeciesDetailActivty detail = Accounts.openSpecies(from, species, family);
        idle();
        return detail;
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task that falls due
        // within it, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Scans only the pager's current children, so a page not yet created is reported as missing
     * rather than built.
     */
    private static View page(ViewPager pager, String species) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.species_name).equals(species)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + species);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException when the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ClickableSpan link(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        // Returns the first span whose covered text equals the word exactly, so a partial or
        // case-different match fails.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                return span;
            }
        }
        throw new AssertionError("no link " + word);
    }

    private static String dialogText(int id) {
        // Only the most recent dialog is read; asserting that it is showing makes a dialog that
        // has already closed fail the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
