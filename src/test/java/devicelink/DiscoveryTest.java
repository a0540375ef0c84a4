/*
 * Tests discovery bookkeeping in a LinkHost: devices and services that a TestExplorer reports as
 * found or lost through its manager, registrar listener events, and connectivity verification. The
 * first test serves a TestCallback app and checks that found and lost events reach both the
 * registrar and that listener. The second test points a remote device at a port where nothing
 * listens, lets verification drop it, then runs a one-shot RPC server on that port and queues a
 * confirmation so verification brings it back. Teardown stops the served app, if there is one, and
 * then the host.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.transport2.HttpTransport;
import app.transport2.WhisperLinkServerTransport;
import device.Device;
import device.Query;
import device.RemoteDeviceService;
import device.Route;
import device.RpcDispatcher;
import device.Target;
import device.verify.DelayedConfirmation;
import device.verify.DeviceLostVerifier;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.WpServer;

/** Discovery bookkeeping: what an explorer finds and loses, listeners, verification. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own explorer.
     */
    private final TestExplorer explorer = new TestExplorer();
    private LinkHost host;
    private WpServer apps;

    @After
    public void stop() throws Exception {
        // Only the first test serves an app.
        if (apps != null) {
            LinkHost.stop(apps);
        }
        host.stop();
    }

    @Test(timeout = 60000)
    public void foundAndLostDevicesReachTheRegistrarAndItsListeners() throws Exception {
        host = new LinkHost(false, explorer);
        TestCallback listener = new TestCallback();
        apps = LinkHost.serve(listener);
        host.registrar.addRegistrarListener(listener.getCallback());
        Device remote = remote(9);
        Target service = new Target("remote.svc", 0, (short) 1);

        // Calls the manager the way an explorer would on finding a device and then its service.
        explorer.manager.onDeviceFound(explorer, remote);
        explorer.manager.onServiceAdded(explorer, service, remote);
        // The uuids are sorted so the check does not depend on order. The local device is always
        // listed.
        assertEquals(Arrays.asList("local-uuid", "remote-uuid"), uuids(host.registrar.getKnownDevices(new Query())));
        assertEquals("remote.svc", host.registrar.listTargets(remote).get(0).sid);
        assertEquals(2, host.registrar.getServices().size());
        // take() blocks until an event arrives, and the test timeout bounds the wait.
        assertEquals("added remote-uuid remote.svc mdns", listener.events.take());

        // Losing the device also reports its service as lost.
        explorer.manager.onDeviceLost(explorer, remote);
        assertEquals("lost remote-uuid remote.svc mdns", listener.events.take());
        assertEquals(Arrays.asList("local-uuid"), uuids(host.registrar.getKnownDevices(new Query())));
    }

    @Test(timeout = 60000)
    public void aFailedCheckDropsTheDeviceAndALaterGoodOneBringsItBack() throws Exception {
        host = new LinkHost(false, explorer);
        // Binds and then releases a port, so nothing listens there when the first check runs.
        ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        Device remote = remote(port);
        explorer.manager.onDeviceFound(explorer, remote);
        // The check fails, so the registrar is left with only the local device.
        host.registrar.verifyConnectivity(Arrays.asList(remote));
        while (host.registrar.getKnownDevices(new Query()).size() != 1) {
            Thread.sleep(50);
        }
        // Waits for the lost verifier to queue a later confirmation for the dropped device.
        DeviceLostVerifier lost = host.registrar.discoveryManager.connectivityVerifier.lostVerifier;
        while (lost.queue.isEmpty()) {
            Thread.sleep(50);
        }

        // The proxy returns remote for getFullDeviceInfo and null for any other method.
        RemoteDeviceService remoteManager = (RemoteDeviceService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RemoteDeviceService.class}, (proxy, method, args) -> method.getName().equals("getFullDeviceInfo") ? remote : null);
        // Listens on the very port the remote route names.
        WhisperLinkServerTransport server = new WhisperLinkServerTransport(
                new TServerSocket(new InetSocketAddress("127.0.0.1", port)), "inet", false);
        server.listen();
        Thread remoteSide = new Thread(() -> {
            try {
                HttpTransport accepted = (HttpTransport) server.accept();
                accepted.flushHeaders();
                TBinaryProtocol protocol = new TBinaryProtocol(accepted);
                // Serves the verifier's request with the proxy as the device service.
                new RpcDispatcher(remoteManager, 0).process(protocol, protocol);
                accepted.close();
            } catch (Exception ignored) {
            }
        });
        remoteSide.start();
        // Holds lost's monitor while the queue contents are swapped.
        synchronized (lost) {
            lost.queue.clear();
            // Replaces whatever was queued with one confirmation for remote-uuid on inet.
            lost.queue.add(new DelayedConfirmation(0, 1, "remote-uuid", "inet"));
        }
        // The good check brings the count back to 2: the local and remote devices.
        while (host.registrar.getKnownDevices(new Query()).size() != 2) {
            Thread.sleep(50);
        }
        // Waits at most 5 seconds for the remote side to finish.
        remoteSide.join(5000);
        server.close();
        assertFalse(remoteSide.isAlive());
    }

    private static Device remote(int port) {
        Device remote = new Device();
        remote.uuid = "remote-uuid";
        remote.friendlyName = "Remote";
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.setPort(port);
        remote.routes = new HashMap<>();
        remote.routes.put("inet", route);
        return remote;
    }

    /**
     * Casts each element to Device and returns the sorted uuids.
     */
    private static List<String> uuids(List<?> devices) {
        java.util.ArrayList<String> uuids = new java.util.ArrayList<>();
        for (Object device : devices) {
            uuids.add(((Device) device).uuid);
        }
        java.util.Collections.sort(uuids);
        return uuids;
    }
}
