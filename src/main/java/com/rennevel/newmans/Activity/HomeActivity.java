/*
 * The home screen of a species browser: a grid of major groups, four popup filters (region,
 * colour, size and location) and a search box that opens a species detail screen. Each filter
 * choice is written to the "MyPrefs" SharedPreferences and then updateData re-queries the
 * Database. It refreshes the grid and, in an AsyncTask, rebuilds the flat species list shown by
 * the filter button. On first launch GetResourceFromDB imports the assets before the grid and
 * search can load, gated by the "DbCheckTEST" flag. A single location fix stores the coordinates
 * and triggers a species range update, and onResume re-applies the saved filter state to the menus
 * and icons.
 */
package com.rennevel.newmans.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.rennevel.newmans.Adapter.FilterFamilyAdapter;
import com.rennevel.newmans.Adapter.FilterSpeciesAdapter;
import com.rennevel.newmans.Adapter.ImageAdapter;
import com.rennevel.newmans.Adapter.SearchAdapter;
import com.rennevel.newmans.Models.FilterFamilyData;
import com.rennevel.newmans.Models.FilterSpeciesData;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.CustomAlertDialog;
import com.rennevel.newmans.Utility.Database;
import com.rennevel.newmans.Utility.LocationRangeFilter;
import com.rennevel.newmans.Utility.SingleShotLocationProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * onActivityResult compares incoming results against this code, and only a RESULT_OK with it
     * restarts the single-shot location request.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;
    private ImageView filterImg;
    private TextView tvImgCount;
    private RecyclerView rvFilterList;
    /**
     * Reassigned for every major group inside the background loops, so after a rebuild it holds
     * only the families of the last group processed.
     */
    private ArrayList<HashMap> familylist = null;
    /**
     * Starts empty; the filter button replaces it with a populated adapter, while updateData
     * pushes new lists into whichever instance is current through setterMethod.
     */
    private FilterFamilyAdapter filterListAdapter = new FilterFamilyAdapter();
    private FilterSpeciesAdapter filterSpeciesAdapter = new FilterSpeciesAdapter();
    /**
     * Static reference to the most recently created instance, assigned in onCreate; the code uses
     * it for databaseList() logging and for deleteDatabase in the import task.
     */
    public static HomeActivity homeActivity;
    private String TAG = "HomeActivity";
    Toolbar toolbar;
    ImageView colorBasedAnimal, sizeBasedAnimal, locationBasedAnimal, regionBasedAnimal;
    GridView gridView;
    CheckBox checkBox;
    ImageView moreInfo;
    MaterialSearchView searchView;
    Database database;
    /**
     * Filled from getRegionName after import or on later launches; only its size is used, for
     * logging.
     */
    List<String> namelist = new ArrayList<String>();
    /**
     * Name of the preference file shared by the filter item ids, "province", "ColorName", the
     * first-run flag, the saved coordinates and "loginStatus".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Used only by GetResourceFromDB; the filter-button and updateData tasks declare their own
     * dialog fields, so onPause can dismiss only this one.
     */
    ProgressDialog dialog;
    /**
     * Stays empty until the import finishes or the 5 second delayed load runs, so any search
     * submitted earlier fails the contains check and shows the toast.
     */
    List<String> searchList = new ArrayList<String>();
    Context context;
    private ImageView noResult;
    private FilterSpeciesData filterSpeciesData;
    /**
     * Flat list of every species row produced by the last background rebuild; its size drives the
     * "N / 975" count text, and it is null until the first rebuild.
     */
    private List<FilterSpeciesData> filterSpeciesDataList;
    private List<FilterFamilyData> filterlist;
    /**
     * Scratch list shared between the background loop and updateSpeciesFilterList; it must be set
     * for a family before that method runs, because the method reads the field rather than taking
     * a parameter.
     */
    private List<String> speciesNameList;
    public CardView cardView;

    /**
     * Reads the whole R.raw.adu resource into one array sized by available();
     * startLocationRangeFilter hands the result to LocationRangeFilter together with the current
     * coordinates.
     */
    public byte[] readData() throws IOException {
        byte[] buffer = null;
        InputStream is = getResources().openRawResource(R.raw.adu);
        // An IOException from available() is thrown before the try block, so it reaches the
        // caller; that is the case the throws clause and the catch in startLocationRangeFilter
        // cover.
        int size = is.available();
        buffer = new byte[size];
        try {
            // For an empty resource size is 0, and read on a zero-length array returns 0 rather
            // than -1, so an empty array is returned without the exception.
            if (is.read(buffer) == -1) {
                throw new IOException(
                        "EOF reached while trying to read the whole file");
            }


        } catch (Exception e) {
            // The EOF exception thrown just above lands here and is only printed, so the caller
            // still receives the buffer with any unread bytes left as zero.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // The stream is already closed by the finally block, so the array is the only result and
        // holds no reference to the resource.
        return buffer;
    }

    /**
     * On API 21 and above a 500 ms fade becomes the window's exit transition for activities
     * started from here; older versions skip it because the transition API does not exist there.
     */
    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.setDuration(500);
            getWindow().setExitTransition(fade);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        // Must be assigned before initViews, which builds the Database from this field; with the
        // order swapped the Database would receive null.
        context = this;
        setupWindowAnimations();

        // Binds every view and creates the Database; all later steps in onCreate, including the
        // popup builders and the listeners, dereference these fields.
        initViews();

        // Requests one location fix; the callback later saves the coordinates to sharedpreferences
        // and calls updateSpeciesRange.
        startLocationRangeFilter();
        setSupportActionBar(toolbar);

        // The four popups must exist before onResume runs checkFilter, which reads their menus to
        // restore checked items, and before the click listeners below call show() on them.
        locationBasedPopupMenu(locationBasedAnimal);
        sizeBasedPopupMenu(sizeBasedAnimal);
        colorBasedPopupMenu(colorBasedAnimal);
        regionBasedPopupMenu(regionBasedAnimal);

        database.getDummydata();
        database.getDummyId();
        // The same file is opened again in checkFilter; both calls name MyPREFERENCES, so they
        // read and write one shared set of keys.
        sharedpreferences = getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        logVersionName();

        //Check if the Application is first time or not
        Boolean isFirstTime = sharedpreferences.getBoolean("DbCheckTEST", true);

        Log.e(TAG, "onCreate databaseList :" + Arrays.toString(homeActivity.databaseList()));


        //Execute if the Application is first time
        if (isFirstTime) {
            Log.e(TAG, "onCreate isFirstTime: " + isFirstTime);
            // On first launch every key in the file is wiped, including saved filters and
            // "loginStatus", before the import task starts.
            editor.clear();
            editor.apply();
            // The flag is set to false once the import has finished (in onPostExecute), so a
            // launch after a process death during the import runs it again.
            new GetResourceFromDB().execute();
        }
        //Execute if the Application is already installed
        else {
            Log.e(TAG, "onCreate isFirstTime: " + isFirstTime);

            // On later launches the database already exists, so the grid is loaded at once and
            // only the search suggestions wait for the delayed task below.
            namelist = database.getRegionName();
            Log.e(TAG, "onPostExecute: NameList Size:" + namelist.size());

            loadAdapter();
            // The suggestion list is loaded 5000 ms after creation on the main thread; until then
            // searchList is empty and no suggestion adapter is attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchList = database.getAllSpeciesName();

                    String[] strList = searchList.toArray(new String[searchList.size()]);

                    SearchAdapter adapter = new SearchAdapter(getApplicationContext(), strList);
                    searchView.setAdapter(adapter);
                }
            }, 5000);

        }
        database.getSize();


        // The listener runs after the checkbox has toggled. A tap on an unticked box ends with it
        // ticked and all filters reset, while a tap on a ticked box is undone at once, so the user
        // can never untick it; only code that applies a filter unticks it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    updateHomeFiters();
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        // Each filter icon only shows the popup built for it; the choice itself is handled by that
        // popup's menu listener.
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

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only an exact, case-sensitive match against a full name in searchList opens the
                // detail screen; partial text shows the toast instead.
                if (searchList.contains(query)) {
                    // The typed name is mapped to the stored species name, and the family is then
                    // looked up from that mapped name, not from the raw query.
                    String item = database.getSpeciesNameFromSearch(query);
                    Intent detail = new Intent(HomeActivity.this, SpeciesDetailActivty.class);
                    detail.putExtra("activityName", "homeActivity");
                    detail.putExtra("speciesName", item);
                    detail.putExtra("familyName", database.getfamilyNameBySpecies(item));
                    startActivity(detail);
                } else {

                    Toast.makeText(getApplicationContext(), "Try with different name", Toast.LENGTH_LONG).show();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

//Option for search view
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
//Option for Search Result
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the static SearchAdapter.data list by the clicked position, so it depends
                // on that list matching the suggestions currently displayed.
                if (SearchAdapter.data.get(position) != null) {

                    String speciesName = SearchAdapter.data.get(position);

                    // Puts the chosen name into the box without submitting, so onQueryTextSubmit
                    // does not fire and the activity is started only once, below.
                    searchView.setQuery(SearchAdapter.data.get(position), false);
//get species name from search
                    String item = database.getSpeciesNameFromSearch(speciesName);
                    String familyName = database.getfamilyNameBySpecies(item);


                    Intent detail = new Intent(HomeActivity.this, SpeciesDetailActivty.class);
                    detail.putExtra("activityName", "homeActivity");
                    detail.putExtra("speciesName", item);
                    detail.putExtra("familyName", familyName);
                    startActivity(detail);
                }
            }
        });

        filterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter list can be built only after loadAdapter or updateData has filled
                // majorgroupNameList; before the import finishes, or when the filters leave no
                // groups, the tap does nothing.
                if (majorgroupNameList != null && majorgroupNameList.size() > 0) {
                    rvFilterList.setVisibility(View.VISIBLE);
                    filterImg.setImageResource(R.drawable.filter_active);
                    gridView.setVisibility(View.GONE);
                    noResult.setVisibility(View.GONE);
                    rvFilterList.setHasFixedSize(true);
                    cardView.setVisibility(View.VISIBLE);

                    new AsyncTask<Void, Void, Void>() {
                        // This dialog shadows the activity field, so onPause cannot dismiss it; it
                        // is closed only in onPostExecute.
                        ProgressDialog dialog = new ProgressDialog(HomeActivity.this);

                        @Override
                        protected void onPreExecute() {

//            Showing progress dialog
                            dialog.setMessage("Loading...");
                            dialog.setCancelable(false);
                            dialog.show();
                            super.onPreExecute();
                            Log.d("Time", "onPreExecute: start:     ");

                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The three lists are replaced before the loop, so a repeated tap
                            // builds a fresh list instead of appending to the previous one.
                            filterlist = new ArrayList<>();
                            familylist = new ArrayList<>();
                            filterSpeciesDataList = new ArrayList<>();
                            for (int k = 0; k < majorgroupNameList.size(); k++) {
                                String MgName = majorgroupNameList.get(k);
                                // sizeItemId is the value last read from prefs in checkFilter() or
                                // updateData(), so the list follows the saved size filter.
                                familylist = database.getFamilyData(MgName, sizeItemId);
                                // A group for which getFamilyData returns null adds no rows and is
                                // skipped rather than ending the loop.
                                if (familylist != null) {
                                    Log.d(TAG, "onClick: FamilyList size" + familylist.size());
                                    for (int f = 0; f < familylist.size(); f++) {
                                        String familyName = familylist.get(f).get("familyName").toString();
                                        Log.d(TAG, "onClick: FamilyName:" + familyName);
                                        speciesNameList = new ArrayList<>();
                                        speciesNameList = database.getSpeciesName(familyName, sizeItemId);
                                        // Appends one row per species of this family to
                                        // filterSpeciesDataList. For example, a group with
                                        // families of 3 and 2 species plus a second group with one
                                        // family of 4 species yields 9 rows.
                                        updateSpeciesFilterList(familyName);
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {

                            Log.d("Time", "onPreExecute: end:     ");
                            dialog.dismiss();
                            // Runs on the main thread after the loop, so the RecyclerView is
                            // changed only here; a new adapter replaces the previous one on every
                            // tap.
                            rvFilterList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            filterSpeciesAdapter = new FilterSpeciesAdapter(getApplicationContext(), filterSpeciesDataList);
                            rvFilterList.setAdapter(filterSpeciesAdapter);
                            // Continuing the example, 9 rows give the text "9 / 975".
                            tvImgCount.setText(filterSpeciesDataList.size() + " / 975");

                            super.onPostExecute(aVoid);

                        }
                    }.execute();

                }
            }
        });

    }

    private void logVersionName() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e(TAG, "versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each name in speciesNameList into a FilterSpeciesData row with the given family and an
     * image count of "0", appending it to filterSpeciesDataList. It assumes both lists are already
     * non-null, which the background loops guarantee.
     */
    private void updateSpeciesFilterList(String familyName) {
        for (int j = 0; j < speciesNameList.size(); j++) {
            String speciesName = speciesNameList.get(j);
            filterSpeciesData = new FilterSpeciesData();
            filterSpeciesData.setFamilyName(familyName);
            filterSpeciesData.setSpeciesName(speciesName);
            filterSpeciesData.setImageCount(String.valueOf(0));
            filterSpeciesDataList.add(filterSpeciesData);
        }
    }

    /**
     * Clears every filter at once. It resets the four icons to inactive, rebuilds the popups so no
     * previous menu selection stays checked, writes the "All" values to preferences, then
     * re-queries.
     */
    public void updateHomeFiters() {
        checkBox.setChecked(true);
        regionBasedAnimal.setImageResource(R.drawable.region_inactive);
        colorBasedAnimal.setImageResource(R.drawable.color_inactive);
        sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
        locationBasedAnimal.setImageResource(R.drawable.location_inactive);

        // New PopupMenu objects replace the old ones; the listeners are attached again inside
        // these builders, so nothing else needs re-registering.
        locationBasedPopupMenu(locationBasedAnimal);
        sizeBasedPopupMenu(sizeBasedAnimal);
        colorBasedPopupMenu(colorBasedAnimal);
        regionBasedPopupMenu(regionBasedAnimal);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // These defaults are the same ones onDestroy writes: item ids 0, colour "All" and province
        // 17, the value the region menu uses for All.
        editor.putInt("sizeItemId", 0);
        editor.putInt("locationItemId", 0);
        editor.putInt("colorItemId", 0);
        editor.putInt("regionItemId", 0);
        editor.putString("ColorName", "All");
        editor.putInt("province", 17);
        editor.apply();

        updateData();
    }


    /**
     * Re-reads the major groups and rebuilds the grid adapter. When the database returns null the
     * previous adapter is kept, and the count text changes only when a filtered list exists.
     */
    public void loadAdapter() {
        majorgroupNameList = database.getMajorgroupList();
        majorGroupDataList = database.getMajorGroupData(majorgroupNameList);

        if (majorGroupDataList != null) {
            ImageAdapter imageAdapter = new ImageAdapter(HomeActivity.this, majorGroupDataList);
            gridView.setAdapter(imageAdapter);
        }

        if (filterSpeciesDataList != null && !filterSpeciesDataList.isEmpty()) {
            tvImgCount.setText(filterSpeciesDataList.size() + " / 975");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the menus and icons from preferences before the GPS check below, so the
        // location icon set here overrides whatever checkFilter left.
        checkFilter();

        // This flag is set outside this class; when it is raised the location request is repeated
        // once and the flag is cleared so later resumes do not repeat it.
        if(SingleShotLocationProvider.isPromtForLocationSettings){
            startLocationRangeFilter();
            SingleShotLocationProvider.isPromtForLocationSettings = false;
        }
        CustomAlertDialog manager = new CustomAlertDialog();
        // Check if GPS is turned ON or OFF
        if (manager.checkGPS(HomeActivity.this)) {
            // GPS is turned ON
            locationBasedAnimal.setImageResource(locationItemId != 0 ? R.drawable.location_active : R.drawable.location_inactive);
            // With GPS on, the icon reflects whether a distance filter is saved (locationItemId is
            // non-zero); with GPS off, the icon cannot be tapped at all.
            locationBasedAnimal.setClickable(true);
        } else {
            // GPS is turned OFF
            locationBasedAnimal.setImageResource(R.drawable.location_disabled);
            locationBasedAnimal.setClickable(false);
        }

        // No filtered list yet (null or empty) shows the full "975 / 975"; otherwise the size of
        // the last rebuild is shown.
        if (filterSpeciesDataList != null && !filterSpeciesDataList.isEmpty() && filterSpeciesDataList.size() != 0) {

            tvImgCount.setText(filterSpeciesDataList.size() + " / 975");

        } else {

            tvImgCount.setText("975 / 975");

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every filter is reset on destroy, so the next creation of this screen starts unfiltered,
        // even though the values were restored from preferences during this session.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("sizeItemId", 0);
        editor.putInt("locationItemId", 0);
        editor.putInt("colorItemId", 0);
        editor.putInt("regionItemId", 0);
        editor.putString("ColorName", "All");
        editor.putInt("province", 17);
        editor.apply();
    }

    @Override
    public void onBackPressed() {

        // While the species list is open, back returns to the grid and resets the filter icon;
        // only from the grid does back leave the screen.
        if (rvFilterList.getVisibility() == View.VISIBLE) {
            rvFilterList.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
            filterImg.setImageResource(R.drawable.filter_inactive);
            cardView.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();

        }
    }

    /**
     * Copies the four saved item ids into the fields and mirrors them in the UI: the checkbox is
     * ticked only when all four are 0, and each menu gets its saved item or "all" checked.
     */
    public void checkFilter() {
        sharedpreferences = getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        regionItemId = sharedpreferences.getInt("regionItemId", 0);
        locationItemId = sharedpreferences.getInt("locationItemId", 0);
        sizeItemId = sharedpreferences.getInt("sizeItemId", 0);
        colorItemId = sharedpreferences.getInt("colorItemId", 0);


        // 0 is the stored value for "All" in every filter, so all four being 0 means no filter is
        // active.
        if (sizeItemId == 0 && regionItemId == 0 && colorItemId == 0 && locationItemId == 0) {
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
        } else {
            checkBox.setChecked(false);
        }
        if (regionItemId != 0) {
            // The saved id must be an item of this menu. findItem returns null for any other id,
            // and setChecked would then fail.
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
            // No icon is set for the location "All" case here because onResume chooses the
            // location icon right after this, based on GPS state.
            locationBasedPopup.getMenu().findItem(R.id.all).setChecked(true);
        }

        // The grid is reloaded on every resume so that it reflects the filters just read back.
        loadAdapter();
    }


    /**
     * Asks SingleShotLocationProvider for one fix. onCreate calls it, onResume calls it when the
     * provider's prompt flag is set, and onActivityResult calls it after the settings dialog
     * returns OK.
     */
    public void startLocationRangeFilter(){
        SingleShotLocationProvider.LocationCallback locationCallback = new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates gpsCoordinates) {
                try {
                    Log.e(TAG, "onNewLocationAvailable: " + gpsCoordinates.latitude + ":" + gpsCoordinates.longitude);
                    // Each coordinate is narrowed to float before storing, because
                    // SharedPreferences has no double type.
                    sharedpreferences.edit().putFloat("latitude", (float) gpsCoordinates.latitude).apply();
                    sharedpreferences.edit().putFloat("longitude", (float) gpsCoordinates.longitude).apply();
                    // The raw resource bytes and the fix are passed to LocationRangeFilter, then
                    // the database range update follows; a failed read in readData skips both
                    // steps.
                    LocationRangeFilter locationRangeFilter = new LocationRangeFilter(readData(), (float) gpsCoordinates.latitude, (float) gpsCoordinates.longitude);
                    database.updateSpeciesRange();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        SingleShotLocationProvider.requestSingleUpdate(HomeActivity.this,locationCallback);
    }

    private ArrayList<HashMap> majorGroupDataList = null;
    private ArrayList<String> majorgroupNameList = null;

    /**
     * Reassigned by regionBasedPopupMenu each time it runs, so checkFilter and the region icon
     * always use the most recent instance.
     */
    private PopupMenu regionBasedpopup;

    /**
     * Inflates the region menu and maps each item to a fixed province number, 0 to 16 in menu
     * order and 17 for All. Both the item's resource id and the province number are then saved.
     */
    private void regionBasedPopupMenu(ImageView imageView) {
        regionBasedpopup = new PopupMenu(HomeActivity.this, imageView);
        regionBasedpopup.getMenuInflater().inflate(R.menu.region_popup, regionBasedpopup.getMenu());

        regionBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    //Eastern Cape
                    case R.id.eastern_cape:
                        // Choosing the item that is already checked does nothing but still
                        // consumes the click; this holds for every item in all four menus.
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.eastern_cape;
                            int provinceId = 0;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Free State
                    case R.id.free_state:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.free_state;
                            int provinceId = 1;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }

                        return true;
                    // Gauteng
                    case R.id.gauteng:

                        if (!item.isChecked()) {
                            int selectedItemId = R.id.gauteng;
                            int provinceId = 2;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // KwaZulu-Natal
                    case R.id.kwazulu_natal:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.kwazulu_natal;
                            int provinceId = 3;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Limpopo
                    case R.id.limpopo:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.limpopo;
                            int provinceId = 4;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Mpumalanga
                    case R.id.mpumalanga:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.mpumalanga;
                            int provinceId = 5;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // North-West
                    case R.id.north_west:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.north_west;
                            int provinceId = 6;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Northern Cape
                    case R.id.northern_cape:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.northern_cape;
                            int provinceId = 7;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Western Cape
                    case R.id.western_cape:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.western_cape;
                            int provinceId = 8;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Angola
                    case R.id.angola:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.angola;
                            int provinceId = 9;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Botswana
                    case R.id.botswana:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.botswana;
                            int provinceId = 10;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Lesotho
                    case R.id.lesotho:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.lesotho;
                            int provinceId = 11;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Mozambique
                    case R.id.mozambique:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.mozambique;
                            int provinceId = 12;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Namibia
                    case R.id.namibia:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.namibia;
                            int provinceId = 13;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Swaziland
                    case R.id.swaziland:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.swaziland;
                            int provinceId = 14;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Zambia
                    case R.id.zambia:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.zambia;
                            int provinceId = 15;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // Zimbabwe
                    case R.id.zimbabwe:
                        if (!item.isChecked()) {
                            int selectedItemId = R.id.zimbabwe;
                            int provinceId = 16;
                            filterGroupByRegion(item, selectedItemId, provinceId);
                        }
                        return true;
                    // All
                    case R.id.all:
                        if (!item.isChecked()) {
                            // 17 is the province value for "All", the same one updateHomeFiters
                            // and onDestroy write.
                            int provinceId = 17; // Pass value of all -17
                            regionAllselected = true;
                            item.setChecked(true);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putInt("regionItemId", 0);
                            editor.putInt("province", provinceId);
                            editor.apply();
                            regionBasedAnimal.setImageResource(R.drawable.region_inactive);
                            updateData();
                            // The ids are read back after the write so the checkbox is ticked
                            // again only if this change cleared the last active filter; these
                            // locals shadow the fields of the same names.
                            int regionItemId = sharedpreferences.getInt("regionItemId", 0);
                            int colorItemId = sharedpreferences.getInt("colorItemId", 0);
                            int locationItemId = sharedpreferences.getInt("locationItemId", 0);
                            int sizeItemId = sharedpreferences.getInt("sizeItemId", 0);

                            if (regionItemId == 0 && colorItemId == 0 && locationItemId == 0 && sizeItemId == 0 && !checkBox.isChecked()) {
                                checkBox.setChecked(true);
                            }

                        }
                        return true;

                }

                return true;
            }
        });
    }

    /**
     * Shared by all 17 region items: it checks the item, marks the icon active, saves the item id
     * and province number, unticks the "all" box because a filter is now active, then re-queries.
     */
    private void filterGroupByRegion(MenuItem item, int selectedItemId, int provinceId) {
        item.setChecked(true);
        regionAllselected = false;
        regionBasedAnimal.setImageResource(R.drawable.region_active);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("regionItemId", selectedItemId);
        editor.putInt("province", provinceId);
        editor.apply();
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        }

        updateData();
    }

    private PopupMenu colorBasedpopup;

    /**
     * Builds the colour menu; each colour item goes through filterGroupByColor, and "all" resets
     * the colour keys.
     */
    private void colorBasedPopupMenu(ImageView imageView) {
        colorBasedpopup = new PopupMenu(HomeActivity.this, imageView);
        colorBasedpopup.getMenuInflater().inflate(R.menu.color_popup, colorBasedpopup.getMenu());

        colorBasedpopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    // Black plumage
                    case R.id.black_plumage:
                        // Every colour case makes the same call, because filterGroupByColor takes
                        // both the saved id and the saved name from the item itself.
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // Black-white plumage
                    case R.id.black_white_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // Grey plumage
                    case R.id.grey_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // white plumage
                    case R.id.white_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }

                        return true;
                    // blue plumage
                    case R.id.blue_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // red plumage
                    case R.id.red_plumage:

                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // red or pink bill
                    case R.id.red_or_pink_bill:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }

                        return true;
                    // orange plumage
                    case R.id.orange_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // yellow plumage
                    case R.id.yellow_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // green/olive plumage
                    case R.id.green_olive_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // purple plumage
                    case R.id.purple_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // rufous plumage
                    case R.id.rufous_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // dark brown plumage
                    case R.id.dark_brown_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // light brown plumage
                    case R.id.light_brown_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // speckled/motted plumage
                    case R.id.speckled_motted_plumage:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // collars/breast bands
                    case R.id.collars_breast_bands:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // crest/head plums
                    case R.id.crest_head_plums:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // underwings, white bodies
                    case R.id.underwing_white_bodies:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // black-white underwings
                    case R.id.black_white_underwings:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // black- gray underwings
                    case R.id.black_gray_underwings:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // barred underparts
                    case R.id.barred_underparts:
                        if (!item.isChecked()) {
                            filterGroupByColor(item);
                        }
                        return true;
                    // All
                    case R.id.all:
                        // Resets "ColorName" to "All" and "colorItemId" to 0, then re-queries
                        // before checking whether any other filter is still active.
                        if (!item.isChecked()) {
                            colorAllselected = true;
                            item.setChecked(true);
                            colorBasedAnimal.setImageResource(R.drawable.color_inactive);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putInt("colorItemId", 0);
                            Log.e(TAG, "onMenuItemClick: colorSelected :- ALL");
                            editor.putString("ColorName", "All");
                            editor.apply();
                            updateData();
                            int regionItemId = sharedpreferences.getInt("regionItemId", 0);
                            int colorItemId = sharedpreferences.getInt("colorItemId", 0);
                            int locationItemId = sharedpreferences.getInt("locationItemId", 0);
                            int sizeItemId = sharedpreferences.getInt("sizeItemId", 0);

                            if (regionItemId == 0 && colorItemId == 0 && locationItemId == 0 && sizeItemId == 0 && !checkBox.isChecked()) {
                                checkBox.setChecked(true);
                            }

                        }
                        return true;

                }

                return true;
            }
        });
    }

    private PopupMenu locationBasedPopup;

    /**
     * Builds the distance menu with two choices plus All; unlike the region and colour menus it
     * saves only "locationItemId".
     */
    private void locationBasedPopupMenu(ImageView imageView) {
        locationBasedPopup = new PopupMenu(HomeActivity.this, imageView);
        locationBasedPopup.getMenuInflater().inflate(R.menu.location_popup, locationBasedPopup.getMenu());

        locationBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                final SharedPreferences.Editor editor;

                switch (id) {
                    // thirty
                    case R.id.thirty:
                        // Saving R.id.thirty itself as the value means checkFilter can find the
                        // item again with findItem.
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            locationAllselected = false;
                            locationBasedAnimal.setImageResource(R.drawable.location_active);
                            editor = sharedpreferences.edit();
                            editor.putInt("locationItemId", R.id.thirty);
                            editor.apply();

                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                            updateData();
                        }
                        return true;
                    // hundred
                    case R.id.hundred:
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            locationAllselected = false;
                            locationBasedAnimal.setImageResource(R.drawable.location_active);
                            editor = sharedpreferences.edit();
                            editor.putInt("locationItemId", R.id.hundred);
                            editor.apply();

                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                            updateData();
                        }

                        return true;
                    // All
                    case R.id.all:
                        // Here the checkbox is updated before updateData, unlike the other "all"
                        // cases, but the outcome is the same because updateData does not touch the
                        // checkbox.
                        if (!item.isChecked()) {
                            locationAllselected = true;
                            item.setChecked(true);
                            locationBasedAnimal.setImageResource(R.drawable.location_inactive);
                            editor = sharedpreferences.edit();
                            editor.putInt("locationItemId", 0);
                            editor.apply();
                            int regionItemId = sharedpreferences.getInt("regionItemId", 0);
                            int colorItemId = sharedpreferences.getInt("colorItemId", 0);
                            int locationItemId = sharedpreferences.getInt("locationItemId", 0);
                            int sizeItemId = sharedpreferences.getInt("sizeItemId", 0);

                            if (regionItemId == 0 && colorItemId == 0 && locationItemId == 0 && sizeItemId == 0 && !checkBox.isChecked()) {
                                checkBox.setChecked(true);
                            }
                            updateData();
                        }
                        return true;

                }

                return true;
            }
        });
    }

    boolean regionAllselected = true;
    boolean locationAllselected = true;
    boolean colorAllselected = true;
    boolean sizeAllselected = true;
    /**
     * Item-id fields refreshed from preferences by checkFilter, with sizeItemId also refreshed by
     * updateData; 0 stands for All, and sizeItemId feeds the family and species queries.
     */
    int regionItemId = 0;
    int locationItemId = 0;
    int sizeItemId = 0;
    int colorItemId = 0;

    /**
     * Saves both the item title as "ColorName" and the item id as "colorItemId"; checkFilter
     * restores the menu check from the id.
     */
    private void filterGroupByColor(MenuItem item) {
        colorAllselected = false;
        item.setChecked(true);
        colorBasedAnimal.setImageResource(R.drawable.color_active);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("ColorName", item.getTitle().toString());
        Log.e(TAG, "onMenuItemClick: colorSelected :-" + item.getTitle().toString());
        editor.putInt("colorItemId", item.getItemId());
        editor.apply();
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        }
        updateData();

    }

    /**
     * Central re-query after any filter change. It reads the saved size id, fetches the major
     * groups, refreshes the grid in place, and rebuilds the species list in the background; an
     * empty or null group list switches to the "no result" image instead.
     */
    private void updateData() {
        sizeItemId = sharedpreferences.getInt("sizeItemId", 0);
        majorgroupNameList = database.getMajorgroupList();
        if (majorgroupNameList != null && majorgroupNameList.size() > 0) {
            // Leaving the "no result" state restores the grid, hides the species list and resets
            // the filter icon, so a new match always returns to the grid view.
            if (noResult.getVisibility() == View.VISIBLE) {
                noResult.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                rvFilterList.setVisibility(View.GONE);
                filterImg.setImageResource(R.drawable.filter_inactive);
                cardView.setVisibility(View.VISIBLE);

            }

            Log.e(TAG, "onMenuItemClick: Major group list size: " + majorgroupNameList.size());
            for (int k = 0; k < majorgroupNameList.size(); k++) {
                String item = majorgroupNameList.get(k);
                Log.e(TAG, "onMenuItemClick: list item: " + item);

            }

            majorGroupDataList = database.getMajorGroupData(majorgroupNameList);
            Log.e(TAG, "onMenuItemClick: Major Group data List Size" + majorGroupDataList.size());
            // Assumes the grid already holds an ImageAdapter set by loadAdapter or the import
            // task; a grid with no adapter would make this call fail.
            ImageAdapter gridAdapter = (ImageAdapter) gridView.getAdapter();
            gridAdapter.setterMethod(majorGroupDataList);
            gridAdapter.notifyDataSetChanged();

            // Same rebuild as the filter button, but it refreshes the existing species adapter in
            // place instead of creating a new one.
            new AsyncTask<Void, Void, Void>() {
                ProgressDialog dialog = new ProgressDialog(HomeActivity.this);

                @Override
                protected void onPreExecute() {

//            Showing progress dialog
                    dialog.setMessage("Loading...");
                    dialog.setCancelable(false);
                    dialog.show();
                    super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... params) {
                    filterlist = new ArrayList<>();
                    familylist = new ArrayList<>();
                    filterSpeciesDataList = new ArrayList<>();
                    // Runs off the main thread and reads majorgroupNameList, which this method
                    // assigned just before starting the task.
                    for (int k = 0; k < majorgroupNameList.size(); k++) {
                        String MgName = majorgroupNameList.get(k);
                        familylist = database.getFamilyData(MgName, sizeItemId);
                        if (familylist != null) {
                            Log.d(TAG, "updateData: familyList size" + familylist.size());
                            for (int f = 0; f < familylist.size(); f++) {
                                String familyName = familylist.get(f).get("familyName").toString();
                                Log.d(TAG, "updateData: FamilyName: " + familyName);
                                speciesNameList = new ArrayList<>();
                                speciesNameList = database.getSpeciesName(familyName, sizeItemId);
                                updateSpeciesFilterList(familyName);

                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    dialog.dismiss();
                    // Hands the new list to whichever adapter is current and refreshes the count,
                    // for example "9 / 975" for the 9-row example above.
                    filterSpeciesAdapter.setterMethod(filterSpeciesDataList);
                    filterSpeciesAdapter.notifyDataSetChanged();
                    tvImgCount.setText(filterSpeciesDataList.size() + " / 975");
                    super.onPostExecute(aVoid);

                }
            }.execute();


        } else {
            // When no group matches, the "no result" image replaces the grid and list, and the
            // card is hidden; the check on GONE keeps this from repeating when it is already
            // shown.
            if (noResult.getVisibility() == View.GONE) {
                noResult.setImageResource(R.drawable.noresult);
                noResult.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                rvFilterList.setVisibility(View.GONE);
                filterImg.setImageResource(R.drawable.filter_inactive);
                cardView.setVisibility(View.GONE);
            }

        }
    }

    private PopupMenu sizeBasedPopup;

    /**
     * Builds the size menu; the saved "sizeItemId" is the value passed to getFamilyData and
     * getSpeciesName in both rebuild loops.
     */
    private void sizeBasedPopupMenu(ImageView imageView) {
        sizeBasedPopup = new PopupMenu(HomeActivity.this, imageView);
        sizeBasedPopup.getMenuInflater().inflate(R.menu.size_popup, sizeBasedPopup.getMenu());

        sizeBasedPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                final SharedPreferences.Editor editor;
                switch (id) {
                    // small
                    case R.id.small:
                        // Saves the item's resource id, so the size filter value is that id rather
                        // than an ordinal.
                        if (!item.isChecked()) {
                            sizeAllselected = false;
                            item.setChecked(true);
                            sizeBasedAnimal.setImageResource(R.drawable.size_active);
                            editor = sharedpreferences.edit();
                            editor.putInt("sizeItemId", R.id.small);
                            editor.apply();

                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                            updateData();
                        }
                        return true;
                    // medium
                    case R.id.medium:
                        if (!item.isChecked()) {
                            sizeAllselected = false;
                            item.setChecked(true);
                            sizeBasedAnimal.setImageResource(R.drawable.size_active);
                            editor = sharedpreferences.edit();
                            editor.putInt("sizeItemId", R.id.medium);
                            editor.apply();

                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                            updateData();
                        }

                        return true;
                    case R.id.large:
                        if (!item.isChecked()) {

                            sizeBasedAnimal.setImageResource(R.drawable.size_active);
                            item.setChecked(true);
                            sizeAllselected = false;
                            editor = sharedpreferences.edit();
                            editor.putInt("sizeItemId", R.id.large);
                            editor.apply();

                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                            updateData();
                        }

                        return true;
                    // All
                    case R.id.all:
                        // Resets "sizeItemId" to 0 and re-queries before checking whether any
                        // other filter is still active.
                        if (!item.isChecked()) {
                            sizeAllselected = true;
                            item.setChecked(true);
                            sizeBasedAnimal.setImageResource(R.drawable.size_inactive);
                            editor = sharedpreferences.edit();
                            editor.putInt("sizeItemId", 0);
                            editor.apply();
                            updateData();
                            int regionItemId = sharedpreferences.getInt("regionItemId", 0);
                            int colorItemId = sharedpreferences.getInt("colorItemId", 0);
                            int locationItemId = sharedpreferences.getInt("locationItemId", 0);
                            int sizeItemId = sharedpreferences.getInt("sizeItemId", 0);

                            if (regionItemId == 0 && colorItemId == 0 && locationItemId == 0 && sizeItemId == 0 && !checkBox.isChecked()) {
                                checkBox.setChecked(true);
                            }

                        }
                        return true;

                }

                return true;
            }
        });
    }


    /**
     * Binds the views and creates the Database from context, which must already be set; onCreate
     * calls this first.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        colorBasedAnimal = findViewById(R.id.color);
        sizeBasedAnimal = findViewById(R.id.size);
        locationBasedAnimal = findViewById(R.id.location);
        regionBasedAnimal = findViewById(R.id.region);
        gridView = findViewById(R.id.gridView1);
        searchView = findViewById(R.id.search_view);
        database = new Database(context);
        checkBox = findViewById(R.id.checkbox);
        noResult = findViewById(R.id.no_result);
        filterImg = findViewById(R.id.filter);
        rvFilterList = findViewById(R.id.rv_filter);
        cardView = findViewById(R.id.card);
        tvImgCount = findViewById(R.id.tv_image_count);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_menu, menu);

        // Connects the search view to the toolbar search action, so the search view opens from
        // that menu item.
        MenuItem item = menu.findItem(R.id.action_search);

        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each help entry opens OptionsDetailsActivity with an "option" key selecting its content and
     * a "title" for its toolbar; unknown items fall through and are still reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("onOptionsItemSelected", "onOptionsItemSelected");
        int id = item.getItemId();

        switch (id) {
            case R.id.feedback:
                Intent intent = new Intent(this, OptionsDetailsActivity.class);
                intent.putExtra("option", "contactus");
                intent.putExtra("title", "Feedback/Contact Us");
                startActivity(intent);
                return true;
            case R.id.how_to_use_this_app:
                Intent intent_howtouse = new Intent(this, OptionsDetailsActivity.class);
                intent_howtouse.putExtra("option", "howtouseapp");
                intent_howtouse.putExtra("title", "How to use this app");
                startActivity(intent_howtouse);
                // Only this entry also finishes the home screen, so back from that page does not
                // return here.
                finish();
                return true;
            case R.id.identifying_birds:
                Intent intent_identifying = new Intent(this, OptionsDetailsActivity.class);
                intent_identifying.putExtra("option", "identifyingbirds");
                intent_identifying.putExtra("title", "Identifying birds");
                startActivity(intent_identifying);
                return true;
            case R.id.distribution_maps:
                Intent intent_distributionmaps = new Intent(this, OptionsDetailsActivity.class);
                intent_distributionmaps.putExtra("title", "Distribution maps");
                intent_distributionmaps.putExtra("option", "distributionmaps");
                startActivity(intent_distributionmaps);
                return true;

            case R.id.habitats:
                Intent intent_habitats = new Intent(this, OptionsDetailsActivity.class);
                intent_habitats.putExtra("option", "habitats");
                intent_habitats.putExtra("title", "Habitats");
                startActivity(intent_habitats);
                return true;
            case R.id.status_of_species:
                Intent intent_status_of_species = new Intent(this, OptionsDetailsActivity.class);
                intent_status_of_species.putExtra("option", "statusofthespecies");
                intent_status_of_species.putExtra("title", "Status of Species");

                startActivity(intent_status_of_species);
                return true;
            case R.id.acknowledgements:
                Intent intent_copyright = new Intent(this, OptionsDetailsActivity.class);
                intent_copyright.putExtra("title", "Copyright and Acknowledgement");
                intent_copyright.putExtra("option", "copyright");
                startActivity(intent_copyright);
                return true;
            case R.id.bird_info:
                // A saved "loginStatus" of true opens the life list directly; otherwise the login
                // screen opens with "HomeActivity" as the caller name.
                boolean isLoggedIn = sharedpreferences.getBoolean("loginStatus", false);
                if (isLoggedIn) {
                    startActivity(new Intent(HomeActivity.this, LifelistActivity.class));
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    intentLogin.putExtra("activityName", "HomeActivity");
                    startActivity(intentLogin);
                }
                return true;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {

        // Closes the import dialog if this screen pauses while it is showing.
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onPause();
    }

    /**
     * First-run import: it shows a non-cancellable dialog, loads every asset set into the database
     * in the background, then sets the first-run flag to false and fills the grid and search
     * suggestions.
     */
    class GetResourceFromDB extends AsyncTask<Context, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(HomeActivity.this);
