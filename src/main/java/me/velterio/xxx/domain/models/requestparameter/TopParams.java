/*
 * Request parameters for the top call, carrying only a long page number.
 */
package me.velterio.xxx.domain.models.requestparameter;

public class TopParams {
    private long page;

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }
}
