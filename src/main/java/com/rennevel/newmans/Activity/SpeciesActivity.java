/*
 * Shows the species of one bird family as a grid of plate images, with a spinner to switch family
 * and four popup filters (region, color, location, size) whose choices are stored in the "MyPrefs"
 * preferences. Each family switch or filter change starts a MyAsyncTask, which reads species rows
 * and plate images from Database off the UI thread and swaps the result into SpeciesListHashMap
 * for FamilyDetailAdapter. The filter icon replaces the grid with a RecyclerView list of species
 * names and a count. onResume calls checkFilter to re-sync icons, popups and the "no filter"
 * checkbox from the stored ids. Each filter click also asks HomeActivity and FamilyActivity to
 * reload.
 */
package com.rennevel.newmans.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevel.newmans.Adapter.FilterSpeciesAdapter;
import com.rennevel.newmans.Models.FilterSpeciesData;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.CustomAlertDialog;
import com.rennevel.newmans.Utility.Database;
import com.rennevel.newmans.Utility.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects the starting intent to carry familyName, colorName and borderColor, and optionally
 * regionName. Every filter click and the checkbox reset dereference HomeActivity.homeActivity and
 * FamilyActivity.familyActivity, so both static references must be set whenever this screen is
 * open, or the click throws after the preferences are already written.
 */
public class SpeciesActivity extends AppCompatActivity {

    public String TAG = "SpeciesActivity";
    /**
     * Family currently shown. It is set from the intent, then replaced by each spinner selection.
     * Every MyAsyncTask started later, the filter list built on the filter icon click and the cell
     * click intent all read the value current at the moment they run, not the value when the
     * screen opened.
     */
    public String familyName;
    ImageView back;
    ImageView regionBasedAnimal;
    ImageView sizeBasedAnimal;
    ImageView locationBasedAnimal;
    ImageView colorBasedAnimal;
    CheckBox checkBox;
    Spinner spinner;
    /**
     * Rows shown by the grid, each a map with the keys PlateImage and SpeciesName. Only
     * onPostExecute assigns it, replacing the whole list at once. FamilyDetailAdapter reads this
     * field directly on every call rather than keeping its own copy, so notifyDataSetChanged alone
     * is enough to show a new list.
     */
    public ArrayList<HashMap> SpeciesListHashMap;
    /**
     * Holds the filter state. regionItemId, locationItemId, sizeItemId and colorItemId each store
     * the menu item resource id of the chosen entry, with 0 meaning All. The region popup also
     * writes a province index and the color popup writes ColorName, and the checkbox reset writes
     * all of these back to their All values.
     */
    SharedPreferences sharedpreferences;

    private ImageView filterImage;
    private Context context;
    private RecyclerView rvFilter;
    private ImageView noResult;
    private TextView tvImgCount;
    private CardView cardView;

    /**
     * Each popup is rebuilt by its *PopupMenu method, which replaces the instance held here. The
     * checked item of each menu is the visible filter state, so checkFilter and the show calls
     * must always use the current instance.
     */
    private PopupMenu locationBasedPopup;
    private PopupMenu sizeBasedPopup;
    private PopupMenu regionBasedpopup;
    private PopupMenu colorBasedpopup;

    /**
     * Read from the intent only when extras exist and left null otherwise. It is passed once to
     * getFamilyData in onCreate to build the spinner's family list.
     */
    String regionName;
    /**
     * Copies of the stored ids, refreshed by checkFilter on each onResume. onResume then reads
     * locationItemId to pick the active or inactive location icon.
     */
    int regionItemId = 0;
    int locationItemId = 0;
    int sizeItemId = 0;
    int colorItemId = 0;
    boolean regionAllselected = true;
    boolean locationAllselected = true;
    boolean colorAllselected = true;
    boolean sizeAllselected = true;
    /**
     * True until the first non-empty result arrives. onPostExecute creates the grid adapter at
     * that point and afterwards only notifies it, so the grid keeps a single adapter for the life
     * of the screen.
     */
    boolean isFirstLoad = true;

    /**
     * Raw rows returned by getSpeciesData, each with plateImage and speciesName entries. Written
     * by doInBackground on each run and read only there, while building the grid rows.
     */
    private ArrayList<HashMap<String, String>> imageDataList = null;

    GridView gridView;
    Database database;
    /**
     * Starts as an adapter from the no-arg constructor that no view displays. The filter icon
     * click replaces it with one bound to rvFilter. onPostExecute pushes each new filter list into
     * whichever instance is current at that moment.
     */
    private FilterSpeciesAdapter filterListAdapter = new FilterSpeciesAdapter();

