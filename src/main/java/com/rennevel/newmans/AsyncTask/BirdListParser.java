/*
 * Turns a list of Parse sighting records into display maps off the UI thread, then shows them in a
 * RecyclerView. doInBackground builds one HashMap per record, joining it with the local species
 * name and plate image looked up by the record's aduId. It appends that map, and the aduId, to
 * static lists in LifelistActivity. onPostExecute dismisses the caller's progress dialog, binds or
 * refreshes the adapter from that shared list, and notifies the context through
 * OnItemLoadListener.
 */
package com.rennevel.newmans.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.rennevel.newmans.Activity.LifelistActivity;
import com.rennevel.newmans.Adapter.LifeListAdapter;
import com.rennevel.newmans.Utility.Image;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BirdListParser extends AsyncTask<String, Integer, Boolean> {
    private File outFileName;
    private static final String TAG = BirdListParser.class.getName();
    Context context;
    ProgressDialog progressDialog;
    List<ParseObject> parseDataList;
    RecyclerView recyclerView;
    public interface OnItemLoadListener {
        void onItemLoaded();
    }

    public BirdListParser(Context context, ProgressDialog progressDialog, List<ParseObject> parseDataList, RecyclerView recyclerView) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.parseDataList = parseDataList;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // Each record has its own try, so a record that throws is skipped and the rest are still
        // added; nothing here clears the static lists, so each run appends to what earlier runs
        // left.
        for (int i = 0; i < parseDataList.size(); i++) {
            try {
                ParseObject object = parseDataList.get(i);
                HashMap<String, Object> speciesDetail = new HashMap<>();
                speciesDetail.put("objectId", object.getObjectId());
                speciesDetail.put("audioId", object.getInt("aduId"));
                Log.e(TAG, "done: " + speciesDetail.get("audioId"));

                HashMap<String, String> localData = LifelistActivity.database.getSpeciesNamenPlateImage(object.getInt("aduId"));

                // An aduId with no local row falls back to the species with id 14, so the record
                // still gets a name and plate image.
                if (localData.size() == 0) {
                    localData = LifelistActivity.database.getSpeciesNamenPlateImage(14);
                }

                // A missing speciesName or plateImage key makes toString throw, and the catch
                // skips the record.
                speciesDetail.put("speciesName", localData.get("speciesName").toString());
                speciesDetail.put("plateImage", Image.getPlateImage(context, localData.get("plateImage").toString()));
                speciesDetail.put("date", getDate((Date) object.get("date")));
                speciesDetail.put("updatedDate", object.get("date").toString());

                // Location precedence: a non-empty manualLocation is used as typed, else a
                // non-empty coreLocation JSON is reduced by getLocation, else the text Unknown.
                if (object.getString("manualLocation") != null && !object.getString("manualLocation").isEmpty()) {
                    speciesDetail.put("location", object.getString("manualLocation"));
                } else if (object.getString("coreLocation") != null && !object.getString("coreLocation").isEmpty()) {
                    speciesDetail.put("location", getLocation(object.getString("coreLocation")));
                } else {
                    speciesDetail.put("location", "Unknown");
                }
                LifelistActivity.audidList.add(object.getInt("aduId"));
                speciesDetail.put("isCertain", object.getBoolean("isCertain"));
                speciesDetail.put("comment", object.getString("comment"));
                LifelistActivity.speciesDetailList.add(speciesDetail);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always false; onPostExecute does not read the value.
        return false;
    }

    public static String getDate(Date date) {
        // The pattern gives a two-digit day, an abbreviated month name in the default locale and a
        // four-digit year; a null date throws.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        return sdf.format(date);
    }

    public static String getLocation(String locationStr) {

        try {
            JSONObject locationDetail = new JSONObject(locationStr);
            // Returns the first non-empty of SubLocality, City and State, else Country;
            // {"SubLocality":"","City":"X"} gives X. Malformed JSON, or reaching Country when it
            // is absent, returns null.
            if (locationDetail.has("SubLocality") && locationDetail.getString("SubLocality").length() > 0) {
                return locationDetail.getString("SubLocality");
            } else if (locationDetail.has("City") && locationDetail.getString("City").length() > 0) {
                return locationDetail.getString("City");
            } else if (locationDetail.has("State") && locationDetail.getString("State").length() > 0) {
                return locationDetail.getString("State");
            } else {
                return locationDetail.getString("Country");
            }

        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        progressDialog.dismiss();
        Log.e(TAG, "done: " + "ListSize" + LifelistActivity.pageCount + ":" + LifelistActivity.speciesDetailList.size());
        // Page 0 builds a fresh adapter over the shared list; later pages assume the adapter
        // already set is a LifeListAdapter, hand it the list again and redraw.
        if (LifelistActivity.pageCount == 0) {
            LifeListAdapter adapter = new LifeListAdapter(context, LifelistActivity.speciesDetailList);
            recyclerView.setAdapter(adapter);
        } else {
            ((LifeListAdapter) recyclerView.getAdapter()).setter(LifelistActivity.speciesDetailList);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // The context must implement OnItemLoadListener, or this cast throws; it is called for an
        // empty list too, so the counts drop to 0 when the last sighting is gone.
        if (LifelistActivity.speciesDetailList != null) {
            ((OnItemLoadListener) context).onItemLoaded();
        }

        super.onPostExecute(aBoolean);
    }

}
