/*
 * Room database whose single DAO accessor exposes the URL cache, with a static field holding the
 * shared handle once set.
 */
package com.my.tv.startfmmobile.database;

import androidx.room.RoomDatabase;

import app.urlcache.UrlDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Shared handle; app.urlcache.AppDatabaseProvider sets it.
     */
    public static AppDatabase instance = null;

    public abstract UrlDao getUrlDao();
}
