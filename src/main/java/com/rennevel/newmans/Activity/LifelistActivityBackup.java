/*
 * Shows the signed-in user's saved sightings from the Parse "SightingItem" class, newest first, in
 * pages of itemInPage, and lets the user enter a delete mode or log out. onCreate resets the
 * shared paging state and loads page 0 through updateList, which hands each fetched page to
 * BirdListParser along with the recycler view and progress dialog. The Edit button first reveals
 * the views collected in checkBoxList, then on the next press deletes the ids in objectIdList
 * through deleteParseData, which reloads from page 0 once every id is handled. Most list and
 * paging state is public static, so it outlives any one instance of the activity and is reachable
 * from other classes.
 */
package com.rennevel.newmans.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rennevel.newmans.AsyncTask.BirdListParser;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ConnectionDetector;
import com.rennevel.newmans.Utility.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifelistActivityBackup extends AppCompatActivity {
    public String TAG="LifeListactivity";
    /**
     * True in normal mode; set false when the checkboxes are revealed and back to true after a
     * delete round finishes.
     */
    public static boolean editActivate=true;
    public static ArrayList<HashMap> speciesDetailList;
    /**
     * Checkbox views to reveal when entering delete mode; this class only walks and resets the
     * list, it never adds to it.
     */
    public static ArrayList<View> checkBoxList=new ArrayList<>();
    /**
     * Object ids of the sightings chosen for deletion; deleteParseData removes entries from this
     * same list as each lookup finishes.
     */
    public static ArrayList<String>objectIdList=new ArrayList<>();
    RecyclerView recyclerView;
    TextView logout,edit;
    private ProgressDialog progressDialog;
    /**
     * pageCount is the zero-based page to fetch next and itemInPage the page size; together they
     * give the query's skip, e.g. page 2 with 20 per page skips 40 rows.
     */
    public static int pageCount=0,itemInPage=20;
    /**
     * Cleared once a page comes back short, meaning no further pages exist.
     */
    public static boolean isLoadMore=true;
    public static Database database;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifelist);
        initViews();
        // These fields are static and keep their values from any earlier instance, so they are
        // reset here before the first load.
        pageCount=0;
        isLoadMore=true;
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        speciesDetailList=new ArrayList<>();
        editActivate = true;
        if(connectionDetector.isConnectingToInternet()) {
            updateList();
        }
        else {
            connectionDetector.noInternet();
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text holds the mode: "Edit" enters delete mode, "Delete" runs the
                // deletion of the selected ids.
                if(edit.getText().equals("Edit")){
                    edit.setText("Delete");
                    editActivate = false;
                    if (checkBoxList != null) {
                        for (View checkbox : checkBoxList) {
                            checkbox.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(edit.getText().equals("Delete")){
                    // Deletion is attempted only when online; offline, the button stays on
                    // "Delete" and nothing is removed.
                    if(connectionDetector.isConnectingToInternet()) {
                        progressDialog.show();
                        deleteParseData(objectIdList);
                    }
                    else {
                        connectionDetector.noInternet();
                    }
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectionDetector.isConnectingToInternet()) {
                    // The name saved at login is read only for the confirmation text; a missing
                    // entry shows as an empty name.
                    SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    String username = sharedPref.getString("username", "");
                    showLogoutDialog(LifelistActivityBackup.this,username);
                }
                else {
                    connectionDetector.noInternet();
                }
            }
        });
    }

    public void updateList(){
        // Fetches one page of the current user's sightings by descending date; page 0 returns rows
        // 1 to 20 and page 1 rows 21 to 40 with the default page size.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SightingItem");
        query.whereEqualTo("user",ParseUser.getCurrentUser());
        query.orderByDescending("date");
        query.setLimit(itemInPage);
        query.setSkip(itemInPage * pageCount);
        progressDialog.show();
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    int retriveDataListSize = objects.size();
                    Log.e(TAG, "done: retriveDataListSize " + retriveDataListSize);

                    // A page shorter than itemInPage is taken as the last one, e.g. 13 results for
                    // a page size of 20 stops further loading; a full page of exactly 20 leaves
                    // isLoadMore true, so the next request may return nothing.
                    if (retriveDataListSize == 0 || retriveDataListSize < itemInPage) {
                        isLoadMore = false;
                    }
                        // On success the dialog is not dismissed here; it goes to BirdListParser
                        // together with the fetched objects and the recycler view.
                        new BirdListParser(LifelistActivityBackup.this,progressDialog,objects,recyclerView).execute();

                } else {
                    e.printStackTrace();
                    Log.d(TAG, "done: " + e.getMessage());
                    // On a failed query the dialog is dismissed here, since nothing else receives
                    // it.
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initViews() {
        recyclerView=findViewById(R.id.recyclerView);
        logout=findViewById(R.id.logout);
        edit=findViewById(R.id.edit);
        // Reset on each create because the static list would otherwise still hold views from an
        // earlier instance.
        checkBoxList=new ArrayList<>();
        database=new Database(getApplicationContext());
        connectionDetector=new ConnectionDetector(this);
    }

    public void showLogoutDialog(final Activity context, String username){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Yes logs out of Parse, stores loginStatus false and finishes this activity; No only
            // closes the dialog.
            builder.setMessage("You are logged in as " + username + ". Are you sure you want to log out?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ParseUser.logOut();
                SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("loginStatus", false);
                // commit writes synchronously, so the flag is stored before finish runs.
                editor.commit();
               finish();
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    /**
     * Starts one lookup per id. Each id is removed from the shared list once its lookup and delete
     * are done, deleted or not, and when the list empties the edit mode and paging are reset and
     * page 0 is loaded again.
     */
    public void deleteParseData(final ArrayList<String> list){
        // With an empty list the loop starts nothing, no callback reaches the reset below, and the
        // button stays on "Delete".
        Log.e(TAG, "deleteParseData: "+list.toString() );
        for (int i = 0; i<list.size(); i++){
            // The id is captured per iteration so each callback removes exactly its own entry from
            // the shared list.
            final String id = list.get(i);
            ParseQuery<ParseObject> query = ParseQuery.getQuery("SightingItem");
            query.whereEqualTo("user",ParseUser.getCurrentUser());
            // Matching on both user and objectId means an id not owned by the current user finds
            // nothing, so getFirst reports an error and the id is just removed.
            query.whereEqualTo("objectId",id);
            query.getFirstInBackground(new GetCallback<ParseObject>() {

                @Override
                public void done(final ParseObject object, ParseException e) {

                    try {
                        // a failed lookup ends like a failed delete
                        if (e != null) throw e;
                        object.delete();
                        object.saveInBackground();
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    } finally {
                        // Removing by id means the final callback, whichever finishes last, is
                        // the one that sees an empty list and reloads.
                        list.remove(id);
                        if(list.size()==0){
                            edit.setText("Edit");
                            editActivate = true;
                            // Paging and the species list start over so the reload shows page 0
                            // without the deleted rows.
                            pageCount=0;
                            speciesDetailList=new ArrayList<>();
                            isLoadMore=true;
                            updateList();
                        }
                    }
                }
            });

        }
        // Runs as soon as all lookups are started, before their callbacks; updateList shows the
        // dialog again when the reload begins.
        progressDialog.cancel();
    }

}
