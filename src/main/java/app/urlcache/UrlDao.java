package app.urlcache;

import app.model.UrlModel;

/**
 * Reads and writes the cached responses in the UrlModel table.
 */
public abstract class UrlDao {

    /** The first row stored for the url, or null. */
    public abstract UrlModel findByUrl(String url);

    public abstract void insertAll(UrlModel... urlModels);

    public abstract void deleteByUrl(String url);

    /**
     * Replaces the row of the same url, so each url keeps one row and findByUrl reads the newest.
     */
    public void insert(UrlModel urlModel) {
        // The delete has to come first; running it after the insert would remove the new row as
        // well.
        deleteByUrl(urlModel.url);
        insertAll(urlModel);
    }
}
