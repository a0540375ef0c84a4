package app.transport;

import android.database.Cursor;

import query.QueryHelper;
import storage.RecordQueries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The cursor mapper that was merged into app/mdns/RecordCache: it puts Long ids mapped to row
 * sets into the map it was made with (the data transport runtime's event metadata loader). Its
 * types are package-private in the served transport-runtime and not in the tree, so it stays out
 * of the build.
 */
public final class MetadataRowMapper implements RecordQueries.RowMapper {

    /**
     * The map given to the constructor, filled in place; ids are Long keys.
     */
    public final Map records;

    /**
     * Groups the string columns 1 and 2 into a set per id from column 0. Always returns null.
     */
    @Override
    public final Object apply(Object o) {
        // The argument must be a Cursor, or the cast throws.
        Cursor cursor = (Cursor) o;
        QueryHelper queryHelper = RecordQueries.queryHelper;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Map<Long, Set<RecordQueries.Row>> map = records;
            Set r = ((Set) map.get(id));
            // The first row of an id creates its set and later rows add to it. Rows equal to one
            // already in the set are kept once.
            if (r == null) {
                r = new HashSet<>();
                map.put(id, r);
            }
            final var t = cursor.getString(1);
            final var state = cursor.getString(2);
            r.add(new RecordQueries.Row(t, state));
        }
        return null;
    }

    public MetadataRowMapper(HashMap map) {
        this.records = map;
    }
}
