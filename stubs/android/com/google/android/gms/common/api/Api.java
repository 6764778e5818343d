package com.google.android.gms.common.api;

/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services client library),
 * because the client library needs the Google Play services app, which can't be had here; the
 * served play-services-basement has no Api class. It names an API for GoogleApiClient's log.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
