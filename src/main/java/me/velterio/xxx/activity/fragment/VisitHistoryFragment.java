/*
 * Shows the user's visit history as a list read from local storage through LocalUseCase, and
 * refreshes that storage from the server when the view is created and on pull-to-refresh. The
 * server is read page by page: each successful reply is stored locally and, while it names a next
 * page, that page is requested in turn. The list is not filled from the replies directly; a change
 * listener on the Realm held as mRealm re-reads the local histories whenever the Realm changes and
 * stops the refresh spinner. Tapping an item, or a positive detailID at view creation, registers a
 * detail page under a fixed id and asks the listener to show it.
 */
package me.velterio.xxx.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.VisitHistoryListAdapter;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.VisitHistoryResponse;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.requestparameter.VisitHistoryParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * mListener, mRealm and detailID are not declared here and are inherited from BaseFragment.
 */
public class VisitHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private VisitHistoryListAdapter historyListAdapter;
    private TextView txtNotFound;
    private SwipeRefreshLayout vSwipeRefreshLayout;

    public static VisitHistoryFragment newInstance() {
        return new VisitHistoryFragment();
    }

    public VisitHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        txtNotFound = rootView.findViewById(R.id.not_found);
        // The click callback receives the tapped row and a photo index; the row's history id and
        // that index are passed to the detail fragment.
        historyListAdapter = new VisitHistoryListAdapter(rootView.getContext(),
                new VisitHistoryListAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position, int photoPosition) {
                VisitHistoryDetailFragment visitHistoryDetailFragment = VisitHistoryDetailFragment.newInstance(historyListAdapter.getItem(position).getId(), photoPosition);
                // The detail fragment and its Pages entry are both put into Permanence's maps
                // under this one id before showPage is called with the same id.
                String pageId = "VISIT_HISTORY_DETAIL";
                Permanence.pageMap.put(pageId, visitHistoryDetailFragment);
                Pages item = new Pages();
                item.setId(pageId);
                item.setTitle("詳細");
                Permanence.pageDataMap.put(pageId, item);
                mListener.showPage(pageId, item.getTitle(), true);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list starts from the histories already stored locally, so it has content before any
        // network reply arrives.
        historyListAdapter.setData(LocalUseCase.getHistories());
        recyclerView.setAdapter(historyListAdapter);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        vSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // A pull restarts the fetch from page 1 rather than continuing from a later page.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFirstVisitHistoryData();
            }
        });
        // Each change re-reads every stored history into the adapter, so the list reflects
        // whatever the fetch chain has written so far.
        mRealm.addChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                historyListAdapter.setData(LocalUseCase.getHistories());
                vSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The list or the not-found text is chosen here from the locally stored count; for example
        // zero stored histories shows only the not-found text.
        if (historyListAdapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtNotFound.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
        }
        // A positive detailID opens that history's detail once; resetting it to 0 keeps a rebuilt
        // view from opening it again.
        if (detailID > 0) {
            showHistoryDetail(detailID);
            detailID = 0;
        }
        // A fetch starts on every view creation, not only on pull-to-refresh.
        getFirstVisitHistoryData();
        TypefaceUtil.setFont(rootView);
        return rootView;
    }

    /**
     * Opens the detail page for a given history id, always at photo index 0, through the same
     * fixed page id as an item tap.
     */
    private void showHistoryDetail(int historyId) {
        VisitHistoryDetailFragment visitHistoryDetailFragment = VisitHistoryDetailFragment.newInstance(historyId, 0);
        String pageId = "VISIT_HISTORY_DETAIL";
        Permanence.pageMap.put(pageId, visitHistoryDetailFragment);
        Pages item = new Pages();
        item.setTitle("詳細");
        Permanence.pageDataMap.put(pageId, item);
        mListener.showPage(pageId, item.getTitle(), true);
    }

    /**
     * With a network connection this starts a full refresh from page 1, using the largest int as
     * the page size; offline it only clears the spinner and leaves the stored list as it is.
     */
    private void getFirstVisitHistoryData() {
        if (mListener.isNetworkConnected()) {
            vSwipeRefreshLayout.setRefreshing(true);
            VisitHistoryParams visitHistoryParams = new VisitHistoryParams();
            visitHistoryParams.setLimit(Integer.MAX_VALUE);
            visitHistoryParams.setPage(1L);
            getVisitHistoryData(visitHistoryParams);
        } else {
            vSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Requests one page and chains itself: a 200 reply with status 0 is stored locally and, if it
     * carries histories and a positive next page, this method runs again for that page. For
     * example a reply with next page 2 triggers a request for page 2, while next page 0 ends the
     * chain.
     */
    private void getVisitHistoryData(VisitHistoryParams visitHistoryParams) {
        APIUsecase.getVisitHistories(PreferenceUseCase.getDeviceToken(getActivity()),
                PreferenceUseCase.getApiKey(getActivity()),
                visitHistoryParams,
                new Callback<VisitHistoryResponse>() {
                    @Override
                    public void onResponse(Call<VisitHistoryResponse> call, Response<VisitHistoryResponse> response) {
                        // A 200 reply whose status is not 0 stores nothing and shows no dialog;
                        // only the spinner is cleared.
                        if (response.code() == 200) {
                            if (response.body().getStatus() == 0) {
                                LocalUseCase.updateHistory(response.body());

                                // Keep fetching while the server reports a further page
                                if (response.body().getHistories() != null && response.body().getNextPage() > 0L) {
                                    VisitHistoryParams params = new VisitHistoryParams();
                                    params.setLimit(Integer.MAX_VALUE);
                                    params.setPage(response.body().getNextPage());
                                    getVisitHistoryData(params);
                                }
                            }
                        } else {
                            // The listener may be null by the time the reply arrives, so the
                            // dialog is shown only when it is set.
                            if (mListener != null) {
                                mListener.showErrorDialog(getActivity().getResources().getString(R.string.dialog_error_app));
                            }
                        }
                        // The spinner is cleared after every reply, including one that has just
                        // started the request for the next page.
                        vSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<VisitHistoryResponse> call, Throwable t) {
                        if (mListener != null) {
                            mListener.showConfirmDialog(getActivity().getResources().getString(R.string.dialog_error_app));
                        }
                        vSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
