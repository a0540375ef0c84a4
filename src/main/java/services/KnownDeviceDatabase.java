/*
 * Opens the SQLite file that stores device authentication records as one blob per device uuid,
 * keeping the opened handle and an opened flag in static fields shared by all instances.
 */
package services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import connection.Log2;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.transport.TIOStreamTransport;

import org.apache.thrift.protocol.TBinaryProtocol;

public final class KnownDeviceDatabase extends SQLiteOpenHelper {
	public static SQLiteDatabase database;
	public static boolean opened;

	static {
		// Builds a protocol over an in-memory stream; neither instance is kept.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TIOStreamTransport streamTransport = new TIOStreamTransport(baos);
		new TBinaryProtocol(streamTransport);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase database, final int paramInt1, final int paramInt2) {
		// Any schema upgrade drops the table and recreates it empty, so stored records are lost.
		database.execSQL("DROP TABLE IF EXISTS deviceAuthRecords");
		database.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
	}

	public KnownDeviceDatabase(Context context) {
		// Schema version 1 with the default cursor factory.
		super(context, "knownDeviceData.db", null, 1);
		KnownDeviceDatabase.opened = false;
	}

	public final synchronized void open() {
		try {
			// Closes the helper's existing database before reopening it.
			if (KnownDeviceDatabase.database != null) {
				this.close();
			}
			KnownDeviceDatabase.database = this.getWritableDatabase();
			// Caps the file at 10485760 bytes, which is 10 MiB.
			KnownDeviceDatabase.database.setMaximumSize(10485760L);
			KnownDeviceDatabase.opened = true;
		} catch (Exception exception) {
			Log2.error("AuthDataStorageProviderImpl",
					"Error occured attempting to open databse", exception);
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE deviceAuthRecords( uuid TEXT PRIMARY KEY,authdata BLOB )");
	}
}
