/*
 * These tests check the info pages behind the options menu. They open the home, family, species,
 * species-detail and info screens with the extras their callers send. On each screen they trigger
 * every menu entry in PAGES, open the started OptionsDetailsActivity and check its option extra,
 * title and loaded asset URL. Other tests check that the title hides on scroll and that the
 * contact page's script calls reach annotated methods on the object registered as "Android". The
 * helpers page, open, web and asset carry the Robolectric setup and asset reading that all tests
 * share.
 */
package com.rennevel.newmans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rennevel.newmans.Activity.FamilyActivity;
import com.rennevel.newmans.Activity.HomeActivity;
import com.rennevel.newmans.Activity.OptionsDetailsActivity;
import com.rennevel.newmans.Activity.SpeciesActivity;
import com.rennevel.newmans.Activity.SpeciesDetailActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Maps each menu item id to the option name the screen must send. That name is also the asset
     * file stem, so R.id.habitats must load habitats.html. A LinkedHashMap keeps insertion order,
     * so a failure always shows up on the same item first.
     */
    private static final Map<Integer, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put(R.id.feedback, "contactus");
        PAGES.put(R.id.how_to_use_this_app, "howtouseapp");
        PAGES.put(R.id.identifying_birds, "identifyingbirds");
        PAGES.put(R.id.distribution_maps, "distributionmaps");
        PAGES.put(R.id.habitats, "habitats");
        PAGES.put(R.id.status_of_species, "statusofthespecies");
        PAGES.put(R.id.acknowledgements, "copyright");
    }

    @Test
    public void everyScreensMenuOpensItsPageAndTitle() throws Exception {
        HomeActivity home = AppRunner.startFromLauncher();
        // each screen opened with the extras its caller sends
        Intent family = new Intent(home, FamilyActivity.class).putExtra("regionName", "Birds of Prey")
                .putExtra("colorCode", "#F3DDBF").putExtra("borderColorCode", "#8B5A2B");
        Intent species = new Intent(home, SpeciesActivity.class).putExtra("familyName", "Owls")
                .putExtra("regionName", "Birds of Prey").putExtra("colorName", "#F3DDBF").putExtra("borderColor", "#8B5A2B");
        Intent detail = new Intent(home, SpeciesDetailActivty.class).putExtra("activityName", "familyDetailActivity")
                .putExtra("speciesName", "Cape Eagle-Owl").putExtra("familyName", "Owls");
        // The info page is opened directly and then put in the screen list as well, so its own
        // menu is checked like the others.
        Activity info = page("contactus", "Feedback/Contact Us");
        for (Activity screen : Arrays.asList(home, open(FamilyActivity.class, family), open(SpeciesActivity.class, species),
                open(SpeciesDetailActivty.class, detail), info)) {
            Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
            for (Map.Entry<Integer, String> item : PAGES.entrySet()) {
                // performIdentifierAction returns true only if the menu handled the item, so an
                // entry missing from a screen's menu fails here.
                assertTrue(menu.performIdentifierAction(item.getKey(), 0));
                // getNextStartedActivity removes the intent it returns, so each pass of the loop
                // sees only the intent started by its own item.
                Intent started = shadowOf(screen).getNextStartedActivity();
                assertEquals(OptionsDetailsActivity.class.getName(), started.getComponent().getClassName());
                String option = started.getStringExtra("option");
                // The message holds the screen and the item's title, so a failure names the screen
                // and entry that sent the wrong option.
                assertEquals(screen + " " + menu.findItem(item.getKey()).getTitle(), item.getValue(), option);
                // The started intent is opened as a new activity, which checks that the receiving
                // screen accepts exactly the extras the menu sent.
                Activity shown = open(OptionsDetailsActivity.class, started);
                assertEquals("file:///android_asset/" + option + ".html", shadowOf(web(shown)).getLastLoadedUrl());
                // asset throws if no such file exists in the APK assets, so this also proves the
                // page is shipped and not just requested.
                assertTrue(asset(shown, option).contains("<h1>"));
                assertEquals(started.getStringExtra("title"), ((TextView) shown.findViewById(R.id.title)).getText().toString());
            }
        }
        // the page menu replaces the page on screen
        assertTrue(info.isFinishing());
    }

    @Test
    public void titleHidesWhenThePageScrolls() {
        Activity info = page("habitats", "Habitats");
        View title = info.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // One scroll of 200 pixels down is enough to hide the title, which starts out visible.
        web(info).scrollTo(0, 200);
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void contactLinksStartTheirIntentsThroughTheBridge() throws Exception {
        Activity info = page("contactus", "Feedback/Contact Us");
        // Returns the object the activity registered as the JavaScript interface named "Android",
        // the name the page's script calls.
        Object bridge = shadowOf(web(info)).getJavascriptInterface("Android");
        // every Android.method('arg') call the page makes, made as the page's script would
        Map<String, Intent> started = new HashMap<>();
        // Group 1 is the method name and group 2 is the raw argument text up to the first closing
        // parenthesis. An argument that itself contains ")" would be cut short.
        Matcher call = Pattern.compile("Android\\.(\\w+)\\(([^)]*)\\)").matcher(asset(info, "contactus"));
        while (call.find()) {
            // Quotes are stripped and the text is split on commas, so m('a', 'b') gives ["a",
            // "b"]. Empty parentheses give no arguments, not one empty string.
            String[] args = call.group(2).isEmpty() ? new String[0] : call.group(2).replace("'", "").split(",\\s*");
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            // Every argument is treated as a String. getMethod throws NoSuchMethodException if no
            // public method has that name and arity, and the test fails.
            Method method = bridge.getClass().getMethod(call.group(1), types);
            // WebView exposes only methods carrying @JavascriptInterface to page scripts, so a
            // callable method without it would be dead in the page.
            assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
            method.invoke(bridge, (Object[]) args);
            // The map is keyed by method name, so repeated calls to one method leave only the last
            // intent. The check for 3 therefore counts distinct methods.
            started.put(call.group(1), shadowOf(info).getNextStartedActivity());
        }
        assertEquals(3, started.size());
        Intent browser = started.get("openWebBrowser");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/", browser.getDataString());
        // The outer intent started for this call carries the mail intent in EXTRA_INTENT, so the
        // test unwraps it before checking the mailto data.
        Intent mail = started.get("openShareIntent").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().getSchemeSpecificPart().startsWith("feedback@example.org?subject="));
        Intent share = started.get("sendEmailIntent").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
    }

    /** An info page opened with the extras every options menu sends. */
    private static Activity page(String option, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionsDetailsActivity.class);
        return open(OptionsDetailsActivity.class, intent.putExtra("option", option).putExtra("title", title));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView web(Activity info) {
        return info.findViewById(R.id.webView1);
    }

    private static String asset(Activity activity, String option) throws IOException {
        try (InputStream in = activity.getAssets().open(option + ".html"); Scanner text = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw NoSuchElementException.
            return text.useDelimiter("\\A").next();
        }
    }
}
