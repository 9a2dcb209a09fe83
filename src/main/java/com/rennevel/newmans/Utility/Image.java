/*
 * Builds entry paths inside the APK expansion zip for species photos, plate images and small and
 * standard maps, and decodes species GIFs into bitmaps. Most path helpers also open the zip into
 * the shared static expansionFile, which getImageList reads from; the path helpers themselves read
 * no bytes. A null id list, or a null expansionFile in getImageList, makes a method return null.
 */
package com.rennevel.newmans.Utility;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.rennevel.newmans.Activity.SplashScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Image {

    public static ZipResourceFile expansionFile;
    Context context;

    Image(Context context) {
        this.context = context;
    }

    public static String getImageBitmap(Context context, String image_id) {
        String filePath = "";
        try {
            // Returns only a path, images/species/<id>.jpg; nothing is opened or decoded, and a
            // null id becomes the text null in the path.
            filePath = "images/species/" + image_id + ".jpg";
        } catch (NullPointerException e) {

            e.printStackTrace();
            return null;
        }
        return filePath;
    }

    public static ArrayList<String> getPlateImageBitmap(Context context, ArrayList<String> image_ids) {


        //get plate images

        try {

            ArrayList<String> plateImages = new ArrayList<>();
            for (int i = 0; i < image_ids.size(); i++) {
                plateImages.add("images/species/plate/" + image_ids.get(i) + ".jpg");
            }
            return plateImages;
        } catch (NullPointerException e) {
            return null;
        }

    }

    public static String getPlateImage(Context context, String image_id) {

        String filePath = null;
        try {
            // If opening the zip throws IOException, filePath is never assigned and null is
            // returned; getSmallMap and getStandardMap instead still return a path.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);
            filePath = "images/species/plate/" + image_id + ".jpg";
        } catch (NullPointerException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getSmallMap(Context context, String image_id) {

        String filePath;
        try {
            try {
                expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // For id 123 this gives images/map/small/123_s.gif.
            filePath = "images/map/small/" + image_id + "_s.gif";
        } catch (NullPointerException e) {
            return null;
        }

        return filePath;
    }

    public static String getStandardMap(Context context, String image_id) {
        String filePath;
        try {
            try {
                expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }

            filePath = "images/map/standard/" + image_id + ".gif";
        } catch (NullPointerException e) {
            return null;
        }

        return filePath;
    }

    public static ArrayList<Bitmap> getImageList(Context context, ArrayList<String> image_ids) {


        //get images

        try {
            // If opening fails with IOException, the loop uses whatever expansionFile an earlier
            // call left, and a null one ends in the NullPointerException catch.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);

        } catch (NullPointerException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            ArrayList<Bitmap> images = new ArrayList<>();

            // Decodes each entry in id order; any exception drops the bitmaps already decoded and
            // returns null. BitmapFactory gives null for data it cannot decode, and that null is
            // added as an item.
            for (int i = 0; i < image_ids.size(); i++) {
                AssetFileDescriptor AFD = expansionFile.getAssetFileDescriptor("images/species/" + image_ids.get(i) + ".gif");
                InputStream is = AFD.createInputStream();
                Bitmap image = BitmapFactory.decodeStream(is);
                is.close();
                images.add(image);
            }
            return images;
        } catch (NullPointerException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
}
