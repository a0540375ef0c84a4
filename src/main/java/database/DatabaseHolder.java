package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open database of the platform.
 */
public final class DatabaseHolder {
    /**
     * Held as given; the holder neither opens nor closes the database.
     */
    public final SQLiteDatabase database;

    public DatabaseHolder(SQLiteDatabase database) {
        this.database = database;
    }
}
