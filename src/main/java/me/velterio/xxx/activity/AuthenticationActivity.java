/*
 * Hosts one page chosen by the launching intent, with the bottom navigation hidden. The toolbar
 * shows unless the caller passes false for KEY_ACTION_BAR_VISIBLE. The page id and title from the
 * extras go to showPage. Back either pops a stacked page and restores its title, or clears every
 * fragment and closes with RESULT_CANCELED.
 */
package me.velterio.xxx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.domain.models.display.config.AppConfigs;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class AuthenticationActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pick the page, its toolbar title and whether the
     * toolbar shows.
     */
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_PAGE_TITLE = "pageTitle";
    public static final String KEY_ACTION_BAR_VISIBLE = "actionBarVisible";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewByTemplate(R.layout.activity_authentication);
        //ビュー情報取得
        AppConfigs appConfigs = PreferenceUseCase.getAppConfigs(this);
        Intent intent = getIntent();
        String pageId = intent.getStringExtra(KEY_PAGE_ID);
        String title = intent.getStringExtra(KEY_PAGE_TITLE);
        // Defaults to true, so the toolbar is visible unless the caller explicitly passes false.
        boolean actionBarVisible = intent.getBooleanExtra(KEY_ACTION_BAR_VISIBLE, true);
        setView(appConfigs, actionBarVisible);
        showPage(pageId, title, false);
    }

    @Override
    protected void getPopup() {
        //AuthenticationActivityではポップアップを表示しないため処理を実装しない。
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu exists but has no items.
        return true;
    }

    private void setView(AppConfigs appConfigs, boolean actionBarVisible) {
        setToolBar(appConfigs.getMenu(), true, actionBarVisible);
        setBottomNavigationVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
            // スタックがあれば、スタックから削除して戻る
            getSupportFragmentManager().popBackStackImmediate();
            // The pop just above is immediate, so this loop already sees the fragments left after
            // it. A plain popBackStack would still list the page being removed.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    // Restores the toolbar title from the last visible fragment, the page now on
                    // top. The cast requires every fragment here to be a BaseFragment.
                    getSupportActionBar().setTitle(((BaseFragment) fragment).getTitle());
                }
            }
        } else {
            // With nothing stacked, every fragment not already on its way out is removed in one
            // transaction before finishing. The state-loss variant lets the commit run even if the
            // activity state was already saved.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment == null || fragment.isRemoving()) {
                    continue;
                }
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
            // A caller waiting for a result gets RESULT_CANCELED whenever the user leaves with
            // back from the first page.
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in SubActivity: the login page's password reminder result goes to its fragments.
        dispatchResultToFragments(requestCode, resultCode, data);
    }
}
