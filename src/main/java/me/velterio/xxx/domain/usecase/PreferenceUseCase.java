/*
 * Static entry points for stored preferences, each forwarding its Context and arguments unchanged
 * to the PreferenceRepositoryImpl from getInstance() and returning what it returns. Values come in
 * set and get pairs: configs, API key, user id, invite code, device token, device id and topic
 * view time. The page view times and url loaded flags are also paired, but each takes an extra key
 * argument.
 */
package me.velterio.xxx.domain.usecase;

import android.content.Context;

import me.velterio.xxx.api.repository.PreferenceRepositoryImpl;
import me.velterio.xxx.domain.models.display.config.AppConfigs;

/**
 * Holds no state; callers supply a Context on every call.
 */
public class PreferenceUseCase {
    /**
     * Configs are passed as the display AppConfigs model, not the AppConfigResponse that
     * getConfigs returns.
     */
    public static void setAppConfigs(Context context, AppConfigs configs) {
        PreferenceRepositoryImpl.getInstance().setAppConfigs(context, configs);
    }

    public static AppConfigs getAppConfigs(Context context) {
        return PreferenceRepositoryImpl.getInstance().getAppConfigs(context);
    }

    public static void setApiKey(Context context, String key) {
        PreferenceRepositoryImpl.getInstance().setApiKey(context, key);
    }

    public static String getApiKey(Context context) {
        return PreferenceRepositoryImpl.getInstance().getApiKey(context);
    }

    public static void setUserID(Context context, int id) {
        PreferenceRepositoryImpl.getInstance().setUserID(context, id);
    }

    public static int getUserID(Context context) {
        return PreferenceRepositoryImpl.getInstance().getUserID(context);
    }

    public static void setInviteCode(Context context, String code) {
        PreferenceRepositoryImpl.getInstance().setInviteCode(context, code);
    }

    public static String getInviteCode(Context context) {
        return PreferenceRepositoryImpl.getInstance().getInviteCode(context);
    }

    /**
     * Device token and device id are separate entries; updateDeviceToken in APIUsecase takes both
     * plus a new token.
     */
    public static void setDeviceToken(Context context, String token) {
        PreferenceRepositoryImpl.getInstance().setDeviceToken(context, token);
    }

    public static String getDeviceToken(Context context) {
        return PreferenceRepositoryImpl.getInstance().getDeviceToken(context);
    }

    public static void setDeviceId(Context context, String id) {
        PreferenceRepositoryImpl.getInstance().setDeviceId(context, id);
    }

    public static String getDeviceId(Context context) {
        return PreferenceRepositoryImpl.getInstance().getDeviceId(context);
    }

    /**
     * The topic view time is a single value with no key, unlike setPageViewTime, which also takes
     * a page id.
     */
    public static void setTopicViewTime(Context context, long time) {
        PreferenceRepositoryImpl.getInstance().setTopicViewTime(context, time);
    }

    public static long getTopicViewTime(Context context) {
        return PreferenceRepositoryImpl.getInstance().getTopicViewTime(context);
    }

    /**
     * Each view time belongs to the page id given, so reads must use the same id that was
     * written.
     */
    public static void setPageViewTime(Context context, String pageId, long time) {
        PreferenceRepositoryImpl.getInstance().setPageViewTime(context, pageId, time);
    }

    /**
     * Returns a primitive long, so there is no null for a page id never written.
     */
    public static long getPageViewTime(Context context, String pageId) {
        return PreferenceRepositoryImpl.getInstance().getPageViewTime(context, pageId);
    }

    /**
     * The loaded flag is tied to the url, just as the page view time is to the page id. Set and
     * get must pass the same url.
     */
    public static void setUrlLoaded(Context context, String url, boolean loaded) {
        PreferenceRepositoryImpl.getInstance().setUrlLoaded(context, url, loaded);
    }

    /**
     * Returns a primitive boolean, so a url never set still yields true or false rather than null.
     */
    public static boolean getUrlLoaded(Context context, String url) {
        return PreferenceRepositoryImpl.getInstance().getUrlLoaded(context, url);
    }
}