//            Showing progress dialog
            dialog.setMessage("Please wait! Preparing Resources");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Context... context) {

            // The database named "getMajorGroupData" is deleted before a new Database instance is
            // created and the import runs.
            homeActivity.deleteDatabase("getMajorGroupData");
            database = new Database(HomeActivity.this.context);
            // The asset imports run in this fixed order, with updateSpeciesData after them and
            // exportDatabase last.
            database.addDatabaseAssets(HomeActivity.this);
            database.addMajorGroupData(HomeActivity.this);
            database.addColorFile(HomeActivity.this);
            database.addRegionFile(HomeActivity.this);
            database.addFamilyFile(HomeActivity.this);
            database.addSizeAssets(HomeActivity.this);
            database.addColourAssets(HomeActivity.this);
            database.addGlossaryAssets(HomeActivity.this);
            database.addAudioAssets(HomeActivity.this);
            database.updateSpeciesData(getApplicationContext());
            database.exportDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            // The flag is cleared only once the import has finished, as the comment in onCreate
            // notes.
            sharedpreferences.edit().putBoolean("DbCheckTEST", false).apply();

            Log.e("Database", "Assets added successfully");
            Log.e("Total entry in Database", String.valueOf(database.getDataCount()));
            Log.e("Total color ", " entry in table" + String.valueOf(database.getColorCount()));

            namelist = database.getRegionName();
            Log.e(TAG, "onPostExecute: NameList Size:" + namelist.size());
            Log.e("serachList", "Size" + searchList.size());
            majorgroupNameList = database.getMajorgroupList();
            majorGroupDataList = database.getMajorGroupData(majorgroupNameList);

            // A new ImageAdapter is attached here, which is what lets updateData later cast the
            // grid's adapter.
            ImageAdapter imageAdapter = new ImageAdapter(HomeActivity.this, majorGroupDataList);
            gridView.setAdapter(imageAdapter);

            searchList = database.getAllSpeciesName();

            String[] strList = searchList.toArray(new String[searchList.size()]);

            SearchAdapter adapter = new SearchAdapter(getApplicationContext(), strList);
            searchView.setAdapter(adapter);


            super.onPostExecute(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the location settings request code is handled; on RESULT_CANCELED nothing happens,
        // and onResume then shows the location icon according to the GPS state.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    startLocationRangeFilter();
                    break;
                case RESULT_CANCELED:
                    break;
            }
        }
    }

}
