package com.rennevel.newmans.Utility;

import android.util.Log;

import java.util.ArrayList;

public class LocationRangeFilter {

    public static String TAG = "LocationRangeFilter";
    static public ArrayList<Integer> filteredSpecies100;
    static public ArrayList<Integer> filteredSpecies30;
    public native String resultFromJNI(byte data[], float config, float config2);

    static {
        System.loadLibrary("native-lib");
    }


    /**
     * Resets both static lists on every construction, so the last instance's result is what
     * callers see.
     */
    public LocationRangeFilter(byte[] d,float config,float config2) {
        filteredSpecies100 = new ArrayList<>();
        filteredSpecies30 = new ArrayList<>();
        String result = resultFromJNI(d,config,config2);
        // A lone "#" means both ranges are empty; the lists stay empty.
        if(result.equals("#")){
            return;
        }
        try {
            // Native result is "range100#range30", each a '|'-separated list of integers; either
            // half may be empty.
            String range100 = result.split("\\#", -1)[0];
            String range30 = result.split("\\#", -1)[1];

            String[] species1 = range100.split("\\|");
            Log.e(TAG, "LocationRangeFilter: latxlon:"+config+"x"+config2);
            for (int i = 0; i < species1.length; i++) {
                Log.e(TAG, "LocationRangeFilter: "+species1[i]);
                try {
                    // Native ids are shifted by one, e.g. "4|9" becomes [5, 10]. Unparseable
                    // entries are skipped.
                    filteredSpecies100.add(Integer.parseInt(species1[i]) + 1);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String[] species2 = range30.split("\\|");
            for (int i = 0; i < species2.length; i++) {
                Log.e(TAG, "LocationRangeFilter: "+species2[i]);
                try {
                    filteredSpecies30.add(Integer.parseInt(species2[i]) + 1);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
