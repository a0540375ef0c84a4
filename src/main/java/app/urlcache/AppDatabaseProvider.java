package app.urlcache;

import ae.admedia.ADMCSport.R;

import android.content.Context;

import androidx.room.Room;

import com.my.tv.startfmmobile.database.AppDatabase;

/**
 * Builds the shared AppDatabase once and reuses AppDatabase.instance afterwards.
 */
public final class AppDatabaseProvider {

    public final AppDatabase database;

    public AppDatabaseProvider(Context context) {
        // Tasks run on a thread pool: the lock keeps two of them from building two databases.
        synchronized (AppDatabase.class) {
            if (AppDatabase.instance == null) {
                AppDatabase.instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                        context.getString(R.string.app_name)).build();
            }
            this.database = AppDatabase.instance;
        }
    }
}
