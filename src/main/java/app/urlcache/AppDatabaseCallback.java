package app.urlcache;

import app.room.OpenHelper;

import com.my.tv.startfmmobile.database.AppDatabase_Impl;

/**
 * Open-helper delegate bound to the AppDatabase_Impl instance it receives.
 */
public final class AppDatabaseCallback extends OpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public AppDatabaseCallback(AppDatabase_Impl database) {
        super();
        this.database = database;
    }
}
