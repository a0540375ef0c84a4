/*
 * Maps full service names to MdnsRecord objects. Every method is synchronized on the cache itself,
 * so single operations are atomic. findRecord scans all entries linearly to match by service id
 * and uuid.
 */
package app.mdns;

import util.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Used for mdns records keyed by full service name.
 */
public final class RecordCache {

    public final Map records;



    public final synchronized void addRecord(MdnsRecord record) {
        // A record with the same service name overwrites the existing entry.
        records.put(record.getServiceName(), record);
    }

    public final synchronized void clear() {
        records.clear();
    }

    public final synchronized MdnsRecord findRecord(String sid, String uuid) {
        MdnsRecord record = null;
        // An empty sid or uuid returns null without scanning. When several records match, the
        // first one in the map's iteration order is returned.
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
     * Removes the old key before adding the new one, so a record whose name changed does not leave
     * a stale entry. If the old name is absent, the new record is still added.
     */
    public final synchronized void replaceRecord(MdnsRecord old,
                                                 MdnsRecord newRecord) {
        records.remove(old.getServiceName());
        records.put(newRecord.getServiceName(), newRecord);
    }

    /**
     * Both branches create a HashMap, so the argument has no effect.
     */
    public RecordCache(int i) {
        if (i != 1) {
            records = new HashMap();
            return;
        }
        records = new HashMap();
    }
}
