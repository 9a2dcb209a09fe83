/*
 * Records a bird sighting on the user's lifelist as a Parse "SightingItem", with species and
 * family taken from the intent extras and looked up in the local Database. onCreate fills the
 * header, asks GeoLocation and SingleShotLocationProvider for a position, and wires three toggles:
 * certainty, custom date and manual location. onResume turns the held Location into coordinates
 * and runs GetAddressAsyncTask, which reverse-geocodes them into a JSON string in currentLocation.
 * The save button sends that string together with dateObj, the manual location text, the comment
 * and isCertain to saveDataonParse, which queues the object and closes the screen.
 */
package com.rennevel.newmans.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.Database;
import com.rennevel.newmans.Utility.GeoLocation;
import com.rennevel.newmans.Utility.SingleShotLocationProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBirdToLifelist extends AppCompatActivity {

    ToggleSwitch toggleSwitch1, toggleSwitch2, toggleSwitch3;
    ImageView cut, logo;
    LinearLayout locationLayout;
    Button save_btn;
    public String TAG = "AddBirdToLifelist";
    int position = 0;

    public List<String> saveItemList = new ArrayList<>();
    /**
     * Sighting date passed on save: set to now in onCreate, reset to now when the date toggle
     * returns to position 0, and replaced by the picker's choice only when its OK button is
     * pressed.
     */
    private Date dateObj;
    TextView changeDate, date, comment, familyNameTv, speciesNameTv;
    private RelativeLayout dateLayout;

    /**
     * Scratch values seeding the date picker and the date label; openDatePickerDialog reloads them
     * from today before each show, so the dialog always opens on the current day.
     */
    private int mYear, mMonth, mDay;

    /**
     * Starts true to match toggleSwitch1's first position; only that toggle's listener changes it.
     */
    private boolean isCertain = true;

    /**
     * Copied from currLocation right before each GetAddressAsyncTask is started, because the task
     * reads these fields from its background thread.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Stays null until a GeoLocation callback delivers a non-null Location; onResume branches on
     * this to choose between geocoding now and asking for a fix first.
     */
    private Location currLocation = null;
    /**
     * JSON address text written by GetAddressAsyncTask; null before any lookup finishes or after a
     * failed one, which saveDataonParse stores as "".
     */
    private String currentLocation;

    EditText mannualLocation;
    private String speciesName;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bird_to_lifelist);
        context = AddBirdToLifelist.this;
        // Must run before anything below, since logo, the text views and the toggles are null
        // until findViewById assigns them.
        initViews();

        GeoLocation gl = new GeoLocation(this);
        // Location is requested only when permission is already granted; otherwise currLocation
        // stays null here.
        if (gl.checkLocationPermission()) {
            gl.requestLocation(new GeoLocation.UpdateLocation() {
                @Override
                public void updateLocation(Location location) {
                    try {
                        if (location != null) {
                            currLocation = location;

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        // Copies the single fix into the Location already held in currLocation instead of
        // replacing it, so it takes effect only after a GeoLocation callback has set currLocation;
        // any exception is caught and printed.
        SingleShotLocationProvider.requestSingleUpdate(this, new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                try {
                    if (location != null) {
                        currLocation.setLatitude(location.latitude);
                        currLocation.setLongitude(location.longitude);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Used only in this method, to map the species to its family name and the family to an
        // icon file name.
        Database db = new Database(getApplicationContext());

        Bundle bundle = getIntent().getExtras();

        String audioId = "";
        if (bundle != null) {
            speciesName = getIntent().getStringExtra("speciesName");
            audioId = getIntent().getStringExtra("audioId");

            String familyName = db.getRegionName(speciesName);

            String filename = db.getMajorGroupIcon(familyName);

            // An empty file name leaves the logo as the layout set it; otherwise a name like
            // "icon.png" is looked up as drawable "icon".
            if (filename.length() > 0) {
                int id = getResources().getIdentifier(filename.replace(".png", ""),
                        "drawable",
                        getPackageName());

                logo.setImageResource(id);
            }


            speciesNameTv.setText(speciesName);

            familyNameTv.setText(familyName);

        }


        // audioId stays "" when no extras arrive, and parseInt("") throws, so this screen
        // needs an "audioId" extra holding a decimal integer.
        final int finalAudioId = Integer.parseInt(audioId);

        // Default sighting date: the moment the screen opened, used unless the date toggle and
        // picker change it.
        dateObj = new Date();


        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // currentLocation is read at click time, so a save made before geocoding finishes
                // stores "" for the core location; manual location and comment are trimmed first.
                saveDataonParse(finalAudioId, dateObj, currentLocation, mannualLocation.getText().toString().trim(), comment.getText().toString().trim(), isCertain);

                // saveDataonParse has already called finish(), which does not stop this handler,
                // so the form reset and toast below still run while the screen closes.
                comment.setText("");
                toggleSwitch1.setCheckedTogglePosition(0);
                toggleSwitch2.setCheckedTogglePosition(0);
                toggleSwitch3.setCheckedTogglePosition(0);
                mannualLocation.setText("");

                // Built with the application context, which outlives this closing activity.
                Toast.makeText(getApplicationContext(), getString(R.string.addedToLifeListText), Toast.LENGTH_LONG).show();
            }
        });

        toggleSwitch1.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Position 0 means a certain sighting; any other position marks it uncertain.
                if (position == 0)
                    isCertain = true;
                else
                    isCertain = false;
            }
        });
        toggleSwitch2.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {

                Log.e("TOGGLE POSITION: ", String.valueOf(position));
                // Returning to position 0 resets dateObj to now only if the date row was showing;
                // moving away shows today's date, adding 1 because Calendar.MONTH counts from 0 (0
                // shows as 1), and leaves dateObj unchanged until the picker's OK.
                if (position == 0) {
                    if (dateLayout.getVisibility() == View.VISIBLE) {

                        dateLayout.setVisibility(View.GONE);
                        dateObj = new Date();


                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);

                    date.setText(mDay + "/" +
                            (mMonth + 1) + "/" + mYear
                            + " ");

                    dateLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        toggleSwitch3.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {

                // Hiding the manual field also clears its text, so nothing typed there is saved
                // once the toggle is back at position 0; showing it keeps whatever is typed.
                if (position == 0) {
                    if (locationLayout.getVisibility() == View.VISIBLE) {
                        locationLayout.setVisibility(View.GONE);
                        mannualLocation.setText("");
                    }
                } else {
                    locationLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen date into this label and into dateObj.
                openDatePickerDialog(date);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currLocation != null) {
            try {
                mLatitude = currLocation.getLatitude();
                mLongitude = currLocation.getLongitude();
                new GetAddressAsyncTask().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GeoLocation gl = new GeoLocation(this);
            if (gl.checkLocationPermission()) {
                gl.requestLocation(new GeoLocation.UpdateLocation() {
                    @Override
                    public void updateLocation(Location location) {

                        try {
                            if (location != null) {
                                currLocation = location;
                                mLatitude = currLocation.getLatitude();
                                mLongitude = currLocation.getLongitude();
                            }
                            new GetAddressAsyncTask().execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void initViews() {

        toggleSwitch1 = findViewById(R.id.toggle_switch1);
        toggleSwitch2 = findViewById(R.id.toggle_switch2);
        toggleSwitch3 = findViewById(R.id.toggle_switch3);
        cut = findViewById(R.id.cut);
        logo = findViewById(R.id.logo);
        save_btn = findViewById(R.id.save_btn);
        comment = findViewById(R.id.comment);
        familyNameTv = findViewById(R.id.family_name);
        speciesNameTv = findViewById(R.id.species_name);


        dateLayout = findViewById(R.id.date_layout);
        locationLayout = findViewById(R.id.location_layout);
        date = findViewById(R.id.date);
        changeDate = findViewById(R.id.change_date);

        mannualLocation = findViewById(R.id.location);


    }


    /**
     * Shows a date picker seeded with today; OK sets dateObj and writes d/m/y into textView,
     * Cancel blanks textView, and the dialog cannot be dismissed any other way.
     */
    public void openDatePickerDialog(final TextView textView) {
        final DatePickerDialog.OnDateSetListener listener;
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Formats the label as day/month/year with the 0-based month raised by one; the OK button
        // handler calls it directly after storing dateObj.
        listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view,
                                  int year,
                                  int monthOfYear,
                                  int dayOfMonth) {

                textView.setText(dayOfMonth + "/" +
                        (monthOfYear + 1) + "/" + year
                        + " ");
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
            }
        };
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, listener, mYear, mMonth, mDay);

        // Cancel closes the dialog and clears the label text; dateObj keeps its previous value.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.cancel();

                    textView.setText("");
                }
            }
        });

        // This listener takes the place of the dialog's own positive-button handler, so it builds
        // dateObj itself and then calls listener.onDateSet to update the label.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker mDatePicker = datePickerDialog.getDatePicker();
                    // A GregorianCalendar made from year, 0-based month and day only gives local
                    // midnight of that day, so the time of day is dropped.
                    Calendar cal = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth());
                    dateObj = cal.getTime();
                    listener.onDateSet(mDatePicker, mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());

                }

            }
        });
        // Back presses and outside touches no longer dismiss the dialog; only Cancel and OK close
        // it.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }


    /**
     * Builds one SightingItem for the current user, storing "" for a null or empty core or manual
     * location, and hands it to Parse's saveEventually, which keeps it until it can reach the
     * server, before closing the screen.
     */
    public void saveDataonParse(int aduId, Date date, String coreLocation, String manualLocation, String comment, boolean isCertain) {


        ParseObject po = new ParseObject("SightingItem");
        po.put("aduId", aduId);
        po.put("date", date);
        po.put("coreLocation", (coreLocation == null || coreLocation.isEmpty()) ? "" : coreLocation);
        po.put("manualLocation", (manualLocation == null || manualLocation.isEmpty()) ? "" : manualLocation);
        po.put("comment", comment);
        po.put("isCertain", isCertain);
        po.put("user", ParseUser.getCurrentUser());
        po.saveEventually();

        finish();


    }

    /**
     * Reverse-geocodes mLatitude and mLongitude into a JSON string in currentLocation; any
     * exception makes doInBackground return false, and onPostExecute then sets currentLocation to
     * null.
     */
    public class GetAddressAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private List<Address> addresses;
        /**
         * Created together with the task and uses the device locale, so address text comes back in
         * the device language.
         */
        private Geocoder mGeocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // At most one result is asked for; an empty list makes get(0) throw, which the
                // final catch turns into a false result.
                addresses = mGeocoder.getFromLocation(
                        mLatitude,
                        mLongitude,
                        // Get just a single address.
                        1);
                Log.e(TAG, "onNewLocationAvailable: Formatted Addresss: " + String.valueOf(addresses.get(0)));

                JSONArray addressLine = new JSONArray();
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    addressLine.put(addresses.get(0).getAddressLine(i));
                }
                Log.e(TAG, "onNewLocationAvailable: addressLine" + addressLine);

                // JSONObject.put with a null value removes that key, so address parts the geocoder
                // lacks are left out of the JSON rather than stored as null.
                JSONObject addr = new JSONObject();
                addr.put("FormattedAddressLines", addressLine);
                addr.put("Street", addresses.get(0).getFeatureName());
                addr.put("SubAdministrativeArea", addresses.get(0).getSubAdminArea());
                addr.put("SubThoroughfare", addresses.get(0).getSubThoroughfare());
                addr.put("ZIP", addresses.get(0).getPostalCode());
                addr.put("Name", addresses.get(0).getFeatureName());
                addr.put("City", addresses.get(0).getLocality());
                addr.put("Country", addresses.get(0).getCountryName());
                addr.put("State", addresses.get(0).getAdminArea());
                addr.put("SubLocality", addresses.get(0).getSubLocality());
                addr.put("CountryCode", addresses.get(0).getCountryCode());

                // Written on the background thread and read later by the save button's click
                // handler on the main thread.
                currentLocation = addr.toString();

            } catch (IOException e) {

                e.printStackTrace();
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return false;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears any address left over from an earlier lookup when this one failed.
            if (!result)
                currentLocation = null;
        }
    }
}
