package app.urlcache;

import android.database.Cursor;

import app.room.BaseDatabase;
import app.room.PooledQuery;
import app.room.SharedStatement;
import app.sqlite.SqlDatabase;
import app.sqlite.SqlOpenHelper;
import app.sqlite.SqlStatement;

import com.my.tv.startfmmobile.database.AppDatabase;

import app.model.UrlModel;

import java.util.Map;
import java.util.TreeMap;

/**
 * DAO for UrlModel rows; each write method runs in its own transaction.
 */
public final class UrlModelDao extends android.support.v4.media.a_2 {

    public final BaseDatabase database;
    public final UrlModelInserter insertAdapter;
    public final UrlModelDeleter deleteAdapter;

    public UrlModelDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new UrlModelInserter(database);
        this.deleteAdapter = new UrlModelDeleter(database);
    }

    /**
     * Marked successful only after super.u returns, so an exception rolls the whole call back when
     * endTransaction runs.
     */
    @Override
    public final void u(UrlModel urlModel) {
        database.beginTransaction();
        try {
            super.u(urlModel);
            ((SqlDatabase) ((SqlOpenHelper) database.openHelper).getDatabase()).database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void i(String url) {
        SharedStatement statement = this.deleteAdapter;
        SqlStatement acquire = statement.acquire();
        database.beginTransaction();
        try {
            // A null url is bound as SQL NULL, and "url = NULL" matches no row.
            if (url == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, url);
            }
            acquire.statement.executeUpdateDelete();
            ((SqlDatabase) ((SqlOpenHelper) database.openHelper).getDatabase()).database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Clears the shared statement's lock only when acquire handed out that shared
            // statement.
            if (acquire == statement.statement) {
                statement.lock.set(false);
            }
        }
    }

    @Override
    public final UrlModel n(String url) {
        TreeMap<Integer, PooledQuery> pool = PooledQuery.pool;
        PooledQuery originalSqliteStatement;
        acquire: {
            // reuse a pooled query with room for one argument if there is one
            synchronized (pool) {
                // Takes the smallest pooled query with room for at least one argument. It is
                // removed while the pool lock is held, so no other caller gets it.
                Map.Entry<Integer, PooledQuery> entry = pool.ceilingEntry(1);
                if (entry != null) {
                    pool.remove(entry.getKey());
                    originalSqliteStatement = entry.getValue();
                    originalSqliteStatement.sql = "SELECT * From UrlModel WHERE url = ?";
                    originalSqliteStatement.argCount = 1;
                    break acquire;
                }
            }
            originalSqliteStatement = new PooledQuery();
            originalSqliteStatement.sql = "SELECT * From UrlModel WHERE url = ?";
            originalSqliteStatement.argCount = 1;
        }
        if (url == null) {
            originalSqliteStatement.bindNull(1);
        } else {
            originalSqliteStatement.bindString(1, url);
        }
        // The thread check runs before any query.
        this.database.checkThread();
        Cursor query = ((SqlDatabase) ((SqlOpenHelper) database.openHelper).getDatabase()).query(originalSqliteStatement);
        try {
            // Only the first matching row is read; no match returns null.
            return query.moveToFirst() ? readUrlModel(query) : null;
        } finally {
            // The query is released only after its cursor is closed.
            query.close();
            originalSqliteStatement.release();
        }
    }

    /**
     * All models are inserted in one transaction, so a failure on any row commits none of them.
     */
    @Override
    public final void o(UrlModel... urlModels) {
        database.beginTransaction();
        try {
            insertAdapter.insert(urlModels);
            ((SqlDatabase) ((SqlOpenHelper) database.openHelper).getDatabase()).database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Columns absent from the cursor (index -1) leave the UrlModel default. The response column is
     * stored in title.
     */
    public static UrlModel readUrlModel(Cursor query) {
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
            urlModel.title = query.getString(columnIndex3);
        }
        if (columnIndex4 != -1) {
            urlModel.lastUpdatedTime = query.getLong(columnIndex4);
        }
        return urlModel;
    }
}
