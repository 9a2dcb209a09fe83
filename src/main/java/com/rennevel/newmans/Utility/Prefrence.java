/*
 * Keeps two string lists in the private shared preferences file "MyPrefs", each under its own key
 * as one comma-joined string. Each setter writes a list, and the matching getter returns the
 * joined string or null if that key was never written. Splitting the string back into items is
 * left to the caller.
 */
package com.rennevel.newmans.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

public class Prefrence {

    public static final String MyPREFERENCES = "MyPrefs" ;
    public Prefrence(){

    }

    public static void setObjectToDelete(Context context, List<String> objectToDelete){

        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Joined with commas, e.g. ["a","b"] is stored as "a,b". An empty list stores "", and an
        // item that contains a comma cannot be told apart from two items once the string is split.
        editor.putString("objectToDelete", TextUtils.join(",",objectToDelete));
        // commit writes synchronously, so a getter called straight after sees the new value.
        editor.commit();
    }

    public static String getObjectToDelete(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        if(sharedpreferences.contains("objectToDelete")) {
            return sharedpreferences.getString("objectToDelete", null);
        }

        return null;
    }

    public static void setObjectToSave(Context context, List<String> objectToSave){

        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Same format as objectToDelete: the list is joined with commas and stored under its own
        // key.
        editor.putString("objectToSave", TextUtils.join(",",objectToSave));
        editor.commit();
    }

    public static String getObjectToSave(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        if(sharedpreferences.contains("objectToSave")) {
            return sharedpreferences.getString("objectToSave", null);
        }

        return null;
    }

}
