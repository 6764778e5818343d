package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex (App Indexing), because App Indexing
 * is not served and needs the Google Play services app. AppIndexApi logs the actions it is given.
 */
public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
