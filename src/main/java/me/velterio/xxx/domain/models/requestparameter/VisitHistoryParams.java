package me.velterio.xxx.domain.models.requestparameter;

/**
 * Request parameters for getVisitHistories; limit and page are sent as they are.
 */
public class VisitHistoryParams {
    private int limit;
    private long page;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }
}
