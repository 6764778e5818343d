package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/*
 * Stand-in for com.google.android.gms.appindexing.AppIndexApi (App Indexing), because App
 * Indexing is not served and needs the Google Play services app. It logs the actions it is given.
 */
public class AppIndexApi {

    private static final String TAG = "AppIndexApi";

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.i(TAG, "end " + action);
    }
}
