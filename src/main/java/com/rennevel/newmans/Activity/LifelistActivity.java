/*
 * Shows the signed-in user's bird sightings from the Parse class "SightingItem" and lets the user
 * delete them or export them as a CSV file. updateList fetches one page of sightings, newest
 * first, and hands it to BirdListParser along with the progress dialog and the recycler view;
 * onItemLoaded then shows the sighting and species counts. A second, parallel query stores the
 * user's sighting count in totalCount, which gates export. Edit mode is held both in the text of
 * the edit label ("Edit" or "Back") and in the static editActivate flag, and every handler keeps
 * the two in step. The public static fields are shared state that other classes can reach.
 */
package com.rennevel.newmans.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.bytecode.opencsv.CSVWriter;

import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rennevel.newmans.Adapter.LifeListAdapter;
import com.rennevel.newmans.AsyncTask.BirdListParser;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.Database;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LifelistActivity extends AppCompatActivity implements BirdListParser.OnItemLoadListener {
    public static final String LIFE_LIST_LABEL = "life_list_label";
    private static final int REQUEST_CODE_CREATE_DOCUMENT = 111;
    private static final String BIRD_CSV_PATH = "bird_csv_path";
    RecyclerView recyclerView;
    /**
     * True in normal mode and false while the edit label reads "Back"; the handlers below flip it
     * and call notifyDataSetChanged so the list rows are bound again under the new mode.
     */
    public static boolean editActivate = true;
    TextView logout, edit;
    /**
     * Views that onBackPressed hides with GONE when the screen leaves edit mode.
     */
    public static ArrayList<View> checkBoxList = new ArrayList<View>();
    /**
     * Object ids that deleteParseData matches, ignoring case, against the fetched sightings to
     * decide which ones to delete.
     */
    public static ArrayList<String> objectIdList = new ArrayList<>();
    /**
     * Holds only the page most recently returned by updateList, so deleteSpecies can reach only
     * sightings on that page.
     */
    private static List<ParseObject> parseObjectList;
    public static Database database;
    public static ArrayList<HashMap> speciesDetailList = new ArrayList<>();
    /**
     * A LinkedHashSet, so adding the same id twice keeps one entry; onItemLoaded shows its size as
     * the species count.
     */
    public static Set<Integer> audidList = new LinkedHashSet<>();
    /**
     * Zero-based page index; updateList skips itemInPage * pageCount rows, so callers must set it
     * before calling.
     */
    public static int pageCount = 0;
    public static int itemInPage = 200;
    /**
     * Cleared by updateList when a page comes back short, which marks the end of the user's
     * sightings.
     */
    public static boolean isLoadMore = true;

    public String TAG = "LifeListactivity";
    public ProgressDialog progressDialog;
    /**
     * Stays 0 until the count query returns, and both export buttons only show a toast while it is
     * 0.
     */
    public int totalCount;
    int pageSize = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ConnectionDetector connectionDetector;
    private LinearLayout downloadView;
    private LinearLayout shareView;
    private TextView countSpecies,countSighting;
    /**
     * The file most recently made by createCsvFile; shareCSV and viewIntent read it after writing
     * has finished.
     */
    private File downloadedBirdListFile;
    private Uri contentUri;
    List<String[]> entriesList;

    /**
     * Resets the static paging and list state, since static fields survive from an earlier use of
     * this screen, then wires the buttons and loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifelist);
        initViews();
        checkBoxList = new ArrayList<View>();
        database = new Database(getApplicationContext());
        connectionDetector = new ConnectionDetector(LifelistActivity.this);
        parseObjectList = new ArrayList<>();
        pageCount = 0;
        isLoadMore = true;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);

        speciesDetailList = new ArrayList<>();

        editActivate = true;
        if (connectionDetector.isConnectingToInternet()) {
            if (parseObjectList.size() > 0)
                deleteParseData(parseObjectList);
        }
        updateList();

        // The label text is the mode switch: "Edit" enters edit mode by showing "Back", and "Back"
        // returns to normal mode.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LifeListAdapter lifeListAdapter = (LifeListAdapter) recyclerView.getAdapter();

                if (edit.getText().equals("Edit")) {
                    edit.setText("Back");
                    editActivate = false;
                    lifeListAdapter.notifyDataSetChanged();

                } else if (edit.getText().equals("Back")) {
                    edit.setText("Edit");
                    editActivate = true;
                    lifeListAdapter.notifyDataSetChanged();
                }
            }
        });
        // Logging out needs a connection; the stored username from "MyPrefs" is only used in the
        // confirmation text. The second branch checks the edit label, not this one, and leaves
        // edit mode.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logout.getText().equals("Log Out")) {
                    if (connectionDetector.isConnectingToInternet()) {
                        final SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        String username = settings.getString("username", "");
                        showLogoutDialog(LifelistActivity.this, username);
                    } else {
                        connectionDetector.noInternet();
                    }

                } else if (edit.getText().equals("Back")) {
                    edit.setText("Edit");
                    logout.setText("Log Out");
                    editActivate = true;
                }
            }
        });
        // Disabling the share button keeps a second export from starting; writeAndShowCSV enables
        // both buttons again in its callback.
        downloadView.setOnClickListener(v -> {
            if (totalCount>0) {
                shareView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        writeAndShowCSV(false);
                    }
                }, 100);
            }else {
                Toast.makeText(LifelistActivity.this, "Updating total number of species...", Toast.LENGTH_SHORT).show();
            }
        });
        // The share path mirrors download, disabling the other button until the export query
        // returns.
        shareView.setOnClickListener(v -> {
            if (totalCount>0) {
                downloadView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        writeAndShowCSV(true);
                    }
                }, 100);
            }else {
                Toast.makeText(LifelistActivity.this, "Updating total number of species...", Toast.LENGTH_SHORT).show();
            }
        });
        // The spinner is stopped right after updateList returns because the query runs in the
        // background and the progress dialog covers the load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Paging is reset only when rows are already loaded; with an empty list pageCount
                // and isLoadMore keep their current values.
                swipeRefreshLayout.setRefreshing(true);
                if (speciesDetailList != null && speciesDetailList.size() > 0) {
                    speciesDetailList.clear();
                    pageCount = 0;
                    isLoadMore = true;
                }
                updateList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Reloads only when the static IsSpiceiesUpdated flag on EditBirdToLifelist is set, and clears
     * it first so each change causes one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (EditBirdToLifelist.IsSpiceiesUpdated) {
            EditBirdToLifelist.IsSpiceiesUpdated = false;
            if (connectionDetector.isConnectingToInternet()) {

                // Online path: rebuilds the same state as onCreate, but leaves the screen in edit
                // mode with the edit label reading "Back".
                database = new Database(getApplicationContext());
                connectionDetector = new ConnectionDetector(LifelistActivity.this);
                parseObjectList = new ArrayList<>();
                pageCount = 0;
                isLoadMore = true;

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please Wait....");
                progressDialog.setCancelable(false);

                speciesDetailList = new ArrayList<>();

                edit.setText("Back");
                logout.setText("Log Out");
                editActivate = false;

                if (connectionDetector.isConnectingToInternet()) {
                    if (parseObjectList.size() > 0)
                        deleteParseData(parseObjectList);
                }
                updateList();

                ((LifeListAdapter) recyclerView.getAdapter()).setter(speciesDetailList);
                recyclerView.getAdapter().notifyDataSetChanged();

            } else {
                // Offline, the screen still switches into edit mode and only tells the user that
                // the data will update later.
                edit.setText("Back");
                logout.setText("Log Out");
                editActivate = false;
                showDialogForDelete(LifelistActivity.this, "Device is offline. Data will be updated when device comes online.");
            }

        }
        Log.d(TAG, "onResume: ");

    }

    /**
     * In edit mode Back leaves edit mode and hides the checkbox views instead of closing the
     * screen; in normal mode it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (edit.getText().equals("Edit"))
            finish();
        else if (edit.getText().equals("Back")) {
            edit.setText("Edit");
            logout.setText("Log Out");
            editActivate = true;
            ((LifeListAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            if (checkBoxList != null) {
                for (View checkbox : checkBoxList)
                    checkbox.setVisibility(View.GONE);
            }


        } else {
            super.onBackPressed();
        }

    }


    /**
     * Fetches one page of up to itemInPage (200) sightings, newest first, and starts the count
     * query at the same time. For example, with pageCount 2 the query skips 400 rows and returns
     * rows 401 to 600.
     */
    public void updateList() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SightingItem");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.orderByDescending("date");
        query.setLimit(itemInPage);
        query.setSkip(itemInPage * pageCount);

        if (!progressDialog.isShowing())
            progressDialog.show();
        // NETWORK_ELSE_CACHE asks the server first and falls back to the cached result when the
        // network call fails.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> retriveDataList, ParseException e) {
                if (e == null) {

                    pageSize = retriveDataList.size();
                    Log.e(TAG, "done: retriveDataListSize " + pageSize);
                    // A short page ends paging; for example, 137 rows is less than 200, so
                    // isLoadMore becomes false and no later page is requested.
                    if (pageSize==0 || pageSize<LifelistActivity.itemInPage){
                        isLoadMore = false;
                    }

                    parseObjectList = retriveDataList;
                    // A first page starts the species count afresh.
                    if (pageCount == 0)
                        audidList.clear();
                    // The dialog is passed on to the parser here and is not dismissed on this
                    // path; only the error branch below closes it.
                    new BirdListParser(LifelistActivity.this, progressDialog, parseObjectList, recyclerView).execute();

                } else {
                    e.printStackTrace();
                    Log.d(TAG, "done: " + e.getMessage());

                    progressDialog.dismiss();
                }


            }
        });

        ParseQuery<ParseObject> countQuery = ParseQuery.getQuery("SightingItem");
        countQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        countQuery.orderByAscending("speciesName");
        // totalCount, the number of the user's sightings, gates the download and share buttons and
        // limits the export query.
        countQuery.setLimit(1000);
        countQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

        // The count query's callback can arrive before or after the page query's callback; the two
        // callbacks do not wait for each other.
        countQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null){
                    totalCount = count;
                }else {
                    e.printStackTrace();
                    Log.d(TAG, "done: " + e.getMessage());
                    progressDialog.dismiss();
                }
            }
        });

    }


    /**
     * Deletes, from the current page only, the sightings whose ids are listed in objectIdList.
     */
    public void deleteSpecies() {
        deleteParseData(parseObjectList);
    }

    /**
     * Must run before the listeners are set in onCreate, because they are attached to these views.
     */
    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.recyclerView);
        downloadView = findViewById(R.id.ll_download);
        shareView = findViewById(R.id.ll_share);
        logout = findViewById(R.id.logout);
        edit = findViewById(R.id.edit);

        countSpecies = findViewById(R.id.text_count);
        countSighting = findViewById(R.id.text_sighting_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * On "Yes" it logs out of Parse, stores loginStatus false in "MyPrefs", and closes this
     * screen.
     */
    public void showLogoutDialog(Activity activity, String username) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("You are logged in as " + username + ". Are you sure you want to log out?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ParseUser.logOut();
                        final SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("loginStatus", false);
                        editor.commit();

                        finish();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        builder.create().show();

    }


    /**
     * Compares every object in the list against every id in objectIdList, so an id listed twice
     * queues the same delete twice. After queuing it resets paging and reloads the first page.
     */
    public void deleteParseData(List<ParseObject> list) {
        Log.e(TAG, "deleteParseData: " + list.toString());
        progressDialog.setMessage("Deleting data...");
        progressDialog.setCancelable(false);
        // Posting to the UI thread lets the dialog be shown even when this method is called from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        });

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < objectIdList.size(); j++) {
                if (list.get(i).getObjectId().equalsIgnoreCase(objectIdList.get(j).toString())) {
                    // deleteEventually queues the delete and retries it once the device is back
                    // online, which is why the offline branch below tells the user it will happen
                    // later. Its callback may come after the reload or much later, so it only
                    // closes the progress dialog.
                    list.get(i).deleteEventually(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            try {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                }
            }
        }
        // The list is replaced rather than cleared, so any holder of the old list object keeps the
        // old rows.
        pageCount = 0;
        speciesDetailList = new ArrayList<>();
        isLoadMore = true;

        if (connectionDetector.isConnectingToInternet()) {

            // The reload starts 2000 ms after the deletes are queued; a delete that has not
            // reached the server by then can still come back in that first page.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    updateList();
                }
            }, 2000);
        } else {
            showDialogForDelete(LifelistActivity.this, "Device is offline. Data will be deleted when device comes online.");
        }

        // The dialog is cancelled as soon as the deletes are queued, whether or not any delete
        // callback has run.
        progressDialog.cancel();
    }


    /**
     * Fetches the user's sightings and either opens the view prompt (isShare false) or the share
     * chooser (isShare true). Both buttons are enabled again on every result: an empty list, rows,
     * or an error.
     */
    private void writeAndShowCSV(boolean isShare) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SightingItem");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.orderByDescending("date");
        // The export fetches totalCount rows, ordered newest first like the list.
        query.setLimit(totalCount);
        if (!progressDialog.isShowing())
            progressDialog.show();
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> retriveDataList, ParseException e) {
                if (e == null) {

                    int retriveDataListSize = retriveDataList.size();
                    Log.e(TAG, "done: retriveDataListSize " + retriveDataListSize);

                    if (retriveDataListSize > 0) {
                        downloadedBirdListFile = createCsvFile();
                        writeBirdListInFile(downloadedBirdListFile, retriveDataList, isShare);
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(LifelistActivity.this, "Life List is empty!", Toast.LENGTH_SHORT).show();
                    }

                    shareView.setEnabled(true);
                    downloadView.setEnabled(true);
                } else {
                    e.printStackTrace();
                    Log.d(TAG, "done: " + e.getMessage());

                    progressDialog.dismiss();
                    shareView.setEnabled(true);
                    downloadView.setEnabled(true);
                }


            }
        });
    }

    /**
     * Writes the header and all rows through a UTF-8 CSVWriter and closes both streams. Only after
     * that does it dismiss the dialog and view or share the file, so the other app gets a finished
     * file. On an IOException it only dismisses the dialog.
     */
    private void writeBirdListInFile(File birdListFile, List<ParseObject> retriveBirdList, boolean isShare) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(birdListFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Truncate the file before writing the CSV content
        try {
            fos.write("".getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos = new FileOutputStream(birdListFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        CSVWriter csvWriter = null;
        try {
            csvWriter = new CSVWriter(new OutputStreamWriter(fos, "UTF-8"));
            csvWriter.writeAll(getAllDataForCSV(retriveBirdList));

            csvWriter.close();
            fos.close();
            progressDialog.dismiss();
            if (!isShare) {
                showDialogToViewCSV(LifelistActivity.this, "Do you want to view the saved CSV?");
            } else {
                shareCSV();
            }
        } catch (IOException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Makes a new file in a "NewmansCSV" folder under the app-specific external Documents folder,
     * which needs no storage permission. The name comes from the local time to the second, so two
     * exports in the same second use the same file.
     */
    private File createCsvFile() {
//Creating Folder to download file and share with others
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File newDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "NewmansCSV");
        if (!newDirectory.exists()) {
            newDirectory.mkdirs();
        }

        File birdListFile = new File(newDirectory, filename + ".csv");


        try {
            // createNewFile returns false without error when the file already exists.
            birdListFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!birdListFile.exists()) {
            try {
                birdListFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return birdListFile;
    }

    /**
     * Shares the file written by writeAndShowCSV. It shows a toast instead when totalCount is 0,
     * and always re-enables the download button at the end.
     */
    private void shareCSV() {
        if (totalCount==0)
            Toast.makeText(LifelistActivity.this, "Life List is empty!", Toast.LENGTH_SHORT).show();
        else {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(LifelistActivity.this,
                        "com.ads.newmansbirdsofsouthernafrica_lite.provider",
                        downloadedBirdListFile);
            } else {
                contentUri = Uri.fromFile(downloadedBirdListFile);
            }
            Log.e(TAG, "shareCSV: " + contentUri.toString());
            getApplication().grantUriPermission(this.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            share.setData(contentUri);
            // These flags grant the app that receives the intent temporary access to the URI.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("text/csv");
            startActivity(Intent.createChooser(share, "Share via..."));
        }

        downloadView.setEnabled(true);
    }

    /**
     * Builds the CSV rows: a header row, then one row per sighting with name, date, location,
     * comment and certainty. A sighting whose row throws an exception is left out of the CSV and
     * no error is shown.
     */
    private List<String[]> getAllDataForCSV(List<ParseObject> sightingItemList) {
        entriesList = new ArrayList<>();
        entriesList.add(new String[]{"Name", "Created At", "Location", "Description", "Surety"});

        for (int i = 0; i < sightingItemList.size(); i++) {
            try {
                ParseObject details = sightingItemList.get(i);
                // The species name comes from the local database by the sighting's "aduId"; when
                // that lookup returns an empty map, the entry for id 14 is used instead.
                HashMap resultMap = database.getSpeciesNamenPlateImage(details.getInt("aduId"));
                if (resultMap.size()==0){
                    resultMap = database.getSpeciesNamenPlateImage(14);
                }
                String speciesName = resultMap.get("speciesName").toString() != null ? resultMap.get("speciesName").toString() : "";
                String date = BirdListParser.getDate((Date) details.get("date")) != null ? BirdListParser.getDate((Date) details.get("date")) : "";
                // Location priority: manualLocation if non-empty, else coreLocation passed through
                // BirdListParser.getLocation, else "Unknown".
                String location = details.getString("manualLocation")!=null && !details.getString("manualLocation").isEmpty()
                        ? details.getString("manualLocation")
                        : details.getString("coreLocation")!=null && !details.getString("coreLocation").isEmpty()
                        ? BirdListParser.getLocation(details.getString("coreLocation")) : "Unknown";
                String comment = String.valueOf(details.get("comment") != null ? details.get("comment") : "");
                // String.valueOf of the stored Boolean gives "true" or "false", and a missing
                // value gives "No", so the column holds one of these three strings.
                String certainty = String.valueOf(details.get("isCertain") != null ? details.get("isCertain") : "No");

                entriesList.add(new String[]{speciesName, date, location, comment, certainty});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entriesList;
    }


    /**
     * Not cancelable, so the user must choose VIEW or CANCEL; when no app can open text/csv, VIEW
     * shows a toast.
     */
    public void showDialogToViewCSV(final Context mContext, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("VIEW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    viewIntent(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No application found to view CSV!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Opens the written file read-only through a FileProvider URI whose authority is the package
     * name plus ".provider".
     */
    private void viewIntent(Intent intent) {
        Uri uri = FileProvider.getUriForFile(LifelistActivity.this, getPackageName() + ".provider", downloadedBirdListFile);
        intent.setDataAndType(uri, "text/csv");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * A single-button notice, used for the offline messages after a delete or an edit.
     */
    public void showDialogForDelete(final Context mContext, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);


        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Called back by BirdListParser; the sighting count is the size of speciesDetailList, and the
     * species count is the number of distinct ids in audidList, so three sightings of two species
     * would show 3 and 2.
     */
    @Override
    public void onItemLoaded() {
        countSighting.setText(speciesDetailList.size()+"");
        countSpecies.setText(audidList.size()+"");
    }
}
