package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/*
 * Stand-in for com.crashlytics.android.Crashlytics, because Crashlytics (a Fabric kit) is not
 * served and its servers are gone. A kit that reports nothing.
 */
public class Crashlytics extends Kit {
}
