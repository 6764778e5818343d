/*
 * Shows one sub page chosen by intent extras: a detail URL when one is given, otherwise a page id
 * with a title and an optional detail id. The bottom navigation and every options menu item are
 * hidden. A view type of "WEB" makes back first walk the page's WebView history. Otherwise back
 * cancels pending API requests and then either pops one fragment, with a back stack listener and
 * the inherited onBackFlg restoring the title, or removes every fragment and finishes with
 * RESULT_CANCELED.
 */
package me.velterio.xxx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.activity.fragment.WebFragment;
import me.velterio.xxx.domain.models.display.config.AppConfigs;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class SubActivity extends BaseActivity {
    /**
     * Extra keys read in onCreate. A non-empty value under KEY_DETAIL_URL takes precedence over
     * the page id.
     */
    public static final String KEY_PAGE_VIEW_TYPE = "pageViweType";
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_PAGE_TITLE = "pageTitle";
    public static final String KEY_DETAIL_ID = "detailID";
    public static final String KEY_DETAIL_URL = "detailURL";

    /**
     * Set only when the view type extra equals "WEB". onBackPressed then casts pageFragment to
     * WebFragment.
     */
    private boolean webFlg = false;
    /**
     * The fragment getFragment returns for the page id, kept so onBackPressed can reach its
     * WebView.
     */
    private Fragment pageFragment;
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewByTemplate(R.layout.activity_sub);
        // ビュー情報取得
        AppConfigs appConfigs = PreferenceUseCase.getAppConfigs(this);
        setView(appConfigs);

        Intent intent = getIntent();
        String viewType = intent.getStringExtra(KEY_PAGE_VIEW_TYPE);
        // A null view type, or any value other than "WEB", leaves webFlg false, so back skips the
        // WebView history.
        if(viewType != null && viewType.equals("WEB")) {
            webFlg = true;
        }
        pageId = intent.getStringExtra(KEY_PAGE_ID);
        pageFragment = getFragment(pageId);
        String title = intent.getStringExtra(KEY_PAGE_TITLE);
        String url = intent.getStringExtra(KEY_DETAIL_URL);
        // A missing detail id comes through as 0.
        int detailId = intent.getIntExtra(KEY_DETAIL_ID, 0);
        // The page id still sets pageFragment above, but a non-empty URL is shown through
        // showDetail instead of showPage.
        if(url != null && !url.isEmpty())
            showDetail(url, false);
        else
            showPage(pageId, title, false, detailId);

        // The title is restored here rather than in onBackPressed because popBackStack there does
        // not finish at once. onBackFlg limits this to changes caused by back, so pushing a new
        // page leaves its title alone.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        if(onBackFlg) {
                            onBackFlg = false;
                            // Each non-null fragment sets the title in turn, so the last one in
                            // the manager's list wins. Each is cast to BaseFragment.
                            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                                if (fragment != null) {
                                    getSupportActionBar().setTitle(((BaseFragment) fragment).getTitle());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isNetworkConnected() {
        return super.isNetworkConnected();
    }

    private void setView(AppConfigs appConfigs) {
        setToolBar(appConfigs.getMenu(), true);
        setBottomNavigationVisible(View.GONE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 各メニュー項目毎の処理
        for( int i = 0; i < menu.size(); i++ ) {
            if (menu.getItem(i) != null) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button goes through the same path as the back key, including the
        // WebView history step. Every other item is reported as handled without any action.
        if ((item.getItemId() == (android.R.id.home))) {
            onBackPressed();
        }
        return true;
    }
    /**
     * Pending requests are cancelled on every back press, even when the press only steps back
     * inside the WebView.
     */
    @Override
    public void onBackPressed() {
        // 非同期処理を停止する
        APIUsecase.cancelRequest();

        // パラメータに"WEB"が指定されている場合
        if(webFlg && pageFragment != null) {
            // アクティビティに表示されているフラグメントからWebViewを取得する
            WebView webView = ((WebFragment)pageFragment).getWebView();
            // 過去ページがある場合はwebViewの履歴に応じて処理する
            if(webView != null && webView.canGoBack()) {
                // Back stays on this page while the WebView has history. The fragment stack is
                // touched only once the WebView is at its first page.
                webView.goBack();
                return;
            }
        }

        // onBackFlg is raised before popBackStack so that the listener registered in onCreate,
        // which runs when the pop completes, treats the change as a back and updates the title.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
            // スタックがあれば、スタックから削除して戻る
            onBackFlg = true;
            getSupportFragmentManager().popBackStack();
        } else {
            // At the first page, every fragment not already being removed is dropped in one commit
            // that tolerates state loss. Then the activity closes with RESULT_CANCELED.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment == null || fragment.isRemoving()) {
                    continue;
                }
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, each result is passed on to the hosted fragments through the
        // inherited dispatch.
        dispatchResultToFragments(requestCode, resultCode, data);
    }
}
