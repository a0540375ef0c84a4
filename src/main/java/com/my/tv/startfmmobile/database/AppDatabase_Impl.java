package com.my.tv.startfmmobile.database;

import android.support.v4.media.UrlDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import urlcache.UrlDaoImpl;
import urlcache.UrlDatabaseDelegate;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the double-checked lock in getUrlDao publishes a fully built DAO to other
     * threads.
     */
    public volatile UrlDaoImpl _urlDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate receives this database to create and check its schema when the database
        // opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new UrlDatabaseDelegate(this));
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Watches the UrlModel table, so queries on it are invalidated when it changes.
        return new InvalidationTracker(this, "UrlModel");
    }

    @Override
    public final UrlDao getUrlDao() {
        if (_urlDao != null) {
            return _urlDao;
        } else {
            synchronized(this) {
                // Checked again inside the lock, so two threads racing past the first check still
                // build only one DAO.
                if(_urlDao == null) {
                    _urlDao = new UrlDaoImpl(this);
                }
                return _urlDao;
            }
        }
    }
}
