package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android),
 * because the Google Play services app and Google's servers it sends hits to can't be had here.
 * It logs what it is given.
 */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        Log.i(TAG, "local dispatch period " + dispatchPeriodInSeconds + " s");
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "new tracker " + trackingId);
        return new Tracker(trackingId);
    }
}
