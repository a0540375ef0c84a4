package app.mdns;

import android.content.Context;

import connection.ConnectionUtil;
import connection.Log2;
import device.Device;
import device.Route;
import device.Target;
import registrar.ExplorerCallback;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * The JmDNS side of the mDNS explorer: one JmDNS session at a time, bound to the address of this
 * device's route on the explorer's channel. It advertises this device's DeviceManager record,
 * named "sid:uuid:hash:sequence" with the device and description in its TXT record, and listens
 * for the records of other devices. Its tasks hold the manager's lock while they run.
 */
public final class JmdnsManager {

    /** The mDNS service type under which every device advertises its DeviceManager record. */
    public static final String SERVICE_TYPE = "_devicelink._tcp.local.";

    /**
     * Ties one JmDNS instance to the listener that receives its records. A whole new Session is
     * made on each start.
     */
    public static final class Session implements ServiceListener {
        public final JmDNS jmdns;
        public final MdnsServiceListener listener;
        /** The local record while it is advertised. */
        public ServiceInfo record;

        public Session(JmDNS jmdns, MdnsServiceListener listener) {
            this.jmdns = jmdns;
            this.listener = listener;
        }

        public void serviceAdded(ServiceEvent event) {
            listener.serviceAdded(event);
        }

        public void serviceRemoved(ServiceEvent event) {
            listener.serviceRemoved(event);
        }

        /**
         * JmDNS reports a resolve for each record of a service that comes in, the address and
         * port before the TXT record too; the device is built from the TXT record, so only a
         * resolve that has one is passed on.
         */
        public void serviceResolved(ServiceEvent event) {
            if (event.getInfo().getPropertyNames().hasMoreElements()) {
                listener.serviceResolved(event);
            }
        }
    }

    public final Context context;
    public final JmdnsExplorer explorer;
    public volatile boolean enabled;
    /**
     * Volatile because the tasks read session without taking the lock, so they see the latest
     * session or null.
     */
    public volatile Session session;
    /** The record's sequence field (0..999999); it moves on each time the record is advertised. */
    public int sequence;

    public JmdnsManager(Context context, JmdnsExplorer explorer) {
        this.context = context;
        this.explorer = explorer;
    }

    /** Opens the session, advertises the local record and starts listening; once. */
    public synchronized void start(ExplorerCallback callback) throws IOException {
        // A running session makes start a no-op, so a second call neither rebinds nor
        // re-advertises.
        if (session != null) {
            return;
        }
        Route route = localRoute();
        // JmDNS binds to the route's IPv4 address. Without one, nothing starts and no exception is
        // thrown.
        if (route == null || route.ipv4 == null) {
            Log2.warn("JmdnsManager", "No " + explorer.getAddressFamily() + " route on the local device, not starting", null);
            return;
        }
        JmDNS jmdns = JmDNS.create(InetAddress.getByName(route.ipv4), ConnectionUtil.getLocalUuid());
        session = new Session(jmdns, new MdnsServiceListener(explorer, this, callback));
        // Set before advertising, because advertise returns at once when there is no session.
        enabled = true;
        try {
            advertise(ConnectionUtil.getLocalTarget());
        } catch (IOException e) {
            // A failed first advertisement closes the new session again and rethrows, so start
            // never leaves a half-open session.
            stop();
            throw e;
        }
        // Listening begins only after the local record is registered.
        jmdns.addServiceListener(SERVICE_TYPE, session);
        Log2.info("JmdnsManager", "Started on " + route.ipv4, null);
    }

    /** Withdraws the local record, stops listening and closes the session. */
    public synchronized void stop() throws IOException {
        enabled = false;
        Session current = session;
        // Cleared before closing, so tasks that read the volatile field stop using the closing
        // session.
        session = null;
        if (current != null) {
            current.jmdns.removeServiceListener(SERVICE_TYPE, current);
            current.jmdns.unregisterAllServices();
            current.jmdns.close();
            Log2.info("JmdnsManager", "Stopped", null);
        }
    }

    /**
     * Advertises target's record in place of the one advertised before, with the next sequence;
     * a null target only withdraws it.
     */
    public synchronized void advertise(Target target) throws IOException {
        Session current = session;
        if (current == null) {
            return;
        }
        // Only one local record is advertised at a time: the previous one is withdrawn before the
        // new one is made.
        if (current.record != null) {
            current.jmdns.unregisterService(current.record);
            current.record = null;
        }
        if (target == null) {
            return;
        }
        Device local = ConnectionUtil.getLocalDevice();
        Route route = localRoute();
        // The optional fields n, at, c, fy and sn are left out when null. All other fields are
        // always present.
        Map<String, String> txt = new HashMap<String, String>();
        txt.put("dpv", "1");
        txt.put("u", local.uuid);
        put(txt, "n", local.friendlyName);
        txt.put("t", String.valueOf(local.deviceType));
        put(txt, "at", local.accountHint);
        put(txt, "c", local.cdsId);
        put(txt, "fy", local.familyHint);
        txt.put("pv", String.valueOf(local.extProtocolVersion));
        txt.put("sp", String.valueOf(route.securePort));
        txt.put("i", target.sid);
        txt.put("a", String.valueOf(target.accessLevel));
        txt.put("v", String.valueOf(target.version));
        txt.put("s", String.valueOf(target.security));
        txt.put("f", String.valueOf(target.flags));
        txt.put("mv", String.valueOf(target.minSupportedVersion));
        put(txt, "sn", target.friendlyName);
        // Wraps from 999999 back to 0, so the name's last field never exceeds six digits.
        sequence = (sequence + 1) % 1000000;
        String hash = current.listener.manager.discoveryStore.version();
        // The changing sequence gives each advertisement a different instance name, e.g.
        // sid:uuid:hash:42 and then sid:uuid:hash:43.
        String name = target.sid + ":" + local.uuid + ":" + hash + ":" + sequence;
        // Weight and priority are 0. The record carries the route's plain port, and the secure
        // port goes in the TXT record.
        ServiceInfo record = ServiceInfo.create(SERVICE_TYPE, name, route.port, 0, 0, txt);
        current.jmdns.registerService(record);
        current.record = record;
        Log2.info("JmdnsManager", "Advertising " + name + " on port " + route.port, null);
    }

    /** Asks the network again for the records of the service type. */
    public synchronized void search() {
        Session current = session;
        if (current != null) {
            // Removing first means the listener is registered only once when it is added back.
            current.jmdns.removeServiceListener(SERVICE_TYPE, current);
            current.jmdns.addServiceListener(SERVICE_TYPE, current);
        }
    }

    public synchronized void stopSearch() {
        Session current = session;
        if (current != null) {
            current.jmdns.removeServiceListener(SERVICE_TYPE, current);
        }
    }

    private Route localRoute() {
        Device local = ConnectionUtil.getLocalDevice();
        // Null when there is no local device, no routes, or no route for the explorer's address
        // family.
        return local == null || local.routes == null ? null : local.routes.get(explorer.getAddressFamily());
    }

    private static void put(Map<String, String> txt, String key, String value) {
        if (value != null) {
            txt.put(key, value);
        }
    }
}
