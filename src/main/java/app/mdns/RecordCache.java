package app.mdns;

import android.database.Cursor;

import query.QueryHelper;
import storage.RecordQueries;
import util.ValueUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Used for mdns records keyed by full service name. apply puts Long ids mapped to row sets into
 * the same map instead.
 */
public final class RecordCache implements RecordQueries.RowMapper {

    public final Map records;



    public final synchronized void addRecord(MdnsRecord record) {
        records.put(record.getServiceName(), record);
    }

    public final synchronized void clear() {
        records.clear();
    }

    /**
     * Linear scan. Returns null when either argument is empty or nothing matches both sid and
     * uuid. If several records match, HashMap iteration order decides which is returned.
     */
    public final synchronized MdnsRecord findRecord(String sid, String uuid) {
        MdnsRecord record = null;
        if (!ValueUtils.isEmpty(uuid) &&
                !ValueUtils.isEmpty(sid)) {
            for (Object o : records.values()) {
                if (uuid.equals(((MdnsRecord) o).getUuid()) &&
                        sid.equals(((MdnsRecord) o).getServiceId())) {
                    record = (MdnsRecord) o;
                    break;
                }
            }
        }
        return record;
    }

    public final synchronized MdnsRecord getRecord(String serviceName) {
        return (MdnsRecord) records.get(serviceName);
    }

    /**
     * The old key is removed before the put, so a new record with the same name ends up stored,
     * not deleted.
     */
    public final synchronized void replaceRecord(MdnsRecord old,
                                                 MdnsRecord newRecord) {
        records.remove(old.getServiceName());
        records.put(newRecord.getServiceName(), newRecord);
    }

    /**
     * Groups the string columns 1 and 2 into a set per id from column 0. Always returns null.
     */
    @Override
    public final Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        QueryHelper queryHelper = RecordQueries.queryHelper;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Map<Long, Set<RecordQueries.Row>> map = records;
            Set r = ((Set) map.get(id));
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

    public RecordCache(int i) {
        if (i != 1) {
            records = new HashMap();
            return;
        }
        records = new HashMap();
    }

    public RecordCache(HashMap map) {
        this.records = map;
    }
}
