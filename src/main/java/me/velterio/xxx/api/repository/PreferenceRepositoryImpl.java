/*
 * Stores the app's settings and session values (the configuration object, API key, user id, invite
 * code, device token and id, view times and per-URL loaded flags) as key/value pairs in Android
 * SharedPreferences. Each setter opens an editor, writes one key and calls apply(); each getter
 * reads the same key back from the same file. The configuration object is turned into a JSON
 * string with Gson on write and parsed back on read. The class keeps no state apart from
 * constants, so every method works through the Context it is given, and getInstance only shares
 * one object.
 */
package me.velterio.xxx.api.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import me.velterio.xxx.domain.models.display.config.AppConfigs;
import me.velterio.xxx.domain.repository.PreferenceRepository;

/**
 * Every value lives in one private preferences file named by PREF_NAME. Each getter returns a fixed
 * default when its key was never written.
 */
public class PreferenceRepositoryImpl implements PreferenceRepository {

    private static final String PREF_NAME = "noren";
    /**
     * Changing any of these key strings makes the getters miss values already saved under the old
     * string, and they then return their defaults.
     */
    private static final String PREF_KEY_CONFIG = "configs";
    private static final String PREF_KEY_API_KEY = "apikey";
    private static final String PREF_KEY_USER_ID = "user_id";
    private static final String PREF_KEY_INVITE_CODE = "inviteCode";
    private static final String PREF_KEY_DEVICE_TOKEN = "registration_id";
    private static final String PREF_KEY_DEVICE_ID = "deviceID";
    private static final String PREF_KEY_TOPIC_VIEW_TIME = "view_time";

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static PreferenceRepositoryImpl instance;

    public static PreferenceRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new PreferenceRepositoryImpl();
        }
        return instance;
    }

    @Override
    public AppConfigs getAppConfigs(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Before setAppConfigs has ever run, getString returns "", and Gson's fromJson returns
        // null for an empty string, so callers must handle a null result.
        return gson.fromJson(pref.getString(PREF_KEY_CONFIG, ""), AppConfigs.class);
    }

    @Override
    public void setAppConfigs(Context context, AppConfigs configs) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // A null configs is written as the JSON text "null", which getAppConfigs reads back as
        // null.
        editor.putString(PREF_KEY_CONFIG, gson.toJson(configs));
        // apply() updates the in-memory copy at once, so a getter called right after sees the new
        // value, while the disk write happens in the background and reports no error.
        editor.apply();
    }

    @Override
    public void setApiKey(Context context, String apikey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_API_KEY, apikey);
        editor.apply();
    }

    @Override
    public String getApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An empty string means no key was ever saved; it cannot be told apart from an empty key
        // that was stored on purpose.
        return sharedPreferences.getString(PREF_KEY_API_KEY, "");
    }

    @Override
    public void setUserID(Context context, int userID) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_KEY_USER_ID, userID);
        editor.apply();
    }

    @Override
    public int getUserID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 is returned both for "never set" and for a stored id of 0.
        return sharedPreferences.getInt(PREF_KEY_USER_ID, 0);
    }

    @Override
    public void setInviteCode(Context context, String inviteCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_INVITE_CODE, inviteCode);
        editor.apply();
    }

    @Override
    public String getInviteCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_KEY_INVITE_CODE, "");
    }

    @Override
    public void setDeviceToken(Context context, String deviceToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_DEVICE_TOKEN, deviceToken);
        editor.apply();
    }

    @Override
    public String getDeviceToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // "" means no token has been saved yet.
        return sharedPreferences.getString(PREF_KEY_DEVICE_TOKEN, "");

    }

    @Override
    public void setDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_DEVICE_ID, deviceId);
        editor.apply();
    }

    @Override
    public String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_KEY_DEVICE_ID, "");
    }

    @Override
    public void setTopicViewTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(PREF_KEY_TOPIC_VIEW_TIME, time);
        editor.apply();
    }

    @Override
    public long getTopicViewTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 means no time has been recorded.
        return sharedPreferences.getLong(PREF_KEY_TOPIC_VIEW_TIME, 0);
    }

    @Override
    public void setPageViewTime(Context context, String pageId, long time) {
        // The page id is prefixed to the topic key, e.g. pageId "TOP" gives "TOP_view_time". The
        // getter must build the same string, or it reads the default 0.
        String key = pageId + "_" + PREF_KEY_TOPIC_VIEW_TIME;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, time);
        editor.apply();
    }

    @Override
    public long getPageViewTime(Context context, String pageId) {
        // This must match the key built in setPageViewTime. For example, pageId "TOP" reads
        // "TOP_view_time".
        String key = pageId + "_" + PREF_KEY_TOPIC_VIEW_TIME;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    @Override
    public void setUrlLoaded(Context context, String url, boolean isLoaded) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // The URL itself is the key, so each distinct URL string gets its own flag in the same
        // file as the fixed keys above, and a URL equal to one of those keys would overwrite it.
        editor.putBoolean(url, isLoaded);
        editor.apply();
    }

    @Override
    public boolean getUrlLoaded(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The result is false for a URL never marked. If the key already holds a value that is not
        // a boolean, getBoolean throws ClassCastException.
        return sharedPreferences.getBoolean(url, false);
    }
}
