/*
 * Serves Picasso image requests whose URI scheme is "expansion" by reading the file out of the APK
 * expansion zip. Picasso calls canHandleRequest to claim a request by its scheme, then load, which
 * opens the zip using the main and patch version numbers held in SplashScreenActivity and streams
 * one entry from it.
 */
package com.rennevel.newmans.Utility;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.rennevel.newmans.Activity.SplashScreenActivity;

import java.io.IOException;

public class ImageRequestHandler extends RequestHandler {


    private Context context;

    public ImageRequestHandler(Context context) {
        this.context = context;
    }

    public static String TAG = "ImageRequestHandler";

    public static final String EXPANSION = "expansion";

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        Log.e(TAG, "canHandleRequest: " + data.uri.getScheme());
        return EXPANSION.equals(scheme);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String host = request.uri.getHost();
        String path = request.uri.getPath();

        Log.e(TAG, "load: " + host + path);
        // The zip is reopened on every load, and the result is stored in the static
        // Image.expansionFile, so other code that reads that field sees the zip from the latest
        // load.
        Image.expansionFile = APKExpansionSupport.getAPKExpansionZipFile(context, SplashScreenActivity.mainVersion, SplashScreenActivity.patchVersion);
        return new Result(Image.expansionFile.getAssetFileDescriptor(host + path).createInputStream(), Picasso.LoadedFrom.DISK);
    }
}
