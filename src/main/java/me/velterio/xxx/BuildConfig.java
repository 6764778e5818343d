package me.velterio.xxx;

@SuppressWarnings("PointlessBooleanExpression")
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "me.velterio.lite";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lite";
    public static final int VERSION_CODE = 74;
    public static final String VERSION_NAME = "3.1.0";

    // CUSTOM
    public static final String APP_ID = "155";
    public static final String APP_NAME = "lite...";
    public static final boolean USE_SPLASH = false;
    public static final String DOMAIN = "shop.example";
    public static final String HOME = "http://shop.example/";
    public static final String API_BASE = "app/android/155/";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String USER_AGENT = "";
    public static final int TOP_LAYOUT_ID_GRID = 28;
    public static final int TOP_LAYOUT_ID_LIST = 16;
    public static final String APP_SCHEME = "lite";
}
