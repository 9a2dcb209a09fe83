/*
 * Shows the bird families for one group picked in a spinner, narrowed by four filter popups
 * (region, colour, location, size), plus a second panel that lists every species of those
 * families. The popup choices are saved in the "MyPrefs" SharedPreferences store. Each pick saves
 * its menu item id, with 0 meaning All, then queries Database.getFamilyData with the current group
 * and stored size. It then either pushes the rows into the SpeciesFamilyAdapter already on the
 * RecyclerView or swaps in the no-result image. updateBirdList then rebuilds the species panel
 * from the same query and shows its row count against 975. checkFilter, run on every resume,
 * rebuilds menu checks, icons and the "no filters" checkbox from the saved ids, so stored state
 * rather than in-memory menus decides what is shown.
 */
package com.rennevel.newmans.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Adapter.FilterSpeciesAdapter;
import com.rennevel.newmans.Adapter.SpeciesFamilyAdapter;
import com.rennevel.newmans.Models.FilterSpeciesData;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.CustomAlertDialog;
import com.rennevel.newmans.Utility.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single screen whose state is split between view visibility, a few cached fields and the
 * "MyPrefs" store. Most handlers follow one pattern: save a filter id, re-query familylist, then
 * either refresh the existing family adapter or show the no-result image, and finally call
 * updateBirdList so the species panel matches.
 */
public class FamilyActivity extends AppCompatActivity  {
    /**
     * Log tag; in the shown code it is only used by the colour popup's log lines.
     */
    private String TAG = "FamilyActivity";
    /**
     * Set to this instance in onCreate before any adapter is built, then passed to both adapters
     * as their context and tested for null before each adapter refresh.
     */
    public static FamilyActivity familyActivity;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Rows from database.getFamilyData, one HashMap per family, read by key "familyName". Every
     * filter handler overwrites it, so it always holds the most recent query and never a merged
     * result.
     */
    private ArrayList<HashMap> familylist = null;
    SharedPreferences sharedpreferences;
    /**
     * The four filter icons swap between active and inactive drawables to show whether a filter is
     * set. noResult takes the place of the family list whenever a query returns null or no rows.
     */
    ImageView colorBasedAnimal, sizeBasedAnimal, locationBasedAnimal, regionBasedAnimal,noResult;
    /**
     * Border colour code from the "borderColorCode" intent extra; it is passed only to the
     * SpeciesFamilyAdapter constructor.
     */
    private String borderColor;
    /**
     * Colour code from the "colorCode" intent extra, passed alongside borderColor when a new
     * SpeciesFamilyAdapter is built.
     */
    private String colorname;
    ImageView back, moreInfo;
    /**
     * One PopupMenu per filter icon. The icon click listeners read these fields each time, so
     * updateFamilyFilters can swap in freshly inflated menus without re-attaching listeners.
     */
    private PopupMenu locationBasedPopup, sizeBasedPopup, regionBasedpopup, colorBasedpopup;
    CheckBox checkBox;
    /**
     * Menu item ids loaded from prefs by checkFilter; 0 means the All item, and any other value
     * must be an item id of the matching popup menu.
     */
    int regionItemId = 0, locationItemId = 0, sizeItemId = 0, colorItemId = 0;
    /**
     * The four *Allselected flags start from intent extras and are flipped by the popups.
     * spinnerFirstTime makes the first spinner selection build the family adapter and every later
     * one only refresh it.
     */
    boolean regionAllselected = true, locationAllselected = true, colorAllselected = true, sizeAllselected = true, spinnerFirstTime = true;
    Spinner spinner;
    Database database;
    /**
     * The group name used as the first argument of every family query. It starts empty, is
     * replaced by the "regionName" intent extra and later by each spinner pick from
     * database.getMajorgroupList().
     */
    private String regionName = "";

    private ImageView filter;
    private RecyclerView rvFilter;
    /**
     * Built empty at field set-up so updateBirdList can call setterMethod on it even before the
     * filter button has ever been pressed; the filter click replaces it with an adapter bound to
     * rvFilter.
     */
    private FilterSpeciesAdapter filterSpeciesAdapter = new FilterSpeciesAdapter();
    private TextView tvImgCount;
    /**
     * Species rows for the filter panel, rebuilt from scratch by the filter click and by
     * updateBirdList. Its size is the number shown before " / 975".
     */
    private List<FilterSpeciesData> filterSpeciesDataList;
    /**
     * Scratch holder; a fresh instance is created for every species row, so rows already in the
     * list are never changed afterwards.
     */
    private FilterSpeciesData filterSpeciesData;
    /**
     * Hand-off field: each caller stores one family's species names here right before calling
     * updateSpeciesFilterList, which reads it. Calling that method without setting this first
     * would reuse the previous family's names.
     */
    private List<String> speciesNameList;
    /**
     * Card that frames the filter panel and its count. It is hidden at start and shown only while
     * there are species rows or the panel is open.
     */
    private CardView cardView;

    /**
     * Uses the same Slide transition, entering from the right edge, for both the enter and exit of
     * this window, with its length taken from the anim_duration_long integer resource.
     */
    private void setupWindowAnimations() {
        // Window Slide transitions exist only from API 21, so older devices skip this and get the
        // default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            slide.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }
    }

