package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/*
 * Stand-in for com.google.android.gms.analytics.Tracker, because the Google Play services app
 * and Google's servers it sends hits to can't be had here. It logs what it is given.
 */
public class Tracker {

    private final String tag;

    Tracker(String trackingId) {
        tag = "Tracker " + trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(tag, "exception reporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(tag, "advertising id collection " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.i(tag, "auto activity tracking " + enable);
    }

    public void setScreenName(String screenName) {
        Log.i(tag, "screen name " + screenName);
    }

    public void send(Map<String, String> params) {
        Log.i(tag, "send " + params);
    }
}
