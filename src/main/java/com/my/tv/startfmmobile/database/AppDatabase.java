package com.my.tv.startfmmobile.database;

import android.support.v4.media.UrlDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Shared handle; nothing here sets it, so callers must assign it.
     */
    public static AppDatabase instance = null;

    public abstract UrlDao getUrlDao();
}
