/*
 * Shows server-provided top items in a RecyclerView, as a vertical list or, when the template id
 * equals the grid template id, as a two-column grid. Only the adapter that matches the template is
 * created, and every later branch checks the same template id to decide which adapter to update.
 * Loading starts with page 1 on view creation and on swipe-to-refresh, which replaces the adapter
 * data. Each successful page installs a fresh scroll listener that requests the next page and
 * appends it. Clip and unclip taps first check for a stored API key, then send one clip request at
 * a time, guarded by a flag, and finally update the adapter's clip state and trigger an animation.
 */
package me.velterio.xxx.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.velterio.xxx.BuildConfig;
import me.velterio.xxx.R;
import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.GridItemDecoration;
import me.velterio.xxx.activity.adapter.TopGridAdapter;
import me.velterio.xxx.activity.adapter.TopListAdapter;
import me.velterio.xxx.activity.fragment.listener.OnLoadMoreListener;
import me.velterio.xxx.domain.models.Response.ClipResponse;
import me.velterio.xxx.domain.models.Response.TopResponse;
import me.velterio.xxx.domain.models.requestparameter.ChangeClipStatusParams;
import me.velterio.xxx.domain.models.requestparameter.TopParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the top items as a list or, for the grid template, as a two-column grid. Items are loaded page
 * by page, and each one can be clipped or unclipped.
 */
public class TopFragment extends BaseFragment {
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TopListAdapter mListAdapter;
    private TopGridAdapter mGridAdapter;
    /**
     * Scroll listener for the next page. It is removed before a new one is added, so at most one
     * is attached at a time; it stays null until a response reports a next page.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * Read from the arguments and compared with the grid template id to choose the layout manager
     * and adapter, and later to choose which adapter receives data and clip updates.
     */
    private int mTemplateId;
    /**
     * True while a clip or unclip request is in flight. changeClipStatus drops new requests until
     * its callback resets the flag on success, failure or detachment.
     */
    private boolean mClipping = false;
    private boolean mHasClip = false;

    public static TopFragment newInstance() {
        return new TopFragment();
    }

    public TopFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments bundle, which the caller has to supply; a missing
        // key reads as 0 or false.
        mTemplateId = getArguments().getInt("template_id");
        mHasClip = getArguments().getBoolean("has_clip");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mRecyclerView.setHasFixedSize(true);
        // Keeps two off-screen item views cached so they can be shown again without rebinding.
        mRecyclerView.setItemViewCacheSize(2);



        vSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so the current data is replaced rather
                // than extended.
                getFirstTopData();
            }
        });
        // the grid template shows the items as a grid, all others as a list
        if (mTemplateId != BuildConfig.TOP_LAYOUT_ID_GRID) {
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mListAdapter = new TopListAdapter(getActivity(), mHasClip, new TopListAdapter.OnItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    TopResponse.TopItem topItem = mListAdapter.getItem(position);
                    // The detail link is built from the item's type and id and passed as the only
                    // argument of the host's goto function.
                    String url = "http://shop.example/app/android/155/" + topItem.getItemType() + "/" + topItem.getId();
                    String[] params = {url};
                    mListener.callFunction("goto", params, true);
                }
                @Override
                public void onClip(int position) {
                    TopResponse.TopItem item = mListAdapter.getItem(position);
                    setClip(position, item);
                }

                @Override
                public void onUnClip(int position) {
                    TopResponse.TopItem item = mListAdapter.getItem(position);
                    setUnClip(position, item);
                }
            });
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            // The grid uses two spans, and GridItemDecoration receives the same count so spacing
            // lines up with the columns.
            final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
            mRecyclerView.addItemDecoration(new GridItemDecoration(spacingInPixels, 2));
            mGridAdapter = new TopGridAdapter(getActivity(), mHasClip, new TopGridAdapter.OnItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    TopResponse.TopItem topItem = mGridAdapter.getItem(position);
                    String url = "http://shop.example/app/android/155/" + topItem.getItemType() + "/" + topItem.getId();
                    String[] params = {url};
                    mListener.callFunction("goto", params, true);
                }

                @Override
                public void onClip(int position) {
                    TopResponse.TopItem item = mGridAdapter.getItem(position);
                    setClip(position, item);
                }

                @Override
                public void onUnClip(int position) {
                    TopResponse.TopItem item = mGridAdapter.getItem(position);
                    setUnClip(position, item);
                }
            });
            mRecyclerView.setAdapter(mGridAdapter);
        }
        // The first page is requested only after the adapter is attached, because the response
        // writes into that adapter.
        getFirstTopData();
        TypefaceUtil.setFont(view);
        return view;
    }

    /**
     * With no stored API key, the host is asked to show login and no request is sent. Otherwise a
     * clip request is built from the item's type and id. The clip animation type travels in args
     * and is later passed to the animation function.
     */
    private void setClip(int index,TopResponse.TopItem mTopItem) {
        if (PreferenceUseCase.getApiKey(getActivity()) == null || PreferenceUseCase.getApiKey(getActivity()).isEmpty()) {
            mListener.callFunction("login", null, true);
        } else {
            ChangeClipStatusParams changeClipStatusParams = new ChangeClipStatusParams();
            changeClipStatusParams.setContentType(mTopItem.getItemType());
            changeClipStatusParams.setContentId(mTopItem.getId());
            changeClipStatusParams.setAction("clip");
            String[] args = {BaseActivity.ANIMATION_TYPE_CLIP};
            changeClipStatus(index, changeClipStatusParams, args);
        }
    }

    /**
     * Same flow as setClip with the action unclip; args[0] holds the unclip animation type, which
     * the response handler checks to force the clip flag off.
     */
    private void setUnClip(int index, TopResponse.TopItem mTopItem) {
        if (PreferenceUseCase.getApiKey(getActivity()) == null || PreferenceUseCase.getApiKey(getActivity()).isEmpty()) {
            mListener.callFunction("login", null, true);
        } else {
            ChangeClipStatusParams changeClipStatusParams = new ChangeClipStatusParams();
            changeClipStatusParams.setContentType(mTopItem.getItemType());
            changeClipStatusParams.setContentId(mTopItem.getId());
            changeClipStatusParams.setAction("unclip");
            String[] args = {BaseActivity.ANIMATION_TYPE_UNCLIP};
            changeClipStatus(index, changeClipStatusParams, args);
        }
    }

    /**
     * Page 1 is requested with firstLoad true, so setData replaces the list instead of addData
     * appending to it.
     */
    private void getFirstTopData(){
        TopParams topParams = new TopParams();
        topParams.setPage(1);
        getTopData(topParams,true);
    }

    /**
     * Shows the spinner and requests one page. On status 0 the items replace the data (firstLoad)
     * or are appended to it. Any earlier load-more listener is then removed, and a new one is
     * attached only if nextPage is above 0. Example: page 1 returns nextPage 2, and scrolling near
     * the end requests page 2 and appends it. If page 2 returns nextPage 0, no listener is left
     * and paging stops.
     */
    private void getTopData(TopParams topParams,final boolean firstLoad){
        vSwipeRefreshLayout.setRefreshing(true);
        APIUsecase.getTop(PreferenceUseCase.getDeviceToken(getActivity()), topParams, new Callback<TopResponse>() {
            @Override
            public void onResponse(Call<TopResponse> call, Response<TopResponse> response) {
                if(response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        if(firstLoad) {
                            if (mTemplateId != BuildConfig.TOP_LAYOUT_ID_GRID) {
                                mListAdapter.setData(response.body().getItems());
                            } else {
                                mGridAdapter.setData(response.body().getItems());
                            }
                        } else {
                            if (mTemplateId != BuildConfig.TOP_LAYOUT_ID_GRID) {
                                mListAdapter.addData(response.body().getItems());
                            } else {
                                mGridAdapter.addData(response.body().getItems());
                            }
                        }
                        if(loadMoreListener != null){
                            mRecyclerView.removeOnScrollListener(loadMoreListener);
                        }
                        if(response.body() != null && response.body().getNextPage() > 0) {
                            // The cast also works for the grid because GridLayoutManager extends
                            // LinearLayoutManager.
                            loadMoreListener = new OnLoadMoreListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                                @Override
                                public void onLoadMore(int current_page) {
                                    vSwipeRefreshLayout.setRefreshing(true);
                                    TopParams topParams = new TopParams();
                                    topParams.setPage(response.body().getNextPage());
                                    getTopData(topParams,false);
                                }
                            };
                            mRecyclerView.addOnScrollListener(loadMoreListener);
                        }
                    }else {
                        // A non-zero status shows the server's message and leaves the current
                        // load-more listener in place.
                        mListener.showConfirmDialog(response.body().getMessage());
                    }
                }else if(mListener != null)
                    mListener.showConfirmDialog(response.message());
                // The spinner is cleared after every response, whether it succeeded or not.
                vSwipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(Call<TopResponse> call, Throwable t) {
                vSwipeRefreshLayout.setRefreshing(false);
                if (mListener != null) mListener.showConfirmDialog(getActivity().getResources().getString(R.string.dialog_error_app));
            }
        });
    }

    /**
     * Single-flight: a call made while mClipping is true returns at once and is dropped, not
     * queued. The device token and API key are read through the application context.
     */
    private void changeClipStatus(final int index, ChangeClipStatusParams changeClipStatusParams,final String[] args){
        if(mClipping)return;
        mClipping = true;
        APIUsecase.changeClipStatus(PreferenceUseCase.getDeviceToken(getActivity().getApplicationContext()), PreferenceUseCase.getApiKey(getActivity().getApplicationContext()), changeClipStatusParams, new Callback<ClipResponse.Clip>() {
            @Override
            public void onResponse(Call<ClipResponse.Clip> call, Response<ClipResponse.Clip> response) {
                // Once the fragment is detached only the gate is reopened; the screen is gone.
                if (!isAdded()) {
                    mClipping = false;
                    return;
                }
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {
                        // For unclip, the clip flag in the body is set to false before it is
                        // applied, so the adapter shows the item as unclipped whatever the
                        // response held.
                        if(args[0].equals(BaseActivity.ANIMATION_TYPE_UNCLIP)){
                            response.body().setClip(false);
                        }
                        if (mTemplateId != BuildConfig.TOP_LAYOUT_ID_GRID) {
                            // index is the adapter position captured when the item was tapped.
                            mListAdapter.setClipStatus(index,response.body().isClip());
                        } else {
                            mGridAdapter.setClipStatus(index,response.body().isClip());
                        }
                        // args holds the animation type chosen by setClip or setUnClip.
                        mListener.callFunction("animation", args, false);
                    } else {
                        mListener.showConfirmDialog(response.body().getMessage());
                    }
                } else {
                    mListener.showConfirmDialog(response.message());
                }
                mClipping = false;
            }

            @Override
            public void onFailure(Call<ClipResponse.Clip> call, Throwable t) {
                if (isAdded()) {
                    mListener.showConfirmDialog(getString(R.string.dialog_error_app));
                }
                // The flag is reset on failure as well, so the next tap can send a request.
                mClipping = false;
            }
        });
    }
}
