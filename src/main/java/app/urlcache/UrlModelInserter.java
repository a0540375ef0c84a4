package app.urlcache;

import app.room.InsertAdapter;

import com.my.tv.startfmmobile.database.AppDatabase;

import app.model.UrlModel;

public final class UrlModelInserter extends InsertAdapter<UrlModel> {

    public UrlModelInserter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // INSERT OR ABORT fails the statement on a constraint conflict. nullif binds a uid of 0 as
        // NULL.
        return "INSERT OR ABORT INTO `UrlModel`(`uid`,`url`,`response`,`last_updated_time`) VALUES (nullif(?, 0),?,?,?)";
    }
}
