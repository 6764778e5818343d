package me.velterio.xxx.activity.fragment.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last item comes into view, at most once for each item count, so the
 * next page is asked for again only after the list has grown.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int requestedAtCount = -1;

    public OnLoadMoreListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && itemCount != requestedAtCount
                && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            requestedAtCount = itemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
