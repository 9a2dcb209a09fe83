/*
 * Edits one saved sighting. onCreate fills the form from the intent extras and a local species
 * lookup, and Save writes the form back to the SightingItem row named by objectId, then closes the
 * screen. Three toggle switches drive shared fields: certainty sets isCertain, the date switch
 * shows or hides the date row while the picker sets dateObj, and the location switch shows or
 * clears the manual location box. Separately, a device location fix lands in currLocation, and
 * onResume passes its coordinates to GetAddressAsyncTask, which turns them into a JSON address
 * string in currentLocation.
 */
package com.rennevel.newmans.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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

import bolts.Continuation;
import bolts.Task;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.Database;
import com.rennevel.newmans.Utility.GeoLocation;
import com.rennevel.newmans.Utility.SingleShotLocationProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBirdToLifelist extends AppCompatActivity {

    public  String TAG = EditBirdToLifelist.class.getSimpleName();
    int position = 0;
    public List<String> saveItemList = new ArrayList<>();
    /**
     * Values read from the intent extras in onCreate. objectId names the SightingItem row that
     * saveDataonParse fetches and overwrites.
     */
    String speciesName, commentString, locationString, dateString,objectId;
    TextView comment, speciesNameTv, familyNameTv;
    ImageView cut, logo;
    private RelativeLayout dateLayout;
    LinearLayout locationLayout;
    private ProgressDialog progressDialog;
    TextView date, changeDate;
    /**
     * Working values for the picker. openDatePickerDialog sets them to today before each opening,
     * so the picker starts at today rather than at the saved date.
     */
    private int mYear, mMonth, mDay;
    /**
     * Certainty sent on save. It starts from the isCertain extra and then follows toggleSwitch1.
     */
    private boolean isCertain = false;
    /**
     * Last device fix, filled by the single-shot callback or by GeoLocation in onResume. It stays
     * null until one arrives.
     */
    private Location currLocation = null;
    /**
     * Date written on save. It defaults to now and is replaced by a readable incoming date or by
     * the picker's OK button. It resets to now when the date switch goes back to position 0 while
     * the row is showing.
     */
    private Date dateObj;
    ToggleSwitch toggleSwitch1, toggleSwitch2, toggleSwitch3;
    Button save_btn;
    /**
     * Static, so it outlives this screen and can still be read after finish. onCreate clears it,
     * and it is set only once a save has succeeded or been queued offline.
     */
    public static boolean IsSpiceiesUpdated;

    EditText mannualLocation;
    /**
     * JSON address text built by GetAddressAsyncTask. It is null until a lookup succeeds and goes
     * back to null when one fails.
     */
    private String currentLocation;

    /**
     * Coordinates copied from currLocation just before each GetAddressAsyncTask starts; the task
     * reads them on its background thread.
     */
    private double mLatitude;
    private double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bird_to_lifelist);
        IsSpiceiesUpdated = false;
        // Views must be bound before the extras are applied, since the branches below write into
        // them.
        initViews();

        // Asks for one location update. The callback creates currLocation only if it is still null
        // and otherwise just overwrites its coordinates.
        SingleShotLocationProvider.requestSingleUpdate(this,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        if (currLocation == null) {
                            currLocation = new Location("");
                        }
                        currLocation.setLatitude(location.latitude);
                        currLocation.setLongitude(location.longitude);

                    }
                });

        final Database sqllite = new Database(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        // Stays empty when there are no extras; it is converted to an int after this block.
        String aduId = "";
        if (extras != null) {

            speciesName = getIntent().getStringExtra("speciesName");
            commentString = getIntent().getStringExtra("comment");
            locationString = getIntent().getStringExtra("location");
            dateString = getIntent().getStringExtra("date");
            objectId = getIntent().getStringExtra("objectId");
            isCertain = getIntent().getBooleanExtra("isCertain", false);



            // Position 0 is certain, as in the listener below.
            if (isCertain) {
                toggleSwitch1.setCheckedTogglePosition(0);
            } else {
                toggleSwitch1.setCheckedTogglePosition(1);
            }

            // A non-blank date string selects position 1 and shows the text as given, while a
            // blank one selects 0 and hides the row. No switch listener is attached yet, so these
            // calls do not touch dateObj or clear any field.
            if (dateString.trim().length() > 0) {
                toggleSwitch2.setCheckedTogglePosition(1);
                dateLayout.setVisibility(View.VISIBLE);
                date.setText(dateString);
            } else {
                toggleSwitch2.setCheckedTogglePosition(0);
                dateLayout.setVisibility(View.GONE);
            }

            // Same rule for location: non-blank text opens the manual location box with that text
            // filled in, and blank text hides it.
            if (locationString.trim().length() > 0) {
                toggleSwitch3.setCheckedTogglePosition(1);
                locationLayout.setVisibility(View.VISIBLE);
                mannualLocation.setText(locationString);
            } else {
                toggleSwitch3.setCheckedTogglePosition(0);
                locationLayout.setVisibility(View.GONE);
            }

            if (commentString.length() > 0) {
                comment.setText(commentString);
            }
            aduId = getIntent().getStringExtra("audioId");


            // The region name serves both as the family line and as the key for the group icon.
            // The icon file name loses its .png suffix to become a drawable name, e.g. "owl.png"
            // looks up drawable "owl".
            String speciesRegion = sqllite.getRegionName(speciesName);
            String speciesLogo = sqllite.getMajorGroupIcon(speciesRegion);
            int catImageId = getResources().getIdentifier(speciesLogo.replace(".png", ""), "drawable", getPackageName());
            logo.setImageResource(catImageId);
            speciesNameTv.setText(speciesName);



            familyNameTv.setText(speciesRegion);
        }
        // Parsed once here and captured by the save listener, so the same audio id is sent on
        // every save from this screen.
        int finalAudioId = Integer.parseInt(aduId);

        // Starts at the current time. Only a readable incoming date replaces it; a parse failure
        // leaves it at now and is just logged.
        dateObj = new Date();
        if (dateString != null && dateString.trim().length() > 0) {
            // the date passed in, as BirdListParser writes it, stays unless another is picked
            try {
                dateObj = new SimpleDateFormat("dd MMM yyyy").parse(dateString.trim());
            } catch (java.text.ParseException e) {
                Log.e(TAG, "unreadable date: " + dateString, e);
            }
        }


        // Closing with the cut icon writes nothing and leaves IsSpiceiesUpdated false.
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog cannot be cancelled by the user. saveDataonParse dismisses it on
                // every outcome: fetch failure, save failure, success or offline queueing.
                progressDialog = new ProgressDialog(EditBirdToLifelist.this);
                progressDialog.setMessage("Please Wait....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // currentLocation is read at tap time. If the address lookup has not finished or
                // has failed, it is null and gets stored as an empty string.
                saveDataonParse(finalAudioId, dateObj, currentLocation, mannualLocation.getText().toString().trim(),
                        comment.getText().toString().trim(), isCertain);
            }
        });


        toggleSwitch1.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {

                // Position 0 marks the sighting as certain.
                if (position == 0) {
                    isCertain = true;
                } else {
                    isCertain = false;
                }
            }
        });

        // Position 0 hides the date row and resets dateObj to now, but only if the row was
        // showing. Position 1 shows today as day/month/year with the zero-based month plus one
        // (month index 2 shows as 3). dateObj is left unchanged until a date is confirmed in the
        // picker.
        toggleSwitch2.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {


                Log.e("TOGGLE POSITION: ", String.valueOf(position));

                if (position == 0) {


                    if (dateLayout.getVisibility() == View.VISIBLE) {
                        dateLayout.setVisibility(View.GONE);
                        dateObj = new Date();
                    }

                } else {

                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    date.setText(mDay + "/" + (mMonth + 1) + "/" + mYear + " ");
                    dateLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // Position 0 hides the box and empties it, so a blank manual location is saved. Position 1
        // only shows the box and keeps any text.
        toggleSwitch3.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {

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
            public void onClick(View v) {


                openDatePickerDialog(date);


            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a fix has already arrived, its address is looked up straight away. Otherwise a fresh
        // fix is requested, but only when location permission is granted; without it no lookup
        // runs and currentLocation stays null.
        if (currLocation != null) {

            mLatitude = currLocation.getLatitude();
            mLongitude = currLocation.getLongitude();
            new GetAddressAsyncTask().execute();

        }else{

            final GeoLocation location = new GeoLocation(EditBirdToLifelist.this);
            if (location.checkLocationPermission()) {
                location.requestLocation(new GeoLocation.UpdateLocation() {
                    @Override
                    public void updateLocation(Location currLocation) {

                        Log.e(TAG, "updateLocation: Latitude: " + currLocation.getLatitude() + " Longiitude: " + currLocation.getLongitude());
                        try {
                            if (currLocation != null) {

                                EditBirdToLifelist.this.currLocation = currLocation;

                                mLatitude = EditBirdToLifelist.this.currLocation.getLatitude();
                                mLongitude = EditBirdToLifelist.this.currLocation.getLongitude();

                            }

                            // The lookup starts even when the delivered fix is null, using
                            // whatever coordinates mLatitude and mLongitude last held (0.0 if
                            // never set).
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
     * The custom OK button builds dateObj from the picker's year, month and day, then calls the
     * set-listener by hand to refresh the date text. Cancel only closes the dialog, and
     * setCancelable(false) stops taps outside it from closing it.
     */
    public void openDatePickerDialog(final TextView myTextView) {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, so one is added for display: the picker's month 11
                // shows as 12.
                date.setText(dayOfMonth + "/" + (monthOfYear + 1)
                        + "/" + year + " ");
                mYear = year;
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;



            }
        };


        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int button) {

                        if (button == DialogInterface.BUTTON_NEGATIVE) {

                            dialog.cancel();
                        }
                    }
                });
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int button) {

                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            DatePicker datePicker = datePickerDialog.getDatePicker();
                            // GregorianCalendar takes the same zero-based month as the picker and
                            // sets the time to midnight in the default time zone.
                            GregorianCalendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            dateObj = calendar.getTime();
                            mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                        }
                    }
                });
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();


    }

    /**
     * Reverse-geocodes mLatitude and mLongitude into a JSON string. The result reaches the screen
     * only through currentLocation, which is set on success and cleared on failure.
     */
    public class GetAddressAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private Geocoder geocoder;
        private List<Address> addresses;

        public GetAddressAsyncTask() {
            // Uses the device locale, so returned place names follow the phone's language setting.
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        }

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //The code to be executed in a background thread.
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Asks for at most one match. An empty list makes get(0) throw, and the catch
                // blocks below turn that into a false result.
                addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
                Log.e(TAG, "onNewLocationAvailable: Formatted Addresss: " + addresses.get(0));

                JSONArray addressLine = new JSONArray();
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
                    addressLine.put(addresses.get(0).getAddressLine(i));

                Log.e(TAG, "onNewLocationAvailable: addressLine" + addressLine);

                String subAdminArea = addresses.get(0).getSubAdminArea();
                String subThoroughfare = addresses.get(0).getSubThoroughfare();
                String postalCode = addresses.get(0).getPostalCode();
                String featureName = addresses.get(0).getFeatureName();
                String city = addresses.get(0).getLocality();
                String country = addresses.get(0).getCountryName();
                String state = addresses.get(0).getAdminArea();
                String subLocality = addresses.get(0).getSubLocality();
                String countryCode = addresses.get(0).getCountryCode();

                JSONObject locationData = new JSONObject();


                locationData.put("FormattedAddressLines", addressLine);
                // Street and Name both take the feature name. Any field the geocoder lacks is
                // null, and JSONObject.put with a null value leaves that key out.
                locationData.put("Street", addresses.get(0).getFeatureName());
                locationData.put("SubAdministrativeArea", subAdminArea);
                locationData.put("SubThoroughfare", subThoroughfare);
                locationData.put("ZIP", postalCode);
                locationData.put("Name", featureName);
                locationData.put("City", city);
                locationData.put("Country", country);
                locationData.put("State", state);
                locationData.put("SubLocality", subLocality);
                locationData.put("CountryCode", countryCode);

                // Written on the background thread; the save button reads it later on the UI
                // thread.
                currentLocation = locationData.toString();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Every caught failure ends here with false.
            return false;
        }

        //Clears the current location when the lookup failed
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // Runs on the UI thread after doInBackground; saveDataonParse later turns the null
            // address into an empty string.
            if (!isSuccess) {

                currentLocation = null;

            }
        }
    }

    /**
     * Fetches the row by objectId and overwrites every field it sets. If the fetch or the save
     * fails, the progress dialog closes and the error is shown; the screen stays open.
     */
    public void saveDataonParse(final int audioId, final Date date, final String coreLocation, final String manualLocation, final String comment, final boolean iscertain) {

        // NETWORK_ELSE_CACHE tries the server first and falls back to a cached copy of the row if
        // the network request fails.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SightingItem");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {

                    // Every field is written whether or not it changed. A null or empty location
                    // becomes "", and the row is assigned to the current user.
                    object.put("aduId", audioId);
                    object.put("date", date);
                    object.put("coreLocation", coreLocation != null && !coreLocation.isEmpty() ? coreLocation : "");
                    object.put("manualLocation", manualLocation != null && !manualLocation.isEmpty() ? manualLocation : "");
                    object.put("comment", comment);
                    object.put("isCertain", iscertain);
                    object.put("user", ParseUser.getCurrentUser());

                    // Resets the form, reports the update and closes the screen.
                    final Runnable updated = new Runnable() {
                        @Override
                        public void run() {

                            toggleSwitch1.setCheckedTogglePosition(0);
                            toggleSwitch2.setCheckedTogglePosition(0);
                            toggleSwitch3.setCheckedTogglePosition(0);
                            mannualLocation.setText("");
                            IsSpiceiesUpdated = true;
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.updatedToLifeListText), Toast.LENGTH_LONG).show();

                            finish();

                        }
                    };
                    ConnectionDetector connectionDetector = new ConnectionDetector(EditBirdToLifelist.this);
                    // When online, the save runs now. Offline, saveEventually queues it and the
                    // screen closes at once, as the add screen does.
                    if (connectionDetector.isConnectingToInternet()) {

                        // The continuation is not tied to the UI thread, so its result is posted
                        // there before the dialog or a toast is touched. A faulted save keeps the
                        // screen open for another try.
                        object.saveInBackground().continueWith(new Continuation<Void, Object>() {

                            @Override
                            public Object then(final Task<Void> task) throws Exception {

                                EditBirdToLifelist.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (task.isFaulted()) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), task.getError().getMessage(), Toast.LENGTH_LONG).show();
                                        } else {
                                            updated.run();
                                        }
                                    }
                                });

                                return null;
                            }
                        });
                    } else {
                        // saveEventually queues the change until a connection is available. The
                        // screen does not wait for it, so a later failure is not shown here.
                        object.saveEventually();
                        updated.run();
                    }
                } else {
                    // The fetch failed from both network and cache, so nothing is written.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
