// Stand-in for the Firebase measurement runtime's database (measurement internals, not reachable
// through the served library's public API): one SQLite file with the default_event_params table.
package analytics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Database {
    public final Config config;
    public MeasurementCore services;
    private SQLiteOpenHelper helper;

    public Database(Measurement owner) {
        this.config = owner;
    }

    public synchronized void initialize() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(((Measurement) config).context, "google_app_measurement.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE default_event_params (app_id TEXT NOT NULL PRIMARY KEY, parameters BLOB NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public void verifyInitialized() {
        if (helper == null) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public SQLiteDatabase getWritable() {
        return helper.getWritableDatabase();
    }
}
