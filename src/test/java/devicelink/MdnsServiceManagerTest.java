/*
 * Drives the mDNS service manager directly with names and resolved service events, on a LinkHost
 * whose test explorer stands in for mDNS. The first test follows one name. Adding it returns no
 * device until its record is completed and the device is known, and a new sequence for the same
 * uuid and hash starts over and drops the old record. The second test resolves TXT records for a
 * DeviceManager on a local socket and checks which ones are ignored. For the accepted one, a
 * one-call server answers the service exchange, after which the device and its service are stored.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.mdns.MdnsRecord;
import app.mdns.MdnsServiceManager;
import app.transport2.HttpTransport;
import app.transport2.WhisperLinkServerTransport;
import device.Device;
import device.RemoteDeviceService;
import device.Route;
import device.RpcDispatcher;
import device.ServiceExchangeResult;
import device.Target;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ServiceInfoImpl;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the mDNS explorer makes of the records it sees (no mDNS is sent: the records are handed
 * to it): which names are resolved or exchanged again, and which resolved records become a device
 * whose DeviceManager is then asked for its services.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsServiceManagerTest {
    /**
     * The name carries the sid, the device uuid, a hash and a sequence; the tests change only the
     * sequence.
     */
    private static final String NAME = "amzn.dmgr:remote-uuid:h1:7";
    private final TestExplorer explorer = new TestExplorer();
    private LinkHost host;
    private MdnsServiceManager manager;

    @Before
    public void start() throws Exception {
        host = new LinkHost(false, explorer);
        // The manager is given the registrar's discovery manager, and the second test finds the
        // device it accepts in that registrar's device store.
        manager = new MdnsServiceManager(explorer, null, host.registrar.discoveryManager);
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test(timeout = 30000)
    public void aNameIsResolvedUntilItsDeviceIsKnownWithTheSameHashAndSequence() throws Exception {
        assertNull(manager.processAdded(NAME));
        MdnsRecord record = manager.recordCache.getRecord(NAME);
        // A new name yields no device and leaves a record in state 3.
        assertEquals(3, record.state);
        record.completed = true;
        assertNull("completed, but its device is not in the registry", manager.processAdded(NAME));
        // The record is fetched from the cache again and marked completed before the next call.
        manager.recordCache.getRecord(NAME).completed = true;
        Device remote = new Device();
        remote.uuid = "remote-uuid";
        // Registering the device through the explorer's manager is what lets the completed record
        // return it.
        explorer.manager.onDeviceFound(explorer, remote);
        assertEquals("remote-uuid", manager.processAdded(NAME).uuid);
        // Sequence 8 under the same uuid and hash yields no device and gets a fresh record in
        // state 3, and the sequence 7 record is removed.
        assertNull("a new sequence", manager.processAdded("amzn.dmgr:remote-uuid:h1:8"));
        assertEquals(3, manager.recordCache.getRecord("amzn.dmgr:remote-uuid:h1:8").state);
        assertNull(manager.recordCache.getRecord(NAME));
    }

    @Test(timeout = 60000)
    public void aResolvedPublicDeviceManagerOfVersionTwoIsAskedForItsServices() throws Exception {
        TServerSocket socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        int port = socket.getServerSocket().getLocalPort();
        Device remote = new Device();
        remote.uuid = "remote-uuid";
        remote.friendlyName = "Remote";
        remote.routes = new HashMap<>();
        remote.routes.put("inet", route(port));
        // Only exchangeDeviceServices gets an answer, the remote device and the one service
        // remote.svc; every other method of the proxy returns null.
        RemoteDeviceService remoteManager = (RemoteDeviceService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RemoteDeviceService.class}, (proxy, method, args) -> method.getName().equals("exchangeDeviceServices")
                        ? new ServiceExchangeResult(remote, Arrays.asList(new Target("remote.svc", 0, (short) 1))) : null);
        WhisperLinkServerTransport server = new WhisperLinkServerTransport(socket, "inet", false);
        server.listen();
        // Accepts one connection and calls process once on it; any exception is swallowed and
        // shows up as the device missing from the store below.
        Thread remoteSide = new Thread(() -> {
            try {
                HttpTransport accepted = (HttpTransport) server.accept();
                accepted.flushHeaders();
                TBinaryProtocol protocol = new TBinaryProtocol(accepted);
                new RpcDispatcher(remoteManager, 0).process(protocol, protocol);
                accepted.close();
            } catch (Exception ignored) {
            }
        });
        remoteSide.start();

        manager.processAdded(NAME);
        String securePort = String.valueOf(port + 1);
        // These three each break one condition: sp equal to the port, version 1, or access 4
        // (private). None of them creates a device or completes the record.
        manager.processResolved(resolved(port, txt(port, String.valueOf(port), "2", "0")));
        manager.processResolved(resolved(port, txt(port, securePort, "1", "0")));
        manager.processResolved(resolved(port, txt(port, securePort, "2", "4")));
        assertNull("secure port as the port, version 1, or private: no device", host.registrar.deviceStore.lookup("remote-uuid", false));
        assertFalse(manager.recordCache.getRecord(NAME).isCompleted());

        // With sp at port+1, version 2 and access 0, the manager connects to the remote side and
        // exchanges services.
        manager.processResolved(resolved(port, txt(port, securePort, "2", "0")));
        // Waits for the one-call server to finish before the store is read.
        remoteSide.join(10000);
        server.close();
        Device found = host.registrar.deviceStore.lookup("remote-uuid", true);
        assertEquals("Remote", found.friendlyName);
        assertEquals(port, found.routes.get("inet").port);
        assertEquals("remote.svc", host.registrar.deviceStore.getServices("remote-uuid").get(0).sid);
        assertTrue(manager.recordCache.getRecord(NAME).isCompleted());
        // After the exchange the record is completed and in state 1.
        assertEquals(1, manager.recordCache.getRecord(NAME).state);
    }

    private static Route route(int port) {
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.setPort(port);
        // The secure port is port+1, the value the accepted TXT record gives as sp.
        route.setSecurePort(port + 1);
        return route;
    }

    /** The TXT record of device remote-uuid's DeviceManager, as a peer advertises it. */
    private static Map<String, String> txt(int port, String securePort, String version, String access) {
        // u and n hold the uuid and name the found device gets, and i holds the DeviceManager's
        // sid; sp, v and a are the values the test varies.
        Map<String, String> txt = new HashMap<>();
        txt.put("dpv", "1");
        txt.put("u", "remote-uuid");
        txt.put("n", "Remote");
        txt.put("sp", securePort);
        txt.put("i", "amzn.dmgr");
        txt.put("a", access);
        txt.put("v", version);
        txt.put("mv", "1");
        return txt;
    }

    private static ServiceEvent resolved(int port, Map<String, String> txt) throws Exception {
        Inet4Address loopback = (Inet4Address) InetAddress.getByName("127.0.0.1");
        ServiceInfo info = new ServiceInfoImpl("_devicelink._tcp.local.", NAME, "", port, 0, 0, false, txt) {
            @Override
            public Inet4Address[] getInet4Addresses() {
                return new Inet4Address[] {loopback};
            }
        };
        // The event's source is a throwaway object and it has no JmDNS instance; clone returns the
        // same event.
        return new ServiceEvent(new Object()) {
            public JmDNS getDNS() {
                return null;
            }

            public String getType() {
                return "_devicelink._tcp.local.";
            }

            public String getName() {
                return NAME;
            }

            public ServiceInfo getInfo() {
                return info;
            }

            @Override
            public ServiceEvent clone() {
                return this;
            }
        };
    }
}
