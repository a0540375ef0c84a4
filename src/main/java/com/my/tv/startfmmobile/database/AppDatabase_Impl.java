/*
 * Concrete Room database: it builds the SQLite open helper with AppDatabaseCallback as the
 * delegate, tracks the "UrlModel" table for invalidation, lazily creates a single UrlModelDao, and
 * empties that table on request. The callback reaches back through internalInitInvalidationTracker
 * when the database opens.
 */
package com.my.tv.startfmmobile.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.urlcache.AppDatabaseCallback;
import app.urlcache.UrlDao;
import app.urlcache.UrlModelDao;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    public volatile UrlModelDao _urlDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Both hash arguments get the same constant, so an existing database is accepted only if
        // its stored identity hash matches it.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new AppDatabaseCallback(this),
                AppDatabaseCallback.IDENTITY_HASH, AppDatabaseCallback.IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the real helper, so the storage backend is
        // chosen by whoever built the configuration.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // "UrlModel" is the only table tracked for change notifications.
        return new InvalidationTracker(this, "UrlModel");
    }

    @Override
    public final UrlDao getUrlDao() {
        // Double-checked locking on a volatile field: the fast path skips the lock, and the second
        // check inside it keeps two threads from each creating a DAO.
        if (_urlDao != null) {
            return _urlDao;
        } else {
            synchronized(this) {
                if(_urlDao == null) {
                    _urlDao = new UrlModelDao(this);
                }
                return _urlDao;
            }
        }
    }

    @Override
    public final void clearAllTables() {
        // Rejects calls from the main thread unless main-thread queries were allowed in the
        // configuration.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `UrlModel`");
            super.setTransactionSuccessful();
        } finally {
            // Ending in finally means the delete is rolled back if it throws before the
            // transaction is marked successful.
            super.endTransaction();
        }
    }

    /**
     * Called by AppDatabaseCallback when the database opens (RoomDatabase keeps mDatabase and this
     * method protected, out of the callback's reach).
     */
    @Override
    public final void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        // Stores the opened database before the base initialization, which needs it to set up
        // tracking.
        mDatabase = db;
        super.internalInitInvalidationTracker(db);
    }
}
