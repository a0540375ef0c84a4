/*
 * Room data-access implementation for the UrlModel table. Writes use one insertion adapter and one
 * shared delete statement, each inside a transaction that is marked successful only after the work
 * returns. findByUrl selects by url and maps the first row through readUrlModel.
 */
package app.urlcache;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.my.tv.startfmmobile.database.AppDatabase;

import app.model.UrlModel;

public final class UrlModelDao extends UrlDao {

    public final RoomDatabase database;
    public final UrlModelInserter insertAdapter;
    public final UrlModelDeleter deleteAdapter;

    public UrlModelDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new UrlModelInserter(database);
        this.deleteAdapter = new UrlModelDeleter(database);
    }

    /**
     * Marked successful only after super.insert returns, so an exception rolls the whole call back
     * when endTransaction runs.
     */
    @Override
    public final void insert(UrlModel urlModel) {
        database.beginTransaction();
        try {
            super.insert(urlModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteByUrl(String url) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so the shared statement goes back to Room even when the delete throws.
        SupportSQLiteStatement acquire = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            // A bound NULL makes url = ? unknown in SQL, so deleteByUrl(null) removes no rows and
            // findByUrl(null) returns null.
            if (url == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, url);
            }
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(acquire);
        }
    }

    @Override
    public final UrlModel findByUrl(String url) {
        RoomSQLiteQuery originalSqliteStatement = RoomSQLiteQuery.acquire("SELECT * From UrlModel WHERE url = ?", 1);
        if (url == null) {
            originalSqliteStatement.bindNull(1);
        } else {
            originalSqliteStatement.bindString(1, url);
        }
        // Room rejects this query on the main thread, so callers must run it on a background
        // thread.
        this.database.assertNotMainThread();
        Cursor query = database.query(originalSqliteStatement);
        try {
            // Only the first matching row is read. With no match the result is null.
            return query.moveToFirst() ? readUrlModel(query) : null;
        } finally {
            query.close();
            // The cursor is closed before the query object is returned to Room's pool.
            originalSqliteStatement.release();
        }
    }

    @Override
    public final void insertAll(UrlModel... urlModels) {
        database.beginTransaction();
        try {
            // All models go in one transaction. If any row aborts, such as one with a duplicate
            // uid, none of them are kept.
            insertAdapter.insert(urlModels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static UrlModel readUrlModel(Cursor query) {
        // getColumnIndex returns -1 for an absent column, which leaves that field at its default.
        // SELECT * returns all four columns, so here each field is set.
        int columnIndex = query.getColumnIndex("uid");
        int columnIndex2 = query.getColumnIndex("url");
        int columnIndex3 = query.getColumnIndex("response");
        int columnIndex4 = query.getColumnIndex("last_updated_time");
        UrlModel urlModel = new UrlModel();
        if (columnIndex != -1) {
            urlModel.uid = query.getLong(columnIndex);
        }
        if (columnIndex2 != -1) {
            urlModel.url = query.getString(columnIndex2);
        }
        if (columnIndex3 != -1) {
            // The response column fills the title field, mirroring UrlModelInserter.
            urlModel.title = query.getString(columnIndex3);
        }
        if (columnIndex4 != -1) {
            urlModel.lastUpdatedTime = query.getLong(columnIndex4);
        }
        return urlModel;
    }
}