    /**
     * Color strings taken from the intent. FamilyDetailAdapter passes both to Color.parseColor for
     * every cell, so they must be in a form it accepts, for example "#3366CC".
     */
    private String colorName,borderColor;
    /**
     * List behind the filter RecyclerView and the count text. It is null until the filter icon is
     * clicked or a MyAsyncTask finishes, and each of those replaces it with a new list.
     */
    private List<FilterSpeciesData> filterSpeciesDataList;



    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setSupportActionBar and the popup builders, since it assigns
        // the toolbar and the four ImageView anchors they take; calling them first would pass null
        // views.
        setContentView(R.layout.activity_family_detail);
        context=this;
        initViews();
        setSupportActionBar(toolbar);
        // The preferences are obtained here, before any listener or task that reads them can fire;
        // checkFilter in onResume also depends on this field being set.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // All four popups are built before onResume runs, because checkFilter looks up items in
        // their menus and would fail on a null popup.
        locationBasedPopupMenu(locationBasedAnimal);
        sizeBasedPopupMenu(sizeBasedAnimal);
        colorBasedPopupMenu(colorBasedAnimal);
        regionBasedPopupMenu(regionBasedAnimal);
        // The intent's family name picks the spinner's starting selection further down and is the
        // family loaded first.
        familyName = getIntent().getStringExtra("familyName");
        Log.e("familyName", familyName);
        colorName=getIntent().getStringExtra("colorName");
        borderColor=getIntent().getStringExtra("borderColor");

        // The listener runs after the click has already toggled the box, so isChecked reports the
        // new state the user just chose.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box clears every filter: all icons go inactive, the four popups are
                // rebuilt from their menu resources so the items checked earlier are dropped, and
                // the stored ids return to 0 with ColorName "All" and province 17, the same values
                // each popup's All item writes.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    regionBasedAnimal.setImageResource(R.drawable.region_inactive);
                    colorBasedAnimal.setImageResource(R.drawable.color_inactive);
                    sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
                    locationBasedAnimal.setImageResource(R.drawable.location_inactive);

                    locationBasedPopupMenu(locationBasedAnimal);
                    sizeBasedPopupMenu(sizeBasedAnimal);
                    colorBasedPopupMenu(colorBasedAnimal);
                    regionBasedPopupMenu(regionBasedAnimal);


                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("sizeItemId", 0);
                    editor.putInt("locationItemId", 0);
                    editor.putInt("colorItemId", 0);
                    editor.putInt("regionItemId", 0);

