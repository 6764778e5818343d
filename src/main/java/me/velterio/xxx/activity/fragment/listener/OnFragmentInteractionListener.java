/*
 * The host activity implements this interface, and BaseFragment holds it as mListener only between
 * onAttach and onDetach, so a page must not call it outside that span. Pages are named by page ID.
 * A detail is named either by a URL or by a numeric ID, the same kind of value as BaseFragment's
 * detailID, where 0 means none. Loading is shown and hidden in pairs: showLoading, with or without
 * a message, followed by hideLoading.
 */
package me.velterio.xxx.activity.fragment.listener;

import android.content.Intent;

import me.velterio.xxx.activity.Utils.FragmentHandler;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.domain.models.display.config.AuthRequired;
import me.velterio.xxx.domain.models.display.config.Invite;

/**
 * What a page asks of its host activity: navigation, dialogs, loading and network state.
 */
public interface OnFragmentInteractionListener {

    boolean startActivityByPageIdForResult(String pageId, int requestCode);

    void startActivityByPageId(String pageId);

    boolean startActivityByPageIdAndDetail(String pageId, String url);

    boolean startActivityByPageIdAndDetail(String pageId, int detailId);

    boolean showPage(String pageID, String title, boolean isBack);

    boolean showPage(String pageID, String title, boolean isBack, int detailId);

    boolean showPage(String pageID, BaseFragment fragment, boolean isBack);

    boolean isApproval(Invite invite);

    boolean isApproval(AuthRequired authRequired);

    void showDetail(String url, boolean isBack);

    void setResultOnFragment(int resultCode);

    void setResultOnFragment(int resultCode, Intent data);

    void reloadConfig(Intent intent);

    void callFunction(String name, String[] param, boolean isFragment);

    void setDetailTitle(String title);

    void showLoading();

    void showLoading(String message);

    void hideLoading();

    void showConfirmDialog(String message);

    void showErrorDialog(String message);

    void showSingleSelectorDialog(FragmentHandler.InteractionModel model);

    boolean isNetworkConnected();
}
