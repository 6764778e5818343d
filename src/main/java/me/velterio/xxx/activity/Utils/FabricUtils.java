/*
 * Builds a Fabric instance with the Crashlytics kit and debug output on, then installs it
 * process-wide through Fabric.with.
 */
package me.velterio.xxx.activity.Utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricUtils {
    public static void fabricInitialize(Context context)
    {

        Fabric fabric = new Fabric.Builder(context)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }
}
