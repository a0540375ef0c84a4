/*
 * A registrar listener that lives in the test's process and records each notification in events as
 * a string: "added <uuid> <sid> <explorer>", "lost …", or "searched <explorer>". A test can then
 * take these strings from the queue in the order they arrived.
 */
package devicelink;

import app.transport2.TransportFactory;
import device.AccessLevel;
import device.Connection;
import device.Device;
import device.ServiceListener;
import device.Target;
import java.util.concurrent.LinkedBlockingQueue;
import org.apache.thrift.TProcessor;
import server.CallbackProcessor;

/** A registrar listener callback of the test's, served in process: it queues what it is told. */
final class TestCallback implements CallbackProcessor, ServiceListener.Sink {
    /**
     * A thread-safe queue, so notifications can be added from server threads while the test polls
     * it.
     */
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Written through setCallback and read by the test to learn its registered sid; volatile so
     * that a write on another thread is seen.
     */
    volatile Connection callback;

    public void notifyAdded(Device device, Target description, String explorerId) {
        events.add("added " + device.uuid + " " + description.sid + " " + explorerId);
    }

    public void notifyLost(Device device, Target description, String explorerId) {
        events.add("lost " + device.uuid + " " + description.sid + " " + explorerId);
    }

    public void notifySearchComplete(String explorerId) {
        events.add("searched " + explorerId);
    }

    public Connection getCallback() {
        return callback;
    }

    public void setCallback(Connection callback) {
        this.callback = callback;
    }

    public void prepareCallback() {
    }

    public int getChannelSupport(TransportFactory factory) {
        // Returns 1 for the factory named "cache" and 2 for every other factory.
        return factory.getName().equals("cache") ? 1 : 2;
    }

    public int getTransportConfig() {
        return 0;
    }

    public Object getLocalHandler() {
        // The in-process handler is this object itself, which WpServerTest finds stored under the
        // callback's sid in CacheTransport.store.
        return this;
    }

    public Target getDescription() {
        // The sid is left null here; the registered sid comes back in the callback Connection,
        // starting with "wlink_cb_".
        return new Target(null, AccessLevel.ALL.getValue(), (short) 1);
    }

    public TProcessor getProcessor() {
        return null;
    }

    public void prepare() {
    }

    public void onServerStarted() {
    }

    public void onServerStopped() {
    }
}
