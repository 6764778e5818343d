/*
 * Lists topics from local storage and keeps them in step with the server. The adapter is filled
 * from LocalUseCase on creation and again whenever the Realm change listener fires. Server
 * responses go to LocalUseCase.updateTopics rather than to the adapter, and the fetch follows
 * nextPage until the server reports no more. Tapping a POPUP topic registers a detail page and
 * asks the host to show it. Other topics with a click string run its semicolon-separated
 * functions, skipping tab. Swipe refresh fetches from the server when online and reloads local
 * data when offline.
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

import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.TopicListAdapter;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.requestparameter.TopicParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicFragment extends BaseFragment {
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private TopicListAdapter topicListAdapter;
    private RecyclerView recyclerView;
    private TextView txtNotFound;

    public static TopicFragment newInstance() {
        return new TopicFragment();
    }

    public TopicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        recyclerView = view.findViewById(R.id.recycle_view);
        txtNotFound  = view.findViewById(R.id.not_found);
        topicListAdapter = new TopicListAdapter(view.getContext(), new TopicListAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                Topic topic = topicListAdapter.getItem(position);
                if(topic.getType().equals("POPUP")){
                    // register the detail fragment as a page and open it
                    TopicDetailFragment fragment = TopicDetailFragment.newInstance(topic);
                    // Both maps use the key TOPIC_DETAIL, which is also the page id passed to
                    // showPage, so the host finds the fragment and page data stored just before.
                    Permanence.pageMap.put("TOPIC_DETAIL", fragment);
                    Pages pages = new Pages();
                    pages.setId("TOPIC_DETAIL");
                    pages.setView("WEB");
                    pages.setLogin(false);
                    pages.setTitle(topic.getTitle());
                    Permanence.pageDataMap.put("TOPIC_DETAIL", pages);
                    mListener.showPage("TOPIC_DETAIL", pages.getTitle(), true);
                }else if(topic.getClick() != null && !topic.getClick().equals("")) {
                    Map<String, String[]> map;
                    String functionName;
                    String[] arrFunction = topic.getClick().split(";");
                    for (String s : arrFunction) {
                        map = AppUtils.getArgument(s);
                        // Parts that parse to an empty map are ignored; for the rest, only the
                        // first key is taken as the function name.
                        if (map.size() > 0) {
                            functionName = map.keySet().iterator().next();
                            if(functionName.equals("tab")){
                                continue;
                            }
                            String[] params = map.get(functionName);
                            mListener.callFunction(functionName, params, true);
                        }
                    }
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(2);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(topicListAdapter);

        vSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener.isNetworkConnected()) {
                    getServerTopicData();
                } else {
                    // Offline, the list is refilled from local data and the spinner is stopped
                    // here, because no network callback will stop it.
                    topicListAdapter.setData(LocalUseCase.getTopics());
                    vSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Every Realm change reloads the whole topic list from LocalUseCase.
        mRealm.addChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                vSwipeRefreshLayout.setRefreshing(true);
                topicListAdapter.setData(LocalUseCase.getTopics());
                vSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Local topics are shown at once, before any server response arrives.
        topicListAdapter.setData(LocalUseCase.getTopics());

        // Visibility is set only here, from the local data available at creation.
        if (topicListAdapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtNotFound.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
        }
        // The server fetch is started after the local list and visibility are in place.
        getServerTopicData();
        TypefaceUtil.setFont(view);
        return view;
    }

    /**
     * Offline, this does nothing. Online, it starts at page 0 with limit Integer.MAX_VALUE and an
     * empty keyword and type.
     */
    private void getServerTopicData(){
        if(mListener.isNetworkConnected()){
            TopicParams topicParams = new TopicParams();
            topicParams.setKeyword("");
            topicParams.setLimit(Integer.MAX_VALUE);
            topicParams.setPage(0);
            topicParams.setType("");
            getTopicData(topicParams);
        }
    }

    /**
     * Each successful page is passed to LocalUseCase.updateTopics, and the next page is requested
     * with the same filters while the result is non-null and nextPage is above 0. Example: page 0
     * returns nextPage 1, page 1 returns nextPage 0, so two requests are made.
     */
    private void getTopicData(TopicParams topicParams){
        APIUsecase.getTopics(PreferenceUseCase.getDeviceToken(getActivity()), topicParams, new Callback<TopicResponse>() {
            @Override
            public void onResponse(Call<TopicResponse> call, Response<TopicResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        LocalUseCase.updateTopics(response.body());
                        if(response.body().getResult() != null && response.body().getNextPage() > 0) {
                            TopicParams topicParams = new TopicParams();
                            topicParams.setKeyword("");
                            topicParams.setLimit(Integer.MAX_VALUE);
                            topicParams.setPage(response.body().getNextPage());
                            topicParams.setType("");
                            getTopicData(topicParams);
                        }
                    } else {
                        // A non-zero status shows the server's message and stops the paging chain.
                        mListener.showErrorDialog(response.body().getMessage());
                    }
                }else if(mListener != null)
                    mListener.showErrorDialog(response.message());
                // The spinner is cleared after each page's response, including pages in the middle
                // of the chain.
                vSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TopicResponse> call, Throwable t) {
                // On failure the throwable's own message is shown, and no further page is
                // requested.
                if(mListener != null)
                    mListener.showErrorDialog(t.getMessage());
                vSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
