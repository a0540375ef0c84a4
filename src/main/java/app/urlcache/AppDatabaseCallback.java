/*
 * Room open-helper delegate for a database with one UrlModel table. createAllTables builds that
 * table and room_master_table and stores IDENTITY_HASH in row 42. dropAllTables removes the
 * UrlModel table, and onOpen hands the database to the invalidation tracker. onValidateSchema
 * reports every schema as valid.
 */
package app.urlcache;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.my.tv.startfmmobile.database.AppDatabase_Impl;

public final class AppDatabaseCallback extends RoomOpenHelper.Delegate {
    /** Schema identity kept in room_master_table; RoomOpenHelper checks it on every open. */
    public static final String IDENTITY_HASH = "9d571822e2b9d580803cf985ca6edcde";

    public final AppDatabase_Impl database;

    public AppDatabaseCallback(AppDatabase_Impl database) {
        // 1 is the schema version given to RoomOpenHelper.Delegate.
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // uid autoincrements and last_updated_time is NOT NULL, while url and response accept
        // null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UrlModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `response` TEXT, `last_updated_time` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `UrlModel`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.internalInitInvalidationTracker(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
