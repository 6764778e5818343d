package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/*
 * Stand-in for io.fabric.sdk.android.Fabric, because Fabric is not served (and its servers are
 * gone). with() logs the kits it is given.
 */
public class Fabric {

    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * This only logs, while Fabric's with() also makes this the shared instance and initializes
     * each kit.
     */
    public static Fabric with(Fabric fabric) {
        Log.i("Fabric", "kits " + Arrays.toString(fabric.kits) + ", debuggable " + fabric.debuggable);
        return fabric;
    }

    public static class Builder {

        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
