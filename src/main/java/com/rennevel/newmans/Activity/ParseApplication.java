package com.rennevel.newmans.Activity;

import android.app.Application;

import com.parse.Parse;
import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ImageRequestHandler;
import com.squareup.picasso.Picasso;

/**
 * Connects Parse to the server named in res/values/parse.xml and builds the Picasso instance
 * that reads "expansion://" images.
 */
public class ParseApplication extends Application {

    public static Picasso picasso;

    @Override
    public void onCreate() {
        super.onCreate();
        // Parse has to be set up here, before any activity uses ParseUser.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        picasso = new Picasso.Builder(this).addRequestHandler(new ImageRequestHandler(this)).build();
    }
}
