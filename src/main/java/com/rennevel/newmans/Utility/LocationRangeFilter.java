/*
 * Asks a native library for the species in range of a latitude and longitude and parses its answer
 * into two static integer lists. Each construction replaces both lists, so every instance shares
 * them and they hold only the latest result. Callers read filteredSpecies100 and filteredSpecies30
 * after constructing, not through the instance.
 */
package com.rennevel.newmans.Utility;

import android.util.Log;

import java.util.ArrayList;

public class LocationRangeFilter {

    public static String TAG = "LocationRangeFilter";
    static public ArrayList<Integer> filteredSpecies100;
    static public ArrayList<Integer> filteredSpecies30;
    /**
     * Implemented in the library loaded by the static block below, which runs before any instance
     * can call it.
     */
    public native String resultFromJNI(byte data[], float latitude, float longitude);

    static {
        System.loadLibrary("native-lib");
    }


    public LocationRangeFilter(byte[] data,float latitude,float longitude) {
        // The lists are replaced before the native call, so a "#" result or any parse failure
        // leaves them empty or partly filled, never holding the previous location's ids.
        filteredSpecies100 = new ArrayList<>();
        filteredSpecies30 = new ArrayList<>();
        String result = resultFromJNI(data,latitude,longitude);
        if(result.equals("#")){
            return;
        }
        try {
            // Native result is "range100#range30", each a '|'-separated list of integers; either
            // half may be empty.
            String range100 = result.split("\\#", -1)[0];
            // The -1 limit keeps a trailing empty half: "4|7#".split("\\#") would give one element
            // and make index 1 throw, while with -1 range30 is "".
            String range30 = result.split("\\#", -1)[1];

            // An empty half splits to [""]; parseInt then throws and the inner catch skips it, so
            // that list stays empty.
            String[] ids100 = range100.split("\\|");
            Log.e(TAG, "LocationRangeFilter: latxlon:"+latitude+"x"+longitude);
            for (int i = 0; i < ids100.length; i++) {
                Log.e(TAG, "LocationRangeFilter: "+ids100[i]);
                try {
                    // Each native id is shifted up by one before it is stored, e.g. "4" becomes 5.
                    filteredSpecies100.add(Integer.parseInt(ids100[i]) + 1);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String[] ids30 = range30.split("\\|");
            for (int i = 0; i < ids30.length; i++) {
                Log.e(TAG, "LocationRangeFilter: "+ids30[i]);
                try {
                    filteredSpecies30.add(Integer.parseInt(ids30[i]) + 1);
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