                    editor.putString("ColorName", "All");
                    editor.putInt("province", 17);
                    // apply writes to disk in the background, but the in-memory preferences
                    // already hold the zeros, so the refresh calls and the task started below read
                    // the cleared values.
                    editor.apply();
                    // Home and Family screens are told to re-read the cleared filters before this
                    // screen reloads its own grid.
                    HomeActivity.homeActivity.updateHomeFiters();
                    FamilyActivity.familyActivity.updateFamilyFilters();
                    new MyAsyncTask().execute(familyName);

                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_select_any_filter, Toast.LENGTH_LONG).show();
                    checkBox.setChecked(true);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onResume turns off clickability of this icon when GPS is off, which keeps this popup
        // from opening until GPS is on again.
        locationBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationBasedPopup.show();

            }
        });

        sizeBasedAnimal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sizeBasedPopup.show();
            }
        });

        regionBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionBasedpopup.show();
            }
        });

        colorBasedAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorBasedpopup.show();
            }
        });


        // Families offered in the spinner, taken from the familyName entry of each row that
        // getFamilyData returns.
        final List<String> famillist = new ArrayList<>();


        if (getIntent().getExtras() != null) {
            regionName = getIntent().getStringExtra("regionName");
        }
        // The family query receives the intent's region and the size id stored at this moment; the
        // list is built once here and is not rebuilt when filters change later on this screen.
        int sizefilter = sharedpreferences.getInt("sizeItemId", 0);

        ArrayList familyDataList = database.getFamilyData(regionName, sizefilter);
        for (int i = 0; i < familyDataList.size(); i++) {
            HashMap hashMap = (HashMap) familyDataList.get(i);
            // toString throws if a row lacks a familyName entry, so every row from getFamilyData
            // must carry that key.
            famillist.add(hashMap.get("familyName").toString());
        }
        // Creating adapter for spinner for catogory
        ArrayAdapter<String> adapterCatogory = new ArrayAdapter<String>(this, R.layout.spinner_item, famillist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The font is loaded from assets on every call, for the closed spinner view and
                // for each dropdown row alike.
                Typeface externalFont = Typeface.createFromAsset(getAssets(), "font/opensansreg.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(getAssets(), "font/opensansreg.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;


            }
        };
        adapterCatogory.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapterCatogory);
        // The intent's family is found by exact string match in the list built above, so a name
        // that differs in case or spacing is not found.
        int position = famillist.indexOf(familyName);
        spinner.setSelection(position);

        // No other code in onCreate or onResume starts a MyAsyncTask, so the grid's first load
        // comes through this listener when the spinner reports its selection; each later pick
        // stores the new family and reloads the grid for it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                familyName = parent.getItemAtPosition(position).toString();
                Log.e("SpinnerSelectedItem", familyName);
                new MyAsyncTask().execute(familyName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switches to the species list view. The list is rebuilt here on the UI thread for the
        // current family, and a new adapter replaces filterListAdapter so that later task results
        // update this attached instance.
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvFilter.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                filterImage.setImageResource(R.drawable.filter_active);
                cardView.setVisibility(View.VISIBLE);
                filterSpeciesDataList = updateSpeciesFilterList(familyName);
                // A family with no species shows the no-result image instead of an empty list and
                // hides the card.
                if (filterSpeciesDataList.size() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                    rvFilter.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                } else {
                    noResult.setVisibility(View.GONE);
                    rvFilter.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    rvFilter.setHasFixedSize(true);
                    rvFilter.setLayoutManager(new LinearLayoutManager(context));
                    // A new adapter is made on each click with the list just built; the layout
                    // manager is also set again each time.
                    filterListAdapter = new FilterSpeciesAdapter(getApplicationContext(), filterSpeciesDataList);
                    rvFilter.setAdapter(filterListAdapter);
                    // The count shows the list size before a fixed total; for example, 12 species
                    // give the text "12 / 975".
                    tvImgCount.setText(filterSpeciesDataList.size() + " / " + "975");
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // checkFilter needs the popups built in onCreate and re-reads the stored ids on each
        // return to this screen, so the icons and menus match the preferences.
        checkFilter();

        // The location icon is set here rather than in checkFilter: with GPS on it reflects
        // locationItemId, and with GPS off it shows the disabled image and stops taking clicks,
        // whatever location filter is stored.
        if(new CustomAlertDialog().checkGPS(this)) {
            locationBasedAnimal.setImageResource(locationItemId != 0 ? R.drawable.location_active : R.drawable.location_inactive);
            locationBasedAnimal.setClickable(true);
        } else {
            locationBasedAnimal.setImageResource(R.drawable.location_disabled);
            locationBasedAnimal.setClickable(false);
        }
        // The count is refreshed only for a non-empty list, so a null or empty list leaves the
        // previous text in place.
        if (!(filterSpeciesDataList == null || filterSpeciesDataList.isEmpty())){
            tvImgCount.setText(filterSpeciesDataList.size() + " / " + "975");

        }

    }

    @Override
    public void onBackPressed() {
        // While the filter list is shown, back returns to the grid and resets the filter icon
        // instead of closing the screen; a second back then leaves.
        if (rvFilter.getVisibility() == View.VISIBLE) {
            rvFilter.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            filterImage.setImageResource(R.drawable.filter_inactive);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the four stored filter ids into the fields. It then syncs the UI: the "no filter"
     * checkbox is checked only when all four ids are 0. Any popup item whose id is non-zero is
     * checked and its icon set active; a filter at 0 checks its "All" item and its icon goes back
     * to inactive (onResume sets the location icon).
     */
    private void checkFilter() {
        regionItemId = sharedpreferences.getInt("regionItemId", 0);
        locationItemId = sharedpreferences.getInt("locationItemId", 0);
        sizeItemId = sharedpreferences.getInt("sizeItemId", 0);
        colorItemId = sharedpreferences.getInt("colorItemId", 0);
        // Example: with only sizeItemId set to R.id.small, the box is unchecked, the size icon
        // goes active and the other three menus check their All item.
        if (sizeItemId == 0 && regionItemId == 0 && colorItemId == 0 && locationItemId == 0) {
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
        } else
            checkBox.setChecked(false);
        if (regionItemId != 0) {
            // findItem returns null unless the stored value is an item id in this popup's menu, so
            // the stored regionItemId must come from region_popup.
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

        if (sizeItemId != 0) {
            sizeBasedAnimal.setImageResource(R.drawable.size_active);
            sizeBasedPopup.getMenu().findItem(sizeItemId).setChecked(true);
        } else {
            sizeBasedPopup.getMenu().findItem(R.id.all).setChecked(true);
            sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
        }
        if (locationItemId != 0) {
            locationBasedAnimal.setImageResource(R.drawable.location_active);
            locationBasedPopup.getMenu().findItem(locationItemId).setChecked(true);
        } else {
            // The location icon is not touched in this branch; onResume sets it right after this
            // method returns.
            locationBasedPopup.getMenu().findItem(R.id.all).setChecked(true);
        }


    }

    /**
     * Builds a fresh region popup anchored on the given icon. A click on an item not yet checked
     * checks it, stores its resource id as regionItemId with a province index from 0 to 16 (All
     * stores 0 and 17), updates the icon and checkbox, and starts a reload. Clicking the item that
     * is already checked changes nothing here but still triggers the Home and Family refresh at
     * the end.
     */
    private void regionBasedPopupMenu(ImageView view) {
        regionBasedpopup = new PopupMenu(this, view);
        MenuInflater inflater = regionBasedpopup.getMenuInflater();
        inflater.inflate(R.menu.region_popup, regionBasedpopup.getMenu());
        regionBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {


                // Each branch runs the same steps; only the resource id and the province index
                // differ. Example: Gauteng stores R.id.gauteng as regionItemId and 2 as province.
                int id = item.getItemId();
                if (id == R.id.eastern_cape) {

                    // This guard keeps a re-pick of the current region from rewriting the
                    // preferences or starting another reload.
                    if (!item.isChecked()) {

                        item.setChecked(true);
                        regionAllselected = false;
                        regionBasedAnimal.setImageResource(R.drawable.region_active);

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.eastern_cape);
                        editor.putInt("province", 0);
                        // commit returns only after the write, so the task started below and the
                        // screens refreshed at the end see the new region.
                        editor.commit();

                        // Choosing any specific region clears the "no filter" checkbox, since a
                        // filter is now active.
                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.free_state) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.free_state);
                        editor.putInt("province", 1);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.gauteng) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.gauteng);
                        editor.putInt("province", 2);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.kwazulu_natal) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.kwazulu_natal);
                        editor.putInt("province", 3);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.limpopo) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.limpopo);
                        editor.putInt("province", 4);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.mpumalanga) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.mpumalanga);
                        editor.putInt("province", 5);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.north_west) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.north_west);
                        editor.putInt("province", 6);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.northern_cape) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.northern_cape);
                        editor.putInt("province", 7);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.western_cape) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.western_cape);
                        editor.putInt("province", 8);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.angola) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.angola);
                        editor.putInt("province", 9);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.botswana) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.botswana);
                        editor.putInt("province", 10);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.lesotho) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.lesotho);
                        editor.putInt("province", 11);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.mozambique) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.mozambique);
                        editor.putInt("province", 12);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.namibia) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.namibia);
                        editor.putInt("province", 13);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.swaziland) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.swaziland);
                        editor.putInt("province", 14);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.zambia) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.zambia);
                        editor.putInt("province", 15);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.zimbabwe) {
                    if (!item.isChecked()) {
                        regionBasedAnimal.setImageResource(R.drawable.region_active);
                        regionAllselected = false;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", R.id.zimbabwe);
                        editor.putInt("province", 16);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.all) {
                    if (!item.isChecked()) {
                        regionAllselected = true;
                        item.setChecked(true);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("regionItemId", 0);
                        editor.putInt("province", 17);
                        editor.commit();
                        regionBasedAnimal.setImageResource(R.drawable.region_inactive);
                        int regionfilter = sharedpreferences.getInt("regionItemId", 0);
                        int colorfilter = sharedpreferences.getInt("colorItemId", 0);
                        int locationfilter = sharedpreferences.getInt("locationItemId", 0);
                        int sizefilter = sharedpreferences.getInt("sizeItemId", 0);
                        new MyAsyncTask().execute(familyName);
                        if (regionfilter == 0 && colorfilter == 0 && locationfilter == 0 && sizefilter == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                    }
                }
                // Runs after every item click, including clicks that changed nothing, so the Home
                // and Family screens reload either way.
                HomeActivity.homeActivity.loadAdapter();
                FamilyActivity.familyActivity.loadOnResume();
                return true;

            }
        });
    }

    /**
     * Same flow as the region popup, but it stores colorItemId and the clicked item's title as
     * ColorName instead of a province index; its All item stores 0 and "All".
     */
    private void colorBasedPopupMenu(ImageView view) {
        colorBasedpopup = new PopupMenu(this, view);
        MenuInflater inflater = colorBasedpopup.getMenuInflater();
        inflater.inflate(R.menu.color_popup, colorBasedpopup.getMenu());
        colorBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                // Every branch differs only in the resource id; the text saved as ColorName is
                // whatever title the menu resource gives that item.
                if (id == R.id.black_plumage) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        colorAllselected = false;
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_plumage);
                        // ColorName is taken from the menu item's title at click time, so renaming
                        // an item in the menu resource changes the stored text.
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.black_white_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_white_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.grey_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.grey_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.white_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.white_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.blue_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.blue_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.red_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.red_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.red_or_pink_bill) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.red_or_pink_bill);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.orange_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.orange_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.yellow_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.yellow_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.green_olive_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.green_olive_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.purple_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.purple_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.rufous_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.rufous_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.dark_brown_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.dark_brown_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.light_brown_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.light_brown_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.speckled_motted_plumage) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.speckled_motted_plumage);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.collars_breast_bands) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.collars_breast_bands);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.crest_head_plums) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.crest_head_plums);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.underwing_white_bodies) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.underwing_white_bodies);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.black_white_underwings) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_white_underwings);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.black_gray_underwings) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.black_gray_underwings);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.barred_underparts) {
                    if (!item.isChecked()) {
                        colorAllselected = false;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", R.id.barred_underparts);
                        editor.putString("ColorName", item.getTitle().toString());
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.all) {
                    if (!item.isChecked()) {
                        colorAllselected = true;
                        item.setChecked(true);
                        colorBasedAnimal.setImageResource(R.drawable.color_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("colorItemId", 0);
                        editor.putString("ColorName", "All");
                        editor.commit();
                        new MyAsyncTask().execute(familyName);
                        int regionfilter = sharedpreferences.getInt("regionItemId", 0);
                        int colorfilter = sharedpreferences.getInt("colorItemId", 0);
                        int locationfilter = sharedpreferences.getInt("locationItemId", 0);
                        int sizefilter = sharedpreferences.getInt("sizeItemId", 0);
                        if (regionfilter == 0 && colorfilter == 0 && locationfilter == 0 && sizefilter == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                    }
                }
                // As in the region popup, both other screens reload after any click on this menu.
                HomeActivity.homeActivity.loadAdapter();
                FamilyActivity.familyActivity.loadOnResume();
                return true;

            }

        });
    }

    /**
     * Location popup with two fixed entries and All. It writes only locationItemId, and unlike the
     * other All handlers its All branch updates the checkbox before starting the reload.
     */
    private void locationBasedPopupMenu(ImageView view) {

        locationBasedPopup = new PopupMenu(this, view);
        MenuInflater inflater = locationBasedPopup.getMenuInflater();
        inflater.inflate(R.menu.location_popup, locationBasedPopup.getMenu());
        locationBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                // Only the item's resource id is stored for location; no distance or other value
                // is written alongside it.
                if (id == R.id.thirty) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        locationAllselected = false;
                        locationBasedAnimal.setImageResource(R.drawable.location_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", R.id.thirty);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.hundred) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        locationAllselected = false;
                        locationBasedAnimal.setImageResource(R.drawable.location_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", R.id.hundred);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.all) {
                    // The same all-zero check as the other popups decides whether the "no filter"
                    // box is checked again.
                    if (!item.isChecked()) {
                        locationAllselected = true;
                        item.setChecked(true);
                        locationBasedAnimal.setImageResource(R.drawable.location_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("locationItemId", 0);
                        editor.commit();
                        int regionfilter = sharedpreferences.getInt("regionItemId", 0);
                        int colorfilter = sharedpreferences.getInt("colorItemId", 0);
                        int locationfilter = sharedpreferences.getInt("locationItemId", 0);
                        int sizefilter = sharedpreferences.getInt("sizeItemId", 0);
                        if (regionfilter == 0 && colorfilter == 0 && locationfilter == 0 && sizefilter == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                        new MyAsyncTask().execute(familyName);
                    }
                }
                HomeActivity.homeActivity.loadAdapter();
                FamilyActivity.familyActivity.loadOnResume();
                return true;
            }
        });

    }

    /**
     * Size popup with small, medium, large and All. sizeItemId is the only stored id this class
     * passes to its database queries (getSpeciesData, getSpeciesName and, once in onCreate,
     * getFamilyData).
     */
    private void sizeBasedPopupMenu(ImageView view) {

        sizeBasedPopup = new PopupMenu(this, view);
        MenuInflater inflater = sizeBasedPopup.getMenuInflater();
        inflater.inflate(R.menu.size_popup, sizeBasedPopup.getMenu());
        sizeBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                // Example: picking Medium while Small is checked stores R.id.medium and reloads
                // the current family with that id.
                if (id == R.id.small) {
                    if (!item.isChecked()) {
                        sizeAllselected = false;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.small);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.medium) {
                    if (!item.isChecked()) {
                        sizeAllselected = false;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.medium);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.large) {
                    if (!item.isChecked()) {
                        sizeBasedAnimal.setImageResource(R.drawable.size_active);
                        item.setChecked(true);
                        sizeAllselected = false;
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", R.id.large);
                        editor.commit();

                        if (checkBox.isChecked())
                            checkBox.setChecked(false);
                        new MyAsyncTask().execute(familyName);
                    }
                } else if (id == R.id.all) {
                    // All stores 0 for size, then the task reloads the family with size id 0.
                    if (!item.isChecked()) {
                        sizeAllselected = true;
                        item.setChecked(true);
                        sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt("sizeItemId", 0);
                        editor.commit();
                        int regionfilter = sharedpreferences.getInt("regionItemId", 0);
                        int colorfilter = sharedpreferences.getInt("colorItemId", 0);
                        int locationfilter = sharedpreferences.getInt("locationItemId", 0);
                        int sizefilter = sharedpreferences.getInt("sizeItemId", 0);
                        new MyAsyncTask().execute(familyName);
                        if (regionfilter == 0 && colorfilter == 0 && locationfilter == 0 && sizefilter == 0) {
                            if (!checkBox.isChecked())
                                checkBox.setChecked(true);
                        }
                    }
                }
                HomeActivity.homeActivity.loadAdapter();
                FamilyActivity.familyActivity.loadOnResume();
                return true;
            }
        });
    }


    /**
     * Looks up every view the listeners and the task use and creates the Database helper with the
     * application context; it must run before anything reads these fields.
     */
    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        colorBasedAnimal = findViewById(R.id.color);
        sizeBasedAnimal = findViewById(R.id.size);
        locationBasedAnimal = findViewById(R.id.location);
        regionBasedAnimal = findViewById(R.id.region);
        gridView = findViewById(R.id.gridView1);
        spinner = findViewById(R.id.spinner);
        back = findViewById(R.id.back);
        checkBox = findViewById(R.id.checkbox);
        // The Database instance is shared by onCreate, every MyAsyncTask and
        // updateSpeciesFilterList.
        database = new Database(getApplicationContext());


        noResult = findViewById(R.id.no_result);
        rvFilter = findViewById(R.id.rv_filter);
        filterImage = findViewById(R.id.filter);
        tvImgCount = findViewById(R.id.tv_image_count);
        cardView = findViewById(R.id.card);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates family_menu, whose items onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.family_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Each info item opens OptionsDetailsActivity with an option key and a display title. Only
     * "How to use this app" also finishes this screen. The method returns true for every item,
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.e("onOptionsItemSelected", "onOptionsItemSelected");

        int id = item.getItemId();

        if (id == R.id.feedback) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("option", "contactus");
            i.putExtra("title", "Feedback/Contact Us");
            startActivity(i);
            return true;
        } else if (id == R.id.how_to_use_this_app) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("option", "howtouseapp");
            i.putExtra("title", "How to use this app");
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.identifying_birds) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("option", "identifyingbirds");
            i.putExtra("title", "Identifying birds");
            startActivity(i);
            return true;
        } else if (id == R.id.distribution_maps) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("title", "Distribution maps");
            i.putExtra("option", "distributionmaps");
            startActivity(i);
            return true;
        } else if (id == R.id.habitats) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("option", "habitats");
            i.putExtra("title", "Habitats");
            startActivity(i);
            return true;
        } else if (id == R.id.status_of_species) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("option", "statusofthespecies");
            i.putExtra("title", "Status of Species");
            startActivity(i);
            return true;
        } else if (id == R.id.acknowledgements) {
            Intent i = new Intent(this, OptionsDetailsActivity.class);
            i.putExtra("title", "Copyright and Acknowledgement");
            i.putExtra("option", "copyright");
            startActivity(i);
            return true;
        } else if (id == R.id.bird_info) {
            // The life list needs a stored loginStatus of true; without it LoginActivity opens
            // instead, told it was started from HomeActivity.
            boolean isLogin = sharedpreferences.getBoolean("loginStatus", false);
            if (!isLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("activityName", "HomeActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LifelistActivity.class);
                startActivity(intent);
                return true;
            }


        }

        return true;
    }


    /**
     * Reloads the grid for the family name passed as params[0]. Each task fills its own list in
     * doInBackground and hands it to SpeciesListHashMap on the UI thread when it is done, so the
     * grid never reads a list that is still being filled.
     */
    public class MyAsyncTask extends AsyncTask<String, Void, Void> {


        /**
         * One dialog per task, created with the task. onPreExecute shows it and onPostExecute
         * dismisses it; being non-cancelable, it blocks input until that task's load ends.
         */
        ProgressDialog dialog = new ProgressDialog(SpeciesActivity.this);

        /**
         * Built in doInBackground and handed over whole in onPostExecute. It stays empty when the
         * species query returns null, which makes onPostExecute show the no-result image.
         */
        ArrayList<HashMap> loadedList;

        /**
         * Starts as the list current when the task is created, so a null species query keeps the
         * existing filter list rather than clearing it.
         */
        List<FilterSpeciesData> loadedFilterList;

        public MyAsyncTask() {


            loadedList = new ArrayList<>();
            loadedFilterList = filterSpeciesDataList;

        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {


            // params[0] is the family name when execute was called; later spinner picks start
            // their own task. Tasks started with execute run one at a time in start order, so the
            // last one started sets the final grid.
            String familyName = params[0];
            // The size id is read when the task runs, not when it was created, so a filter saved
            // before this point is used.
            int sizefilter = sharedpreferences.getInt("sizeItemId", 0);
            imageDataList = database.getSpeciesData(familyName, sizefilter);

            ArrayList<String> plateImagePath = new ArrayList<>();

            // A null result skips both the image loading and the filter list, leaving loadedList
            // empty and loadedFilterList unchanged.
            if (imageDataList != null) {
                for (int j = 0; j < imageDataList.size(); j++) {
                    // toString throws if a row lacks plateImage, so every row must carry it.
                    plateImagePath.add(imageDataList.get(j).get("plateImage").toString());
                }


                // The returned list is read with the same index as imageDataList below, so it must
                // hold one entry per row, in row order.
                ArrayList plateImageList = Image.getPlateImageBitmap(getApplicationContext(), plateImagePath);


                for (int i = 0; i < imageDataList.size(); i++) {

                    // The keys are renamed from the database's plateImage and speciesName to
                    // PlateImage and SpeciesName, which FamilyDetailAdapter reads.
                    HashMap<String, Object> plateImageHashMap = new HashMap<String, Object>();
                    HashMap<String, String> hashMap = imageDataList.get(i);

                    plateImageHashMap.put("PlateImage", plateImageList.get(i));
                    plateImageHashMap.put("SpeciesName", hashMap.get("speciesName").toString());

                    loadedList.add(plateImageHashMap);

                }
                // Builds this task's filter list for its own family; onPostExecute makes it
                // filterSpeciesDataList and hands it to filterListAdapter.
                loadedFilterList = updateSpeciesFilterList(familyName);


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so swapping the lists here cannot overlap with the grid or
            // filter list drawing them.
            dialog.dismiss();
            SpeciesListHashMap = loadedList;
            filterSpeciesDataList = loadedFilterList;


            // The visibility checks switch views only on a change of state: an empty result hides
            // the grid, list and card and shows the no-result image; a non-empty result after an
            // empty one restores the grid.
            if (SpeciesListHashMap == null || SpeciesListHashMap.size() <= 0) {
                if (noResult.getVisibility() == View.GONE) {
                    noResult.setImageResource(R.drawable.noresult);
                    noResult.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    rvFilter.setVisibility(View.GONE);
                    filterImage.setImageResource(R.drawable.filter_inactive);
                    cardView.setVisibility(View.GONE);
                }
            } else {
                if (noResult.getVisibility() == View.VISIBLE) {
                    noResult.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    rvFilter.setVisibility(View.GONE);
                    filterImage.setImageResource(R.drawable.filter_inactive);
                    cardView.setVisibility(View.VISIBLE);
                }
                // The adapter is created only once; after that the new SpeciesListHashMap reaches
                // the grid through notifyDataSetChanged.
                if (isFirstLoad) {
                    gridView.setAdapter(new FamilyDetailAdapter(getApplicationContext()));
                    isFirstLoad = false;
                } else {
                    ((FamilyDetailAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
                // Pushes the new list into the current filter adapter, which is the unattached
                // initial one until the filter icon has been clicked.
                filterListAdapter.setterMethod(filterSpeciesDataList);
                filterListAdapter.notifyDataSetChanged();
            }
            // The count uses the same rule as onResume: only a non-empty list updates the text.
            if (!(filterSpeciesDataList == null || filterSpeciesDataList.isEmpty())) {
                tvImgCount.setText(filterSpeciesDataList.size() + " / " + "975");
            }
            super.onPostExecute(result);
        }


    }


    /**
     * Grid adapter that reads the activity's SpeciesListHashMap on each call, so it follows every
     * list swap without being recreated. Each cell's name strip takes its background from
     * colorName and its border from borderColor.
     */
    public class FamilyDetailAdapter extends BaseAdapter {

        /**
         * Holds the row last bound or clicked and is shared by all cells, so the click handler
         * reads the row by position again rather than trusting this value.
         */
        HashMap imageData = null;
        private Context mContext;


        public FamilyDetailAdapter(Context c) {
            mContext = c;
        }

        /**
         * SpeciesListHashMap must be non-null here. It is assigned when a MyAsyncTask finishes,
         * and this adapter is only created after a task has run.
         */
        public int getCount() {
            return SpeciesListHashMap.size();
        }

        /**
         * Returns the row map itself; callers read the PlateImage and SpeciesName entries from it.
         */
        public Object getItem(int position) {
            return SpeciesListHashMap.get(position);
        }

        public long getItemId(int position) {
            // Returns 0 for every position, so item ids carry no meaning in this grid.
            return 0;
        }

        // inflates a fresh grid cell for each species
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No convertView is reused, so each call builds and returns a new cell view.
            View gridViewItem = inflater.inflate(R.layout.grid_item_family, parent, false);

            ImageView imageView = gridViewItem.findViewById(R.id.image_view);
            TextView textView = gridViewItem.findViewById(R.id.image_name);
            LinearLayout linearLayout = gridViewItem.findViewById(R.id.linearlayout);

            // A null row skips the binding, leaving the cell with the layout's own content but
            // still clickable.
            imageData = SpeciesListHashMap.get(position);
            if (imageData != null) {
                textView.setText(SpeciesListHashMap.get(position).get("SpeciesName").toString());
                Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/opensansreg.ttf");
                textView.setTypeface(externalFont);
                // parseColor throws on a string it cannot read, so a bad colorName or borderColor
                // fails when the first cell is bound; the next line's cast also needs the layout's
                // background to be a GradientDrawable.
                textView.setBackgroundColor(Color.parseColor(colorName));
                ((GradientDrawable)linearLayout.getBackground()).setStroke(1,Color.parseColor(borderColor));

                // Any exception from the image load is caught and printed, so the cell is still
                // returned and the rest of the grid binds.
                try {
                    ParseApplication.picasso.load("expansion://" + imageData.get("PlateImage")).placeholder(R.drawable.progress_animation).noFade().fit().centerInside().into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


            // The click reads the row again at click time and opens SpeciesDetailActivty with that
            // species name and the family shown now.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageData = SpeciesListHashMap.get(position);
                    Intent speciesDetail = new Intent(getApplicationContext(), SpeciesDetailActivty.class);
                    speciesDetail.putExtra("activityName", "familyDetailActivity");
                    Log.e(TAG, "onClick: " + imageData.get("SpeciesName").toString());
                    speciesDetail.putExtra("speciesName", imageData.get("SpeciesName").toString());
                    speciesDetail.putExtra("familyName", familyName);
                    startActivity(speciesDetail);
                }
            });
            return gridViewItem;
        }
    }

    /**
     * Builds a new filter list from the database for the given family and returns it. Every entry
     * gets an image count of "0". The query uses the size freshly read from preferences. A null or
     * empty result gives an empty list, never null.
     */
    private List<FilterSpeciesData> updateSpeciesFilterList(String familyName) {
        // A fresh list on each call, so a caller can keep or replace the result without affecting
        // a list held elsewhere.
        List<FilterSpeciesData> speciesFilterList = new ArrayList<>();

        // As with the grid query, only the stored size id is passed along with the family name.
        List<String> listSpecies = database.getSpeciesName(familyName, sharedpreferences.getInt("sizeItemId", 0));
        if (listSpecies != null && listSpecies.size() > 0) {
            for (int i = 0; i < listSpecies.size(); i++) {
                String species = listSpecies.get(i);

                FilterSpeciesData filterSpeciesData = new FilterSpeciesData();
                filterSpeciesData.setFamilyName(familyName);
                filterSpeciesData.setSpeciesName(species);
                filterSpeciesData.setImageCount(String.valueOf(0));
                speciesFilterList.add(filterSpeciesData);

            }

        }
        return speciesFilterList;
    }
}
