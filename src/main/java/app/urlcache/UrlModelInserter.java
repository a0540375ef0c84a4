/*
 * Insertion adapter that writes each UrlModel as one row, binding uid, url, response and
 * last_updated_time in that order. A null url or title is bound as SQL NULL.
 */
package app.urlcache;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.my.tv.startfmmobile.database.AppDatabase;

import app.model.UrlModel;

public final class UrlModelInserter extends EntityInsertionAdapter<UrlModel> {

    public UrlModelInserter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns uid 0 into NULL, so SQLite assigns a new autoincrement id. Any other
        // uid is inserted as given, and a clash aborts the statement.
        return "INSERT OR ABORT INTO `UrlModel`(`uid`,`url`,`response`,`last_updated_time`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, UrlModel entity) {
        statement.bindLong(1, entity.uid);
        if (entity.url == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.url);
        }
        if (entity.title == null) {
            statement.bindNull(3);
        } else {
            // title is stored in the response column, matching readUrlModel's mapping.
            statement.bindString(3, entity.title);
        }
        statement.bindLong(4, entity.lastUpdatedTime);
    }
}
