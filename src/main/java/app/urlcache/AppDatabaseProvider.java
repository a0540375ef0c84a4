package app.urlcache;

import ae.admedia.ADMCSport.R;

import android.app.ActivityManager;
import android.content.Context;

import app.executors.TaskExecutors;
import app.room.BaseDatabase;
import app.room.DatabaseConfig;
import app.sqlite.SqlOpenHelper;
import app.sqlite.SqlOpenHelperFactory;

import com.my.tv.startfmmobile.database.AppDatabase;

import java.util.concurrent.Executor;

/**
 * Builds the shared AppDatabase once and reuses AppDatabase.instance afterwards.
 */
public final class AppDatabaseProvider {

    public final AppDatabase database;

    public AppDatabaseProvider(Context context) {
        if (AppDatabase.instance == null) {
            Context applicationContext = context.getApplicationContext();
            String name = context.getString(R.string.app_name);
            // Names that are blank after trimming are rejected.
            if (name == null || name.trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            BaseDatabase.Migrations migrations = new BaseDatabase.Migrations();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor executor = TaskExecutors.background;
            SqlOpenHelperFactory factory = new SqlOpenHelperFactory();
            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
            // 3 on devices that are not low-RAM, otherwise 2, including when ActivityManager is
            // unavailable. Only 3 turns on write-ahead logging below.
            int journalMode = activityManager != null && !activityManager.isLowRamDevice() ? 3 : 2;
            DatabaseConfig config = new DatabaseConfig(applicationContext, name, factory, migrations, journalMode, executor);
            // the generated implementation is named after the database class with an "_Impl" suffix
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            // Example: com.my.tv.startfmmobile.database.AppDatabase in package
            // com.my.tv.startfmmobile.database gives AppDatabase_Impl. Dots in nested class names
            // become underscores.
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_') + "_Impl";
            Object implementation;
            try {
                implementation = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("cannot find implementation for " + AppDatabase.class.getCanonicalName()
                        + ". " + implName + " does not exist");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }
            BaseDatabase db = (BaseDatabase) implementation;
            SqlOpenHelper openHelper = db.createOpenHelper(config);
            db.openHelper = openHelper;
            boolean writeAheadLogging = journalMode == 3;
            // The helper and the database record the same write-ahead flag.
            openHelper.delegate.setWriteAheadLoggingEnabled(writeAheadLogging);
            db.callbacks = null;
            db.executor = executor;
            db.mainThreadAllowed = false;
            db.writeAheadLogging = writeAheadLogging;
            // Published last, so a failure anywhere above leaves instance null and the next
            // constructor call starts over.
            AppDatabase.instance = (AppDatabase) db;
        }
        this.database = AppDatabase.instance;
    }
}