    /**
     * Runs after onCreate, so the popups and views that checkFilter touches already exist. The
     * order matters: checkFilter restores state first, then the location icon is corrected for
     * GPS, then the species panel is rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the four saved ids and syncs the checkbox, menu checks and icons, so filters
        // changed while this screen was hidden take effect on return.
        checkFilter();
        // With GPS off the location icon is greyed out and made unclickable so its popup cannot
        // open. With GPS on it shows active only if a location id is stored, for example an
        // R.id.thirty value gives location_active and 0 gives location_inactive.
        if (new CustomAlertDialog().checkGPS(this)) {
            locationBasedAnimal.setImageResource(locationItemId != 0 ? R.drawable.location_active : R.drawable.location_inactive);
            locationBasedAnimal.setClickable(true);
        } else {
            locationBasedAnimal.setImageResource(R.drawable.location_disabled);
            locationBasedAnimal.setClickable(false);
        }
        // Rebuilds the species panel from the current group and stored size, so its count matches
        // the restored filters.
        updateBirdList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first closes the species panel if it is open, returning to whichever of the family list
     * or the no-result image applies; only when the panel is already closed does the activity
     * itself go back.
     */
    @Override
    public void onBackPressed() {
        if (rvFilter.getVisibility() == View.VISIBLE) {
            rvFilter.setVisibility(View.GONE);
            // noResult is hidden while the panel is shown by the filter click, so this test is
            // true only when the panel was reached another way. In that case the card is hidden
            // instead of the list being restored.
            if (noResult.getVisibility()==View.VISIBLE){
                noResult.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            }else {
                noResult.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
            }
            // The filter icon goes back to inactive in both cases, since the panel is now closed.
            filter.setImageResource(R.drawable.filter_inactive);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Lays out the screen, reads the launch extras, builds the four popups and wires every click
     * handler. It then fills the spinner, whose first selection event builds the family adapter.
     * Views, prefs and the database must be ready before any handler can fire, which is why
     * initViews and getSharedPreferences come before the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById only finds views once the layout is
        // set.
        setContentView(R.layout.activity_species_family);
        // Published before any adapter or handler uses it as a context.
        familyActivity = this;
        setupWindowAnimations();
        // Also creates the Database instance that the spinner setup below depends on.
        initViews();
        setSupportActionBar(toolbar);
        // Same store and mode as checkFilter and every popup use, so all of them read and write
        // the same saved filter ids.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Each flag defaults to true, meaning All, when the launching intent carries no such
        // extra.
        regionAllselected = getIntent().getBooleanExtra("regionAllSelect", true);
        locationAllselected = getIntent().getBooleanExtra("locationAllSelect", true);
        colorAllselected = getIntent().getBooleanExtra("colorAllSelect", true);
        sizeAllselected = getIntent().getBooleanExtra("sizeAllSelect", true);
        // The incoming group name; the spinner is later set to this entry, and it is the key for
        // the first family query.
        regionName = getIntent().getStringExtra("regionName");
        Log.e("REGIONNAME", regionName);
        // Colour and border codes are kept only to pass into the SpeciesFamilyAdapter constructor.
        colorname = getIntent().getStringExtra("colorCode");
        borderColor = getIntent().getStringExtra("borderColorCode");
        // Builds the four popups now so the icon click listeners below, and checkFilter in
        // onResume, always have a menu to act on.
        locationBasedPopupMenu(locationBasedAnimal);
        sizeBasedPopupMenu(sizeBasedAnimal);
        colorBasedPopupMenu(colorBasedAnimal);
        regionBasedPopupMenu(regionBasedAnimal);

        // Filter button: opens the species panel if needed and rebuilds its rows from a fresh
        // family query using the stored size.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches views only when the family list or the no-result image is showing;
                // pressing again while the panel is open skips the switch but still rebuilds the
                // rows.
                if (recyclerView.getVisibility() == View.VISIBLE||noResult.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    noResult.setVisibility(View.GONE);
                    rvFilter.setVisibility(View.VISIBLE);
                    filter.setImageResource(R.drawable.filter_active);
                    cardView.setVisibility(View.VISIBLE);
                }
                // A missing sizeItemId counts as 0, the All size, so the first query after a reset
                // uses no size limit.
                int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                familylist = database.getFamilyData(regionName, sizeVal);
                filterSpeciesDataList = new ArrayList<>();
                // For each family the species names for that family and size are fetched and
                // appended. For example, families with 4, 2 and 5 species give 11 rows, each with
                // image count "0".
                if (familylist!=null) {
                    for (int i = 0; i < familylist.size(); i++) {
                        String familyName = familylist.get(i).get("familyName").toString();
                        speciesNameList = new ArrayList<>();
                        speciesNameList = database.getSpeciesName(familyName, sizeVal);
                        updateSpeciesFilterList(familyName);
                    }
                }else {
                    recyclerView.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                    rvFilter.setVisibility(View.GONE);
                    filter.setImageResource(R.drawable.filter_inactive);
                    cardView.setVisibility(View.GONE);
                }
                // A new layout manager and adapter are attached on every press, so the panel
                // always shows this press's list rather than the field-initialised adapter.
                rvFilter.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                filterSpeciesAdapter = new FilterSpeciesAdapter(familyActivity, filterSpeciesDataList);
                rvFilter.setAdapter(filterSpeciesAdapter);
                // The count is the number of species rows against the fixed figure 975; the 11-row
                // example shows "11 / 975", and the empty case shows "0 / 975".
                tvImgCount.setText(filterSpeciesDataList.size() + " / 975");
            }
        });
        // The checkbox stands for "no filters". Checking it clears all four filters here and on
        // the home screen. Unchecking is refused, so only a popup choosing a specific item can
        // clear it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset order matters: updateFamilyFilters writes the zeroed ids to prefs before
                // HomeActivity is told to update, and updateBirdList then rebuilds the panel from
                // those zeroed values.
                if (checkBox.isChecked()) {
                    updateFamilyFilters();
                    HomeActivity.homeActivity.updateHomeFiters();
                    updateBirdList();
                } else {
                    Toast.makeText(familyActivity, R.string.please_select_any_filter, Toast.LENGTH_LONG).show();
                    checkBox.setChecked(true);
                }
            }
        });


        // Goes through onBackPressed so the toolbar back icon also closes the species panel before
        // leaving.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each icon shows whatever popup its field holds at the moment of the click, including
        // menus rebuilt by updateFamilyFilters.
        locationBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationBasedPopup.show();
            }
        });
        sizeBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeBasedPopup.show();
            }
        });
        regionBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionBasedpopup.show();
            }
        });
        colorBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorBasedpopup.show();
            }
        });
        // Group spinner. Every selection, including the one caused by setSelection during setup,
        // stores the chosen text as regionName and re-queries families with the stored size.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The item text itself, taken from getMajorgroupList, becomes the group name
                // passed to the database.
                regionName = parent.getItemAtPosition(pos).toString();
                Log.e("SpinnerSelectedItem", "" + regionName);
                int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                familylist = database.getFamilyData(regionName, sizeVal);
                // The first selection builds the family list's adapter with the colour codes from
                // the intent. Later selections reuse that adapter through setterMethod, so those
                // codes are set only once.
                if (spinnerFirstTime) {
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    SpeciesFamilyAdapter mAdapter = new SpeciesFamilyAdapter(familyActivity,
                            familylist, regionName, colorname, borderColor);
                    recyclerView.setAdapter(mAdapter);
                    // Cleared only after the adapter is attached, so later events take the refresh
                    // path below.
                    spinnerFirstTime = false;
                } else {
                    // A refresh needs rows, a non-empty group name and the live instance;
                    // otherwise the no-result image replaces the list.
                    if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                        if (noResult.getVisibility() == View.VISIBLE) {
                            noResult.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // If the spinner never received an adapter, which happens when the group
                        // list is empty or no group name came in, this is null and the refresh is
                        // skipped.
                        SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                        if (mAdapter != null) {
                            mAdapter.setterMethod(familyActivity, familylist, regionName);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (noResult.getVisibility() == View.GONE) {
                            noResult.setImageResource(R.drawable.noresult);
                            noResult.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner gets entries only when the database returns groups and a non-blank group
        // name came in; otherwise it stays empty, no selection event fires and the family list
        // never gets an adapter.
        List<String> majorgroup = database.getMajorgroupList();
        if (majorgroup != null && majorgroup.size() > 0) {
            if (regionName != null && regionName.trim().length() > 0) {
                // Position of the incoming group in the list, used below to pre-select it.
                int index = majorgroup.indexOf(regionName);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_item, majorgroup) {

                    // Sets the bundled font on the closed spinner's view. It requires the
                    // spinner_item layout's root to be a TextView, or the cast fails.
                    @NonNull
                    @Override
                    public View getView(int position, View convertView,
                                        @NonNull ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        // The typeface is loaded from assets again on every call, for each visible
                        // row.
                        Typeface externalFont = Typeface.createFromAsset(getAssets(),"font/opensansreg.ttf");
                        ((TextView) v).setTypeface(externalFont);
                        return v;
                    }

                    // Same font for the open dropdown rows, which come from spinner_dropdown_item
                    // and must also be TextViews.
                    @Override
                    public View getDropDownView(int position, View convertView,
                                                @NonNull ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        Typeface externalFont = Typeface.createFromAsset(getAssets(),"font/opensansreg.ttf");
                        ((TextView) v).setTypeface(externalFont);
                        return v;
                    }

                };
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // Selecting the incoming group triggers onItemSelected, which is where the family
                // adapter is first built.
                spinner.setSelection(index);
            }
        }
    }


    /**
     * Appends one panel row per name in speciesNameList, tagged with familyName and an image count
     * of "0". It expects both speciesNameList and filterSpeciesDataList to be set by the caller;
     * it adds and never clears.
     */
    private void updateSpeciesFilterList(String familyName) {
        for (int k = 0; k < speciesNameList.size(); k++) {
            String specieseName = speciesNameList.get(k);
            filterSpeciesData = new FilterSpeciesData();
            filterSpeciesData.setFamilyName(familyName);
            filterSpeciesData.setSpeciesName(specieseName);
            // Every row starts with an image count of "0"; nothing in this class changes it
            // afterwards.
            filterSpeciesData.setImageCount(String.valueOf(0));
            filterSpeciesDataList.add(filterSpeciesData);
        }
    }

    /**
     * Clears every filter. Icons go inactive, the popups are rebuilt so none keeps a checked item,
     * all four ids are saved as 0 with ColorName "All" and province 17, and the family list is
     * re-queried without a size limit.
     */
    public void updateFamilyFilters() {
        // Checks the box directly so a call from outside the checkbox handler also shows the "no
        // filters" state.
        checkBox.setChecked(true);
        regionBasedAnimal.setImageResource(R.drawable.region_inactive);
        colorBasedAnimal.setImageResource(R.drawable.color_inactive);
        sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
        locationBasedAnimal.setImageResource(R.drawable.location_inactive);
        // Fresh popups replace the old ones, dropping their checked items. onResume's checkFilter
        // later marks the All items from the zeroed prefs.
        locationBasedPopupMenu(locationBasedAnimal);
        sizeBasedPopupMenu(sizeBasedAnimal);
        colorBasedPopupMenu(colorBasedAnimal);
        regionBasedPopupMenu(regionBasedAnimal);
        // These are the same keys and values the popups' All items write, so a later checkFilter
        // reads exactly the same state as four separate All picks.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("sizeItemId", 0);
        editor.putInt("locationItemId", 0);
        editor.putInt("colorItemId", 0);
        editor.putInt("regionItemId", 0);
        editor.putString("ColorName", "All");
        // 17 is the province value the region popup's All item saves; specific regions save 0 to
        // 16.
        editor.putInt("province", 17);
        editor.apply();
        // apply() updates the in-memory prefs at once, so this read already returns the 0 just
        // written.
        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
        familylist = database.getFamilyData(regionName, sizeVal);
        // Same refresh-or-no-result step used throughout; the live family adapter must already
        // exist for a refresh to happen.
        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
            if (noResult.getVisibility() == View.VISIBLE) {
                noResult.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
            if (mAdapter != null) {
                mAdapter.setterMethod(familyActivity, familylist, regionName);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (noResult.getVisibility() == View.GONE) {
                noResult.setImageResource(R.drawable.noresult);
                noResult.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the family list from scratch with a new SpeciesFamilyAdapter carrying the current
     * group and colour codes, instead of refreshing the existing adapter.
     */
    public void loadOnResume() {
        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
        familylist = database.getFamilyData(regionName, sizeVal);
        // Attaching a new layout manager and adapter discards the old ones, so scroll position is
        // reset.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        SpeciesFamilyAdapter mAdapter = new SpeciesFamilyAdapter(familyActivity,
                familylist, regionName, colorname, borderColor);
        recyclerView.setAdapter(mAdapter);
        // The count is rewritten only when the last-built species list has rows; if it is null or
        // empty the previous text stays.
        if (filterSpeciesDataList != null) {
            if (!filterSpeciesDataList.isEmpty()) {
                tvImgCount.setText("" + filterSpeciesDataList.size() + " / 975");
            }
        }
    }


    /**
     * Loads the four saved ids into fields, then sets the checkbox and each popup's checked item
     * and icon from them. Each non-zero id must belong to its popup's menu, because findItem is
     * chained straight into setChecked.
     */
    private void checkFilter() {
        // Re-fetched on every call, so it works even if called before onCreate's own fetch.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        regionItemId = sharedpreferences.getInt("regionItemId", 0);
        locationItemId = sharedpreferences.getInt("locationItemId", 0);
        sizeItemId = sharedpreferences.getInt("sizeItemId", 0);
        colorItemId = sharedpreferences.getInt("colorItemId", 0);
        // The checkbox is checked only when all four ids are 0. One stored filter, such as a
        // sizeItemId of R.id.small, leaves it unchecked.
        if (sizeItemId == 0 && regionItemId == 0 && colorItemId == 0 && locationItemId == 0) {
            if (!checkBox.isChecked())
                checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A stored region id checks that exact region item; 0 checks the All item. The icon
        // follows the same split.
        if (regionItemId != 0) {
            regionBasedpopup.getMenu().findItem(regionItemId).setChecked(true);
            regionBasedAnimal.setImageResource(R.drawable.region_active);
        } else {
            regionBasedpopup.getMenu().findItem(R.id.all).setChecked(true);
            regionBasedAnimal.setImageResource(R.drawable.region_inactive);
        }
        if (colorItemId != 0) {
            colorBasedpopup.getMenu().findItem(colorItemId).setChecked(true);
            colorBasedAnimal.setImageResource(R.drawable.color_active);
        } else {
            colorBasedpopup.getMenu().findItem(R.id.all).setChecked(true);
            colorBasedAnimal.setImageResource(R.drawable.color_inactive);
        }
        // Here the icon is set before the menu item, unlike region and colour; the result is the
        // same.
        if (sizeItemId != 0) {
            sizeBasedAnimal.setImageResource(R.drawable.size_active);
            sizeBasedPopup.getMenu().findItem(sizeItemId).setChecked(true);
        } else {
            sizeBasedPopup.getMenu().findItem(R.id.all).setChecked(true);
            sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
        }
        // A stored location id marks the icon active here.
        if (locationItemId != 0) {
            locationBasedAnimal.setImageResource(R.drawable.location_active);
            locationBasedPopup.getMenu().findItem(locationItemId).setChecked(true);
        } else {
            // With no location id only the All item is checked and the icon is left alone;
            // onResume sets it right after, based on GPS.
            locationBasedPopup.getMenu().findItem(R.id.all).setChecked(true);
        }
    }


    /**
     * Looks up every view the handlers use and creates the Database on the application context, so
     * it does not depend on this activity's lifetime.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        colorBasedAnimal = findViewById(R.id.color);
        sizeBasedAnimal = findViewById(R.id.size);
        locationBasedAnimal = findViewById(R.id.location);
        regionBasedAnimal = findViewById(R.id.region);
        spinner = findViewById(R.id.spinner);
        back = findViewById(R.id.back);
        checkBox = findViewById(R.id.checkbox);
        database = new Database(getApplicationContext());
        noResult = findViewById(R.id.no_result);

        filter = findViewById(R.id.filter);
        rvFilter = findViewById(R.id.rv_filter);
        tvImgCount = findViewById(R.id.tv_image_count);
        cardView = findViewById(R.id.card);
        // The card starts hidden and is shown only once the species panel has rows or is opened.
        cardView.setVisibility(View.GONE);

    }

    /**
     * Inflates the overflow menu handled by onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.family_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Most items open OptionsDetailsActivity with an "option" key selecting the content and a
     * "title" for its header. The life-list item opens LifelistActivity or LoginActivity,
     * depending on the saved "loginStatus". Every path returns true, including ids not listed, so
     * the superclass handler is never called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("onOptionsItemSelected", "onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.feedback) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("option", "contactus");
            in.putExtra("title", "Feedback/Contact Us");
            startActivity(in);
            return true;
        } else if (id == R.id.how_to_use_this_app) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("option", "howtouseapp");
            in.putExtra("title", "How to use this app");
            startActivity(in);
            finish();
            return true;
        } else if (id == R.id.identifying_birds) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("option", "identifyingbirds");
            in.putExtra("title", "Identifying birds");
            startActivity(in);
            return true;
        } else if (id == R.id.distribution_maps) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("title", "Distribution maps");
            in.putExtra("option", "distributionmaps");
            startActivity(in);
            return true;
        } else if (id == R.id.habitats) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("option", "habitats");
            in.putExtra("title", "Habitats");
            startActivity(in);
            return true;
        } else if (id == R.id.status_of_species) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("option", "statusofthespecies");
            in.putExtra("title", "Status of Species");
            startActivity(in);
            return true;
        } else if (id == R.id.acknowledgements) {
            Intent in = new Intent(this, OptionsDetailsActivity.class);
            in.putExtra("title", "Copyright and Acknowledgement");
            in.putExtra("option", "copyright");
            startActivity(in);
            return true;
        } else if (id == R.id.bird_info) {
            new ConnectionDetector(this);
            if (sharedpreferences.getBoolean("loginStatus", false)) {
                Intent intent = new Intent(this, LifelistActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                // Tells the login screen which screen started it.
                intent.putExtra("activityName", "FamilyActivity");
                startActivity(intent);
            }
            return true;
        }
        return true;
    }

    /**
     * Builds the region popup. Each specific region, when not already checked, is marked, turns
     * the icon active and saves its R.id as regionItemId together with a province index (0 to 16
     * down the items, 17 for All). It then re-queries families with the current group and stored
     * size and unchecks the "no filters" box. Every branch ends with updateBirdList, even when the
     * item was already checked.
     */
    private void regionBasedPopupMenu(final ImageView regionBasedAnimal) {
        // Anchored to the region icon; the listener below is bound to this menu instance only, so
        // rebuilding the popup also rebuilds the listener.
        regionBasedpopup = new PopupMenu(this, regionBasedAnimal);
        regionBasedpopup.getMenuInflater().inflate(R.menu.region_popup, regionBasedpopup.getMenu());
        regionBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.eastern_cape) {
                    // eastern_cape item. The isChecked guard means picking the already-checked
                    // region saves nothing and skips the family query, but the species panel is
                    // still rebuilt below.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        regionAllselected = false;
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        // apply() puts the new id into the in-memory prefs at once, so the size
                        // read and the query that follow see a consistent store even before the
                        // disk write ends.
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.eastern_cape);
                        // Province 0 pairs with the eastern_cape item.
                        editor.putInt("province", 0);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        // The query arguments are the spinner's group name and the stored size;
                        // the region pick itself reaches the store before this call.
                        familylist = database.getFamilyData(regionName, sizeVal);
                        // Rows, a group name and the live instance are all needed to refresh;
                        // otherwise the list is swapped for the no-result image.
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is the one built by the first spinner selection; if none
                            // exists, the refresh is skipped.
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // A specific region means a filter is now set, so the "no filters" box is
                        // cleared.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    // Runs whether or not the item was already checked, so the species panel and
                    // its count always match the latest query.
                    updateBirdList();
                    return true;
                } else if (id == R.id.free_state) {
                    // free_state item, saved with province 1. Already-checked picks skip straight
                    // to the panel rebuild.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.free_state);
                        editor.putInt("province", 1);
                        editor.apply();
                        // The stored size is read after apply(), so it reflects any size chosen
                        // earlier and not reset since.
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.gauteng) {
                    // gauteng item, saved with province 2; same save, query and refresh steps as
                    // the other regions.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.gauteng);
                        editor.putInt("province", 2);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        // An empty or null result shows the no-result image only if it is not
                        // already visible, so repeated empty results change nothing.
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.kwazulu_natal) {
                    // kwazulu_natal item, saved with province 3.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.kwazulu_natal);
                        editor.putInt("province", 3);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.limpopo) {
                    // limpopo item, saved with province 4.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.limpopo);
                        editor.putInt("province", 4);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Unchecks the box only if it is checked, keeping the "no filters" state
                        // off while this region is active.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.mpumalanga) {
                    // mpumalanga item, saved with province 5.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.mpumalanga);
                        editor.putInt("province", 5);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.north_west) {
                    // north_west item, saved with province 6.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.north_west);
                        editor.putInt("province", 6);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.northern_cape) {
                    // northern_cape item, saved with province 7.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.northern_cape);
                        editor.putInt("province", 7);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.western_cape) {
                    // western_cape item, saved with province 8, the last of the 0 to 8 run before
                    // the neighbouring-country items.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.western_cape);
                        editor.putInt("province", 8);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.angola) {
                    // angola item, saved with province 9.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.angola);
                        editor.putInt("province", 9);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.botswana) {
                    // botswana item, saved with province 10.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.botswana);
                        editor.putInt("province", 10);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.lesotho) {
                    // lesotho item, saved with province 11.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.lesotho);
                        editor.putInt("province", 11);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.mozambique) {
                    // mozambique item, saved with province 12.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.mozambique);
                        editor.putInt("province", 12);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.namibia) {
                    // namibia item, saved with province 13.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.namibia);
                        editor.putInt("province", 13);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.swaziland) {
                    // swaziland item, saved with province 14.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.swaziland);
                        editor.putInt("province", 14);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.zambia) {
                    // zambia item, saved with province 15.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.zambia);
                        editor.putInt("province", 15);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.zimbabwe) {
                    // zimbabwe item, saved with province 16, the last specific region before All's
                    // 17.
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.zimbabwe);
                        editor.putInt("province", 16);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.all) {
                    // All item: clears regionItemId to 0 with province 17, re-queries, greys the
                    // icon and re-checks the "no filters" box only if the other three ids are also
                    // 0. This branch has no early return and falls through to the final return
                    // true.
                    if (!item.isChecked()) {
                        regionAllselected = true;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", 0);
                        editor.putInt("province", 17);
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // The icon goes inactive only after the query and refresh, but before the
                        // checkbox test.
                        regionBasedAnimal.setImageResource(R.drawable.region_inactive);
                        // Re-read after apply(), so region is 0 here; for example a stored
                        // colorItemId of R.id.grey_plumage keeps the box unchecked.
                        int region = sharedpreferences.getInt("regionItemId", 0);
                        int color = sharedpreferences.getInt("colorItemId", 0);
                        int loc = sharedpreferences.getInt("locationItemId", 0);
                        int size = sharedpreferences.getInt("sizeItemId", 0);
                        if (region == 0 && color == 0 && loc == 0 && size == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                    }
                    updateBirdList();
                } else {
                    HomeActivity.homeActivity.loadAdapter();
                }
                return true;
            }
        });
    }

    /**
     * Builds the colour popup. Each specific colour, when not already checked, is marked, turns
     * the icon active and saves its R.id as colorItemId plus the item's title as ColorName. It
     * then re-queries families with the current group and stored size and unchecks the "no
     * filters" box; updateBirdList runs on every pick. ids not matched by any branch do nothing
     * but return true.
     */
    private void colorBasedPopupMenu(final ImageView colorBasedAnimal) {
        colorBasedpopup = new PopupMenu(this, colorBasedAnimal);
        colorBasedpopup.getMenuInflater().inflate(R.menu.color_popup, colorBasedpopup.getMenu());
        colorBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.black_plumage) {
                    // black_plumage item. The guard skips saving and querying when this colour is
                    // already checked, while updateBirdList below still runs.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        colorAllselected = false;
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        // The saved ColorName is the menu item's displayed title, so it follows
                        // the text in color_popup rather than a fixed key.
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        // The query takes only the group name and stored size; the colour id and
                        // name are already in the store when it runs.
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // A colour pick counts as an active filter, so the "no filters" box is
                        // cleared.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.black_white_plumage) {
                    // black_white_plumage item; its title becomes ColorName.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_white_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.grey_plumage) {
                    // grey_plumage item; saved as colorItemId with its title as ColorName.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.grey_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.white_plumage) {
                    // white_plumage item; same save, query and refresh steps as the other colours.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.white_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.blue_plumage) {
                    // blue_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.blue_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.red_plumage) {
                    // red_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.red_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.red_or_pink_bill) {
                    // red_or_pink_bill item, which sits in the colour menu and is stored under the
                    // same colorItemId key.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.red_or_pink_bill);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.orange_plumage) {
                    // orange_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.orange_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.yellow_plumage) {
                    // yellow_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.yellow_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.green_olive_plumage) {
                    // green_olive_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.green_olive_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.purple_plumage) {
                    // purple_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.purple_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.rufous_plumage) {
                    // rufous_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.rufous_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.dark_brown_plumage) {
                    // dark_brown_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.dark_brown_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.light_brown_plumage) {
                    // light_brown_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.light_brown_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.speckled_motted_plumage) {
                    // speckled_motted_plumage item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.speckled_motted_plumage);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.collars_breast_bands) {
                    // collars_breast_bands item, another marking entry stored under colorItemId.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.collars_breast_bands);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.crest_head_plums) {
                    // crest_head_plums item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.crest_head_plums);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.underwing_white_bodies) {
                    // underwing_white_bodies item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.underwing_white_bodies);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.black_white_underwings) {
                    // black_white_underwings item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_white_underwings);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }

                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.black_gray_underwings) {
                    // black_gray_underwings item.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_gray_underwings);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;

                } else if (id == R.id.barred_underparts) {
                    // barred_underparts item, the last specific colour before All.
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.barred_underparts);
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.apply();
                        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
                        familylist = database.getFamilyData(regionName, sizeVal);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.all) {
                    // All item: saves colorItemId 0 and ColorName "All", the same pair
                    // updateFamilyFilters writes, and greys the icon before querying.
                    if (!item.isChecked()) {
                        colorAllselected = true;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        Log.e(TAG, "onMenuItemClick: colorSelected :- ALL");
                        Log.e(TAG, "onMenuItemClick: colorSelected :-" + "All");
                        editor.putInt("colorItemId", 0);
                        editor.putString("ColorName", "All");
                        editor.apply();
                        // All four ids are read after apply(), so color is 0 here and the checkbox
                        // test depends only on the other three.
                        int region = sharedpreferences.getInt("regionItemId", 0);
                        int color = sharedpreferences.getInt("colorItemId", 0);
                        int locations = sharedpreferences.getInt("locationItemId", 0);
                        int size = sharedpreferences.getInt("sizeItemId", 0);
                        // Uses the size read just above as the query's size argument, the same
                        // stored value the other branches read.
                        familylist = database.getFamilyData(regionName, size);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Example: region 0, color 0, location 0 and a stored R.id.large size
                        // leave the box unchecked; it is re-checked only when size is also 0.
                        if (region == 0 && color == 0 && locations == 0 && size == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                    }
                    // The home screen reloads its adapter even when All was already checked,
                    // before the species panel is rebuilt.
                    HomeActivity.homeActivity.loadAdapter();
                    updateBirdList();
                }
                return true;
            }
        });
    }

    /**
     * Location popup. "thirty" and "hundred" store their R.id as locationItemId, and "All" stores
     * 0. Every family query here passes 0, and getFamilyData reads the stored location and size
     * itself.
     */
    private void locationBasedPopupMenu(final ImageView locationBasedAnimal) {
        // Anchored to the location icon, which onResume makes unclickable while GPS is off, so
        // this menu can then only be reached through code.
        locationBasedPopup = new PopupMenu(this, locationBasedAnimal);
        locationBasedPopup.getMenuInflater().inflate(R.menu.location_popup, locationBasedPopup.getMenu());
        locationBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // thirty item. The save and checkbox change are guarded by isChecked, but the
                // family query and refresh below run on every pick, even a repeated one.
                if (id == R.id.thirty) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        locationAllselected = false;
                        locationBasedAnimal.setImageResource(R.drawable.location_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", R.id.thirty);
                        editor.apply();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                    }
                    // Runs outside the isChecked guard, so reselecting the checked item still
                    // re-queries and refreshes the family list.
                    familylist = database.getFamilyData(regionName, 0);
                    if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                        if (noResult.getVisibility() == View.VISIBLE) {
                            noResult.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                        if (mAdapter != null) {
                            mAdapter.setterMethod(familyActivity, familylist, regionName);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (noResult.getVisibility() == View.GONE) {
                            noResult.setImageResource(R.drawable.noresult);
                            noResult.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.hundred) {
                    // hundred item. Here the query and refresh sit inside the guard, so a repeated
                    // pick only rebuilds the species panel below.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        locationAllselected = false;
                        locationBasedAnimal.setImageResource(R.drawable.location_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", R.id.hundred);
                        editor.apply();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                        // The query needs the location id already stored, which is why apply()
                        // comes first.
                        familylist = database.getFamilyData(regionName, 0);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.all) {
                    // All item: clears locationItemId and greys the icon, then re-checks the "no
                    // filters" box before querying if every saved id is 0.
                    if (!item.isChecked()) {
                        locationAllselected = true;
                        item.setChecked(true);
                        locationBasedAnimal.setImageResource(R.drawable.location_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", 0);
                        editor.apply();
                        // Read after apply(), so locations is 0 here; one stored region, colour or
                        // size id keeps the box unchecked.
                        int region = sharedpreferences.getInt("regionItemId", 0);
                        int color = sharedpreferences.getInt("colorItemId", 0);
                        int locations = sharedpreferences.getInt("locationItemId", 0);
                        int size = sharedpreferences.getInt("sizeItemId", 0);
                        if (region == 0 && color == 0 && locations == 0 && size == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                        familylist = database.getFamilyData(regionName, 0);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // As with the other All items, the home screen reloads its adapter even when
                    // All was already checked.
                    HomeActivity.homeActivity.loadAdapter();
                    updateBirdList();
                }
                return true;
            }
        });
    }


    /**
     * Builds the size popup. small, medium and large each save their R.id as sizeItemId and pass
     * that same id straight into the family query. All saves 0, queries with 0 and re-checks the
     * "no filters" box if every id is 0. Each pick, repeated or not, ends with updateBirdList.
     */
    private void sizeBasedPopupMenu(final ImageView sizeBasedAnimal) {
        sizeBasedPopup = new PopupMenu(this, sizeBasedAnimal);
        sizeBasedPopup.getMenuInflater().inflate(R.menu.size_popup, sizeBasedPopup.getMenu());
        sizeBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // small item. The value passed to the query equals the one just saved, so this
                // query matches what later calls reading sizeItemId will send.
                if (id == R.id.small) {
                    if (!item.isChecked()) {
                        sizeAllselected = false;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.small);
                        editor.apply();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                        // R.id.small is passed directly instead of being re-read from prefs; both
                        // give the same value after the apply above.
                        familylist = database.getFamilyData(regionName, R.id.small);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.medium) {
                    // medium item, saved and queried with R.id.medium.
                    if (!item.isChecked()) {
                        sizeAllselected = false;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.medium);
                        editor.apply();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                        // Same id as just saved, so updateBirdList below queries with the same
                        // size.
                        familylist = database.getFamilyData(regionName, R.id.medium);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.large) {
                    // large item, saved and queried with R.id.large; the icon is set before the
                    // item is checked, which gives the same result as the other order.
                    if (!item.isChecked()) {
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        item.setChecked(true);
                        sizeAllselected = false;
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.large);
                        editor.apply();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        }
                        // Uses R.id.large as the size argument, matching the stored sizeItemId.
                        familylist = database.getFamilyData(regionName, R.id.large);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    updateBirdList();
                    return true;
                } else if (id == R.id.all) {
                    // All item: sizeItemId becomes 0, so the following query and every later read
                    // of the key use no size limit.
                    if (!item.isChecked()) {
                        sizeAllselected = true;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", 0);
                        editor.apply();
                        // Explicit 0 matches the value just stored under sizeItemId.
                        familylist = database.getFamilyData(regionName, 0);
                        if (familylist != null && familylist.size() > 0 && regionName != null && regionName.length() > 0 && familyActivity != null) {
                            if (noResult.getVisibility() == View.VISIBLE) {
                                noResult.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            SpeciesFamilyAdapter mAdapter = (SpeciesFamilyAdapter) recyclerView.getAdapter();
                            if (mAdapter != null) {
                                mAdapter.setterMethod(familyActivity, familylist, regionName);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (noResult.getVisibility() == View.GONE) {
                                noResult.setImageResource(R.drawable.noresult);
                                noResult.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // The "no filters" test comes after the refresh here, unlike the location
                        // All item; the checkbox ends up the same either way.
                        int region = sharedpreferences.getInt("regionItemId", 0);
                        int color = sharedpreferences.getInt("colorItemId", 0);
                        int locations = sharedpreferences.getInt("locationItemId", 0);
                        int size = sharedpreferences.getInt("sizeItemId", 0);
                        if (region == 0 && color == 0 && locations == 0 && size == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);

                        }
                    }
                    // The home screen reload runs even if All was already checked, then the panel
                    // is rebuilt.
                    HomeActivity.homeActivity.loadAdapter();
                    updateBirdList();
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the species panel rows from a fresh family query using the current group and stored
     * size, then pushes them into the shared filter adapter. Unlike the filter button, it neither
     * opens the panel nor builds a new adapter, so the panel's visibility is left as the caller
     * set it.
     */
    private void updateBirdList() {
        // Same stored size the popups and spinner use, so the panel and the family list come from
        // the same query.
        int sizeVal = sharedpreferences.getInt("sizeItemId", 0);
        familylist = database.getFamilyData(regionName, sizeVal);
        // A new list each time, so rows from an earlier call never carry over.
        filterSpeciesDataList = new ArrayList<>();
        // Requires at least one family; a null or empty result takes the else branch.
        if (familylist!=null&&familylist.size()>0) {
            for (int i = 0; i < familylist.size(); i++) {
                String familyName = familylist.get(i).get("familyName").toString();
                speciesNameList = new ArrayList<>();
                speciesNameList = database.getSpeciesName(familyName, sizeVal);
                // speciesNameList is set on the previous line because updateSpeciesFilterList
                // reads it rather than taking it as a parameter.
                updateSpeciesFilterList(familyName);
                // The card is shown once any family is found; for example two families with 3 and
                // 1 species give 4 rows and a visible card.
                cardView.setVisibility(View.VISIBLE);
            }
        }else {
            recyclerView.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
            rvFilter.setVisibility(View.GONE);
            filter.setImageResource(R.drawable.filter_inactive);
            cardView.setVisibility(View.GONE);
        }
        // Updates whichever filter adapter the field holds: the empty one from field set-up, or
        // the one the filter button attached to rvFilter.
        filterSpeciesAdapter.setterMethod(filterSpeciesDataList);
        filterSpeciesAdapter.notifyDataSetChanged();
        // The count changes only for a non-empty list; the 4-row example shows "4 / 975", while an
        // empty list leaves the old text inside the now hidden card.
        if (filterSpeciesDataList != null) {
            if (filterSpeciesDataList.size() > 0) {
                tvImgCount.setText("" + filterSpeciesDataList.size() + " / 975");
            }
        }
    }
}
