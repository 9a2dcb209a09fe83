/*
 * Shows one bird species, or every species of a family, as swipeable pages, with a spinner of
 * species names kept in step with the pager. The species names come from intent extras and the
 * local Database, and each species is matched to an audio id. The audio for the current page
 * enables the music button, which plays a single recording or lists several. When the page changes
 * or the activity resumes, it asks Parse whether the current user has a sighting of that bird and
 * shows or hides a saved marker. The more-info button and menu item open the life-list add screen,
 * or the login screen first when logged out.
 */
package com.rennevel.newmans.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rennevel.newmans.Adapter.AudioAdapter;
import com.rennevel.newmans.AsyncTask.AudioAsync;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages come from speciesNameList through SectionsPagerAdapter, and audioIdList and audioDataList
 * follow the page position.
 */
public class SpeciesDetailActivty extends AppCompatActivity {

    private final String TAG = "SpeciesDetailActivity";
    public static boolean isfirstTime = true;
    /**
     * These are static, so they are shared by every instance of this activity; initViews replaces
     * finalAudioHashmap with an empty map each time an activity is created.
     */
    public static HashMap finalAudioHashmap;
    public static ArrayList<String> imageBitmapList = new ArrayList<>();
    ArrayList<String> speciesNameList = new ArrayList<>();
    ArrayList<HashMap> finalListofHashmap = new ArrayList<>();
    ViewPager viewPager;
    Database database;
    Toolbar toolbar;
    Spinner spinner;
    private String speciesName;
    ImageView back;
    FrameLayout more_info;
    ImageView music;
    private AlertDialog audioDialog;
    private String familyName = "";
    private ArrayList<HashMap> audioDataList;
    /**
     * Page selection indexes this list by page position, so it is expected to hold one id per
     * entry of speciesNameList.
     */
    public ArrayList audioIdList;
    private ImageView savedImg;
    private boolean isAddedtoLifeList;
    /**
     * This is the page last selected, starting at the first page, and onResume re-checks the life
     * list for it.
     */
    private int currentPos = 0;
    ConnectionDetector connectionDetector;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_species_detail);
        database = new Database(this);
        initViews();
        connectionDetector = new ConnectionDetector(this);
        setSupportActionBar(toolbar);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This stays empty when the intent has no extras, so the family branch below is taken.
        String activityName = "";

        if (getIntent().getExtras() != null) {
            activityName = getIntent().getStringExtra("activityName");
            Log.e("ACTIVITYNAME", activityName);
        }


        // When opened from this activity or from the life list, only the named species becomes a
        // page; otherwise every species of the given family is loaded from the database.
        if (activityName.equals(TAG)) {
            speciesName = getIntent().getStringExtra("speciesName");
            speciesNameList.add(speciesName);
            Log.e(TAG, "speciesName :" + speciesName);
        } else if (activityName.equals("LifeListActivity")) {
            speciesName = getIntent().getStringExtra("speciesName");
            speciesNameList.add(speciesName);
            Log.e(TAG, "speciesName :" + speciesName);
        } else {
            speciesName = getIntent().getStringExtra("speciesName");
            familyName = getIntent().getStringExtra("familyName");
            Log.e(TAG, "FamilyName :" + familyName);
            Log.e(TAG, "speciesName :" + speciesName);
            speciesNameList = database.getSpeciesName(familyName);
            Log.e(TAG, "speciesListSize :" + String.valueOf(speciesNameList.size()));
        }
        // The audio ids are looked up for the whole species list at once, in the same order as the
        // pages.
        audioIdList = database.getAudioIDList(speciesNameList);
        if (audioIdList != null && audioIdList.size() > 0) {
            // Only the first id's audio is loaded here, matching the pager's starting page;
            // onPageSelected reloads it for any other page.
            audioDataList = database.getAudioData(audioIdList.get(0).toString());
        }

        // The music button is dimmed to 0.3 alpha and disabled when the species has no audio rows.
        if (audioDataList != null && audioDataList.size() >= 1) {
            music.setEnabled(true);
            music.setAlpha(1f);
        } else {
            music.setEnabled(false);
            music.setAlpha(0.3f);
        }


        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With two or more recordings a chooser dialog opens, with exactly one its
                // "filename" is played directly through AudioAsync, and with none a toast is
                // shown.
                if (audioDataList != null && audioDataList.size() > 0) {
                    if (audioDataList.size() > 1) {
                        audioDialog(audioDataList);
                    } else {
                        HashMap hashMap = audioDataList.get(0);
                        AudioAsync audioAsync = new AudioAsync(SpeciesDetailActivty.this);
                        audioAsync.execute(hashMap.get("filename").toString());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Audio Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The Open Sans font is loaded from assets again on every call to getView and
        // getDropDownView.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, speciesNameList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font/opensansreg.ttf");
                ((TextView) v).setTypeface(typeface);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font/opensansreg.ttf");
                ((TextView) v).setTypeface(typeface);
                return v;
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

        // In the single-species branches the name is the list's only entry, so this index is 0.
        int selectpos = speciesNameList.indexOf(speciesName);

        spinner.setSelection(selectpos);


        // Picking a name moves the pager to that species' page. This is the reverse of
        // onPageSelected, which sets the spinner from the page.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                speciesName = adapterView.getItemAtPosition(i).toString();
                Log.e("SpinnerSelectedItem", speciesName);

                int index = speciesNameList.indexOf(speciesName);
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The adapter reads speciesNameList directly, so the list must be final in content before
        // this point.
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                SectionsPagerAdapter adapter = (SectionsPagerAdapter) viewPager.getAdapter();
                // This is null when the pager has not created that page or has destroyed it.
                SpeciesDetailFragment page = adapter.getFragment(i);
                // The arrow on the side with no further pages is dimmed at the first and last
                // position, on that page (pages restored with the activity are not in the map).
                if (i == 0 && page != null) {
                    page.leftArrow.setAlpha(0.3f);

                }
                // With a single species, position 0 is both first and last, so both arrows are
                // dimmed here. In onPageSelected only the left arrow is dimmed, because that check
                // uses else-if.
                if (i == speciesNameList.size() - 1 && page != null) {

                    page.rightArrow.setAlpha(0.3f);
                }
            }

            @Override
            public void onPageSelected(int i) {

                boolean isLoggedin = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("loginStatus", false);

                SectionsPagerAdapter adapter = (SectionsPagerAdapter) viewPager.getAdapter();
                SpeciesDetailFragment page = adapter.getFragment(i);

                if (i == 0 && page != null) {
                    page.leftArrow.setAlpha(0.3f);

                } else if (i == speciesNameList.size() - 1 && page != null) {

                    page.rightArrow.setAlpha(0.3f);
                }
                // With only one species, the spinner is left as it is.
                if (speciesNameList.size() > 1) {
                    spinner.setSelection(i);
                }
                // When there are no ids, the string "null" is looked up instead of indexing the
                // empty list. For example, for page 2 of ids ["4","9","17"], the audio for "17" is
                // loaded.
                audioDataList = database.getAudioData(audioIdList != null && audioIdList.size() > 0 ? audioIdList.get(i).toString() : "null");
                if (audioDataList != null && audioDataList.size() >= 1) {
                    music.setEnabled(true);
                    music.setAlpha(1f);
                } else {
                    music.setEnabled(false);
                    music.setAlpha(0.3f);
                }
                currentPos = i;
                // The life-list check needs both a connection and a logged-in user; otherwise the
                // saved marker keeps its last state.
                if (connectionDetector.isConnectingToInternet()) {
                    if (isLoggedin) {
                        checkBirdInLifelist(currentPos);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The login state is read at click time from the "MyPrefs" preferences, so a login
                // made elsewhere takes effect without recreating this screen.
                boolean isLoggedin = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("loginStatus", false);

                if (isLoggedin) {
                    Intent intent = new Intent(SpeciesDetailActivty.this, AddBirdToLifelist.class);
                    int pos = viewPager.getCurrentItem();
                    SectionsPagerAdapter adapter = (SectionsPagerAdapter) viewPager.getAdapter();
                    adapter.getFragment(pos);
                    // Empty strings replace null extras.
                    intent.putExtra("familyName", familyName != null ? familyName : "");
                    intent.putExtra("speciesName", speciesName != null ? speciesName : "");
                    // speciesName follows the spinner, while the audio id comes from the pager
                    // position, so the two match only while the spinner and the pager are in step.
                    intent.putExtra("audioId", audioIdAt(pos));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SpeciesDetailActivty.this, LoginActivity.class);
                    int pos = viewPager.getCurrentItem();
                    SectionsPagerAdapter adapter = (SectionsPagerAdapter) viewPager.getAdapter();
                    adapter.getFragment(pos);
                    intent.putExtra("familyName", familyName != null ? familyName : "");
                    intent.putExtra("speciesName", speciesName != null ? speciesName : "");
                    intent.putExtra("audioId", audioIdAt(pos));
                    // TAG is the activityName value for which onCreate shows only the named
                    // species.
                    intent.putExtra("activityName", TAG);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * This changes the familyName sent as an extra by the more-info button; it does not rebuild
     * the pages.
     */
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * This changes the speciesName sent by the more-info button, until the next spinner selection
     * overwrites it.
     */
    public void setSpeciesName(String speciesName) {
        this.speciesName = speciesName;
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        toolbar = findViewById(R.id.toolbar);
        spinner = findViewById(R.id.spinner);
        back = findViewById(R.id.back);
        more_info = findViewById(R.id.more_info);
        music = findViewById(R.id.music);
        savedImg = findViewById(R.id.image_saved);
        finalAudioHashmap = new HashMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewPager.getCurrentItem();
        // The check is repeated on resume so that the saved marker is refreshed for the current
        // page after returning from another screen.
        boolean isLoggedin = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("loginStatus", false);
        if (connectionDetector.isConnectingToInternet()) {
            if (isLoggedin) {
                checkBirdInLifelist(currentPos);
            }
        }
    }

    /**
     * This shows every audio row in a list inside a transparent-themed dialog; choosing a
     * recording is handled by AudioAdapter.
     */
    public void audioDialog(ArrayList<HashMap> audioDataList) {

        AlertDialog.Builder adb = new AlertDialog.Builder(SpeciesDetailActivty.this, R.style.Theme_Transparent);
        LayoutInflater inflater = SpeciesDetailActivty.this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.copy_dialog_audio, null);
        adb.setView(dialogView);
        // The dialog is kept in a field so the cancel listener below can dismiss it.
        audioDialog = adb.create();


        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        AudioAdapter adapter = new AudioAdapter(this, audioDataList);
        recyclerView.setAdapter(adapter);
        ImageView cancel = dialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioDialog.dismiss();

            }
        });
        audioDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.species_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("onOptionsItemSelected", "onOptionsItemSelected");
        int id = item.getItemId();

        if (id == R.id.bird_info) {
            // the same as the more_info button: the add screen, or the login screen first when
            // logged out
            more_info.performClick();
        }
        else if (id == R.id.feedback) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("option", "contactus");
            intent.putExtra("title", "Feedback/Contact Us");
            startActivity(intent);
        }
        else if (id == R.id.how_to_use_this_app) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("option", "howtouseapp");
            intent.putExtra("title", "how to use this app");
            startActivity(intent);
            // Unlike the other options, this one also closes the species screen after starting the
            // help screen.
            this.finish();

        } else if (id == R.id.identifying_birds) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("option", "identifyingbirds");
            intent.putExtra("title", "Identifying birds");
            startActivity(intent);
        } else if (id == R.id.distribution_maps) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("title", "Distribution maps");
            intent.putExtra("option", "distributionmaps");
            startActivity(intent);
        } else if (id == R.id.habitats) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("option", "habitats");
            intent.putExtra("title", "Habitats");
            startActivity(intent);

        } else if (id == R.id.status_of_species) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("option", "statusofthespecies");
            intent.putExtra("title", "Status of Species");
            startActivity(intent);

        } else if (id == R.id.acknowledgements) {
            Intent intent = new Intent(this, OptionsDetailsActivity.class);
            intent.putExtra("title", "Acknowledgement");
            intent.putExtra("option", "copyright");
            startActivity(intent);

        }
        return true;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This adapter builds one SpeciesDetailFragment per species name and tracks the live ones by
     * position.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * This map holds only the fragments that are currently alive: getItem adds them and
         * destroyItem removes them. It is not refilled for pages the FragmentStatePagerAdapter
         * restores from saved state.
         */
        private Map<Integer, SpeciesDetailFragment> pageReferenceMap = new HashMap<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment receives its species name and position, one page for each entry of
            // speciesNameList.
            SpeciesDetailFragment fragment = SpeciesDetailFragment.newInstance(speciesNameList.get(position), position);
            Log.e(TAG, "getItem: SPECIESNAME" + speciesNameList.get(position));
            pageReferenceMap.put(position, fragment);
            return fragment;
        }


        @Override
        public int getCount() {
            return speciesNameList.size();
        }


        /**
         * The result may be null for positions outside the pager's retained window. The page
         * listeners dim that page's arrows through it.
         */
        public SpeciesDetailFragment getFragment(int key) {
            return pageReferenceMap.get(key);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry is removed so the page listeners get null instead of a destroyed fragment.
            pageReferenceMap.remove(position);
        }
    }

    // The audio id of the species at this page position, or "0" when this species list has no ids.
    private String audioIdAt(int pos) {
        // For example, with ids ["12","15"], position 1 gives "15"; with a null or empty list, any
        // position gives "0".
        return audioIdList != null && audioIdList.size() > 0 ? audioIdList.get(pos).toString() : "0";
    }

    // Shows the saved marker when the current user already has a sighting of the bird at this position.
    private void checkBirdInLifelist(int pos) {

        // The query matches "SightingItem" rows for the current Parse user and this bird's audio
        // id.
        ParseQuery<ParseObject> sightingQuery = ParseQuery.getQuery("SightingItem");
        sightingQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        // The audio id at this page position is parsed as an int to match the "aduId" column. Like
        // page selection, this relies on audioIdList holding one entry per page; without ids it
        // asks for id 0, the id the add screen is given then.
        sightingQuery.whereEqualTo("aduId", Integer.parseInt(audioIdAt(pos)));

        // Both callers already check the login flag; it is read again here so the query runs only
        // for a logged-in user.
        boolean isLoggedIn = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("loginStatus", false);

        if (isLoggedIn) {
            sightingQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    try {
                        // Any matching row counts as a sighting. On a failed query, objects is not
                        // used as a match, so the marker is hidden.
                        if (objects != null && objects.size() > 0) {

                            isAddedtoLifeList = true;
                            savedImg.setVisibility(View.VISIBLE);
                        } else {
                            isAddedtoLifeList = false;
                            savedImg.setVisibility(View.GONE);
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });

        }
    }

}
