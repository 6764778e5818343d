package me.velterio.xxx.activity.Utils;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public class CustomTabsHelper {

    /**
     * The package whose Custom Tabs service to bind: the default browser for http links if it
     * offers a Custom Tabs service, else null.
     */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
