// Stand-in for the desugar runtime's weak identity map of suppressed exceptions (not served): a
// throwable, held weakly by a WeakThrowableKey, maps to the list of its suppressed exceptions;
// collected keys arrive on the queue.
package refs;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import app.measurement.WeakThrowableKey;

public final class WeakMultiMap {
    public final ReferenceQueue<Throwable> queue = new ReferenceQueue<>();
    public final ConcurrentHashMap<WeakThrowableKey, List<Throwable>> map;

    public WeakMultiMap(int initialCapacity) {
        map = new ConcurrentHashMap<>(initialCapacity);
    }

    public List<Throwable> get(Exception key, boolean create) {
        List<Throwable> list = map.get(new WeakThrowableKey(key));
        if (list != null || !create) {
            return list;
        }
        List<Throwable> fresh = new Vector<>(2);
        list = map.putIfAbsent(new WeakThrowableKey(key), fresh);
        return list == null ? fresh : list;
    }
}
