package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders, because Google Analytics for Android
 * needs the Google Play services app, which can't be had here. It builds the parameter map a
 * Tracker logs, named as in the Measurement Protocol.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> params = new LinkedHashMap<>();

        public ScreenViewBuilder() {
            params.put("t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("cd" + index, dimension);
            return this;
        }

        public ScreenViewBuilder setCustomMetric(int index, float metric) {
            params.put("cm" + index, String.valueOf(metric));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(params);
        }
    }
}
