/*
 * Lists the user's clipped items and lets the user open an item or toggle its clip state.
 * onCreateView builds the list and its adapter callbacks, and it sets up pull-to-refresh; both the
 * first load and each refresh run getClipData, which fetches clips with the stored device token
 * and API key and hands them to the adapter. A clip-button tap builds the request parameters and
 * an animation type and passes both to changeClipStatus. That method lets only one request run at
 * a time through mClipping, and it updates the row and plays the animation only when the server
 * reports status 0.
 */
package me.velterio.xxx.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.ClipListAdapter;
import me.velterio.xxx.activity.view.DividerItemDecoration;
import me.velterio.xxx.domain.models.Response.ClipResponse;
import me.velterio.xxx.domain.models.requestparameter.ChangeClipStatusParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClipFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ClipListAdapter clipListAdapter;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    /**
     * True while a clip-status request is in flight. changeClipStatus ignores further taps until a
     * callback clears it, so rapid taps on any row send a single request.
     */
    private boolean mClipping = false;

    public static ClipFragment newInstance() {
        return new ClipFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clip_list, container, false);

        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        clipListAdapter = new ClipListAdapter(getActivity(), new ClipListAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is looked up by adapter position, and an address built from its item
                // type and id is handed to the host's "goto" function.
                ClipResponse.Clip clip = clipListAdapter.getItem(position);

                String[] args = {"http://shop.example/app/android/155/" + clip.getItemType() + "/" + clip.getId()};
                mListener.callFunction("goto", args, true);
            }

            @Override
            public void onClipClick(View view, int position) {
                ClipResponse.Clip clip = clipListAdapter.getItem(position);
                String[] args = new String[1];

                ChangeClipStatusParams params = new ChangeClipStatusParams();
                params.setContentType(clip.getItemType());
                params.setContentId(clip.getId());

                // The action sent is the opposite of the current state. A clipped item sends
                // "unclip" with the unclip animation, and an unclipped one sends "clip". args[0]
                // is checked again in the response to decide the final state.
                if (clip.isClip()) {
                    args[0] = BaseActivity.ANIMATION_TYPE_UNCLIP;
                    params.setAction("unclip");
                } else {
                    args[0] = BaseActivity.ANIMATION_TYPE_CLIP;
                    params.setAction("clip");
                }
                changeClipStatus(position, params, args);
            }
        });

        recyclerView.setHasFixedSize(true);
        // Keeps two off-screen rows bound in addition to the shared recycled pool.
        recyclerView.setItemViewCacheSize(2);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(clipListAdapter);

        vSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClipData();
            }
        });

        // Loads once on creation. Later loads come only from pull-to-refresh.
        getClipData();

        TypefaceUtil.setFont(view);
        return view;
    }

    private void getClipData() {
        // The spinner shows for both the first load and a swipe, and both callbacks turn it off
        // again.
        vSwipeRefreshLayout.setRefreshing(true);

        APIUsecase.getClips(PreferenceUseCase.getDeviceToken(getActivity()), PreferenceUseCase.getApiKey(getActivity()), new Callback<ClipResponse>() {
            @Override
            public void onResponse(Call<ClipResponse> call, Response<ClipResponse> response) {
                // Only HTTP 200 replaces the list. Any other code keeps the current rows and shows
                // a generic error if a host listener is attached.
                if (response.code() == 200) {
                    clipListAdapter.setData(response.body().getClips());
                } else if (mListener != null) {
                    mListener.showConfirmDialog(getActivity().getResources().getString(R.string.dialog_error_app));
                }
                vSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ClipResponse> call, Throwable t) {
                vSwipeRefreshLayout.setRefreshing(false);
                if (mListener != null) {
                    mListener.showConfirmDialog(getActivity().getResources().getString(R.string.dialog_error_app));
                }
            }
        });
    }

    private void changeClipStatus(final int position, final ChangeClipStatusParams params, final String[] args) {
        if (mClipping) {
            return;
        }
        // Set before the call is issued, so a tap arriving while the request is pending returns at
        // the check above.
        mClipping = true;

        APIUsecase.changeClipStatus(
            PreferenceUseCase.getDeviceToken(getActivity().getApplicationContext()),
            PreferenceUseCase.getApiKey(getActivity().getApplicationContext()),
            params,
                new Callback<ClipResponse.Clip>() {
            @Override
            public void onResponse(Call<ClipResponse.Clip> call, Response<ClipResponse.Clip> response) {
                // Once the fragment is detached only the gate is reopened; the screen is gone.
                if (!isAdded()) {
                    mClipping = false;
                    return;
                }
                if (response.code() == 200) {
                    // Status 0 means the server accepted the change. For an unclip, the returned
                    // flag is forced to false before the row is updated, so the row ends unclipped
                    // whatever the body says. For a clip, the body's own flag is used.
                    if (response.body().getStatus() == 0) {
                        if (args[0].equals(BaseActivity.ANIMATION_TYPE_UNCLIP)) {
                            response.body().setClip(false);
                        }
                        mListener.callFunction("animation", args, false);
                        clipListAdapter.setClipStatus(position, response.body().isClip());
                    } else {
                        // A refused change leaves the row as it was and shows the server's
                        // message.
                        mListener.showConfirmDialog(response.body().getMessage());
                    }
                } else {
                    mListener.showConfirmDialog(response.message());
                }
                // Cleared on the success, refusal and HTTP-error paths alike, so the next tap is
                // accepted.
                mClipping = false;
            }

            @Override
            public void onFailure(Call<ClipResponse.Clip> call, Throwable t) {
                // The dialog needs an attached fragment, but the gate below reopens either way.
                if (isAdded()) {
                    mListener.showConfirmDialog(getString(R.string.dialog_error_app));
                }
                mClipping = false;
            }
        });
    }
}
