package me.velterio.xxx.domain.models.requestparameter;

/**
 * Request parameters for getTopics; limit and page are sent as they are, type and keyword as text parts.
 */
public class TopicParams {
    private String keyword;
    private int limit;
    private long page;
    private String type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
