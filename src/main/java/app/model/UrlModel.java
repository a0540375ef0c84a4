package app.model;

/**
 * One cached response: title holds the response text (column "response").
 */
public class UrlModel {
    public long uid;
    public String url;
    /**
     * Holds the cached response text, not a page title.
     */
    public String title;
    public long lastUpdatedTime;
}
