package registrar;

import app.transport2.CacheTransport;
import connection.Log2;
import device.Connection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import util.CallbackInvoker;

/**
 * The registered listener callbacks, by callback sid, and the calls on them. A callback served in
 * this process on the "cache" channel is called on its handler directly.
 */
public final class CallbackConnectionCache {

    /**
     * One registered callback: a copy of its connection, the lock given with it, and its type.
     */
    public static final class Entry {
        public final Connection connection;
        public final Object lock;
        public final Class<?> type;

        public Entry(Connection connection, Object lock, Class<?> type) {
            this.connection = connection;
            this.lock = lock;
            this.type = type;
        }
    }

    public final Class<?>[] types;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final HashMap<String, Entry> callbacks = new HashMap<String, Entry>();

    public CallbackConnectionCache(Class<?>[] types) {
        this.types = types;
    }

    /**
     * @throws IllegalArgumentException for a callback without a service id, or of a type this
     *         cache does not take
     */
    public void add(Connection connection, Object lock, Class<?> type) {
        // Taken first, so a callback without a service id throws before the type check or the
        // lock.
        String key = keyOf(connection);
        boolean known = false;
        // Types are compared by identity, so a subclass of an accepted type is refused. An empty
        // types array accepts nothing.
        for (Class<?> accepted : types) {
            known |= accepted == type;
        }
        if (!known) {
            throw new IllegalArgumentException("Unsupported callback type: " + type);
        }
        this.lock.writeLock().lock();
        try {
            // A second callback with the same sid replaces the first.
            callbacks.put(key, new Entry(new Connection(connection), lock, type));
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    public void remove(Connection connection) {
        String key = keyOf(connection);
        lock.writeLock().lock();
        try {
            removeEntry(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** The caller holds the write lock. */
    public void removeEntry(String key) {
        callbacks.remove(key);
    }

    public Set<Connection> connections() {
        lock.readLock().lock();
        try {
            // A new set, so callers can walk it after the read lock is released.
            HashSet<Connection> result = new HashSet<Connection>();
            for (Entry entry : callbacks.values()) {
                result.add(entry.connection);
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Makes the call on the callback. A callback whose handler is not served in this process is
     * reported to callback.onFailure, and so is a call that throws.
     */
    public void invoke(Connection connection, CallbackInvoker.Callback callback) {
        // The handler is looked up by sid in the cache channel's store, not in callbacks. A
        // callback that was never added is still called when its handler is local.
        Object handler = CacheTransport.store.get(keyOf(connection));
        if (handler == null) {
            Log2.warn("CallbackConnectionCache", "No local handler for callback " + keyOf(connection), null);
            // Both failures here report the same code, -1.
            callback.onFailure(-1);
            return;
        }
        try {
            callback.invoke(handler);
        } catch (Exception e) {
            Log2.warn("CallbackConnectionCache", "Callback failed: " + keyOf(connection), e);
            callback.onFailure(-1);
        }
    }

    public void clear() {
        lock.writeLock().lock();
        try {
            callbacks.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static String keyOf(Connection connection) {
        // A null connection, service or sid all end as IllegalArgumentException, so remove and
        // invoke throw it too.
        if (connection == null || connection.service == null || connection.service.sid == null) {
            throw new IllegalArgumentException("Callback has no service id");
        }
        return connection.service.sid;
    }
}
