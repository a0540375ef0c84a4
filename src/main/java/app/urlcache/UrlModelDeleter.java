package app.urlcache;

import androidx.room.SharedSQLiteStatement;

import com.my.tv.startfmmobile.database.AppDatabase;

/**
 * Shared DELETE statement that removes the UrlModel rows whose url equals the single bound
 * parameter. Room reuses it between acquire and release.
 */
public final class UrlModelDeleter extends SharedSQLiteStatement {

    public UrlModelDeleter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE From UrlModel WHERE url =?";
    }
}
