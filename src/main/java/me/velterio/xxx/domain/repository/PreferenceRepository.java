package me.velterio.xxx.domain.repository;

import android.content.Context;

import me.velterio.xxx.domain.models.display.config.AppConfigs;

/**
 * Every accessor needs a Context. The user id is kept as an int.
 */
public interface PreferenceRepository {
    void setAppConfigs(Context context, AppConfigs configs);

    AppConfigs getAppConfigs(Context context);

    void setApiKey(Context context, String key);

    String getApiKey(Context context);

    void setUserID(Context context, int id);

    int getUserID(Context context);

    void setInviteCode(Context context, String code);

    String getInviteCode(Context context);

    void setDeviceToken(Context context, String token);

    String getDeviceToken(Context context);

    void setDeviceId(Context context, String id);

    String getDeviceId(Context context);

    void setTopicViewTime(Context context, long time);
    long getTopicViewTime(Context context);

    /**
     * View times take a page id and loaded flags a url, so each stored value belongs to one page
     * or one url.
     */
    void setPageViewTime(Context context, String pageId, long time);
    long getPageViewTime(Context context, String pageId);

    void setUrlLoaded(Context context, String url, boolean loaded);
    boolean getUrlLoaded(Context context, String url);
}
