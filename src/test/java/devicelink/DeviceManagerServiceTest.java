/*
 * Tests the DeviceManager service that a LinkHost, made fresh for each test, serves beside its
 * registrar. A client reaches it over the host's in-memory channel. The client reads the device
 * info and the listed services, exchanges services for a remote device, and then reports services
 * lost and found for it. After each call the test checks the host registrar's view of that remote
 * device.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.transport2.HttpTransport;
import connection.ConnectionUtil;
import device.AccessLevel;
import device.Device;
import device.DeviceManagerClient;
import device.Route;
import device.ServiceExchangeResult;
import device.Target;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import registrar.DeviceManagerService;

/** The DeviceManager service, hosted by WpServer beside the registrar. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerServiceTest {
    private LinkHost host;

    @Before
    public void start() throws Exception {
        host = new LinkHost(false, new TestExplorer());
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test(timeout = 30000)
    public void describesThisDeviceAndExchangesServices() throws Exception {
        // One service open to all and one local-only, both on the memory channel. Only the first
        // should be listed to a client.
        host.registrar.registerService(new Target("test.public", AccessLevel.ALL.getValue(), (short) 1), Arrays.asList("memory"));
        host.registrar.registerService(new Target("test.local", AccessLevel.LOCAL.getValue(), (short) 1), Arrays.asList("memory"));
        // Opens the memory channel straight to the device manager sid.
        HttpTransport transport = new HttpTransport(host.memory.openTransport(0, ConnectionUtil.DEVICE_MANAGER_SID),
                DeviceManagerService.description, ConnectionUtil.getLocalDevice(), null, true, "memory", null, false, null, 0, null, null, null);
        transport.open();
        DeviceManagerClient client = new DeviceManagerClient.Factory().getClient(new TBinaryProtocol(transport));

        assertEquals("local-uuid", client.getFullDeviceInfo().uuid);
        // The local-only service is left out of the listing.
        assertEquals("[test.public]", sids(client.getDeviceServices().services));

        Device remote = new Device();
        remote.uuid = "remote-uuid";
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.setPort(9);
        remote.routes = new HashMap<>();
        remote.routes.put("inet", route);
        // The exchange sends the remote device's services and gets the host's services back. The
        // host also records the remote device.
        ServiceExchangeResult mine = client.exchangeDeviceServices(
                new ServiceExchangeResult(remote, Arrays.asList(new Target("remote.svc", 0, (short) 1))), null);
        assertEquals("local-uuid", mine.device.uuid);
        assertEquals("[test.public]", sids(mine.services));
        assertEquals("remote-uuid", host.registrar.getDevice("remote-uuid").uuid);
        assertEquals("[remote.svc]", sids(host.registrar.listTargets(remote)));

        client.notifyRemoteServicesLost(remote, Arrays.asList(new Target("remote.svc", 0, (short) 1)), null);
        // A lost notice removes the remote device's target, and a found notice adds a new one.
        assertTrue(host.registrar.listTargets(remote).isEmpty());
        client.notifyRemoteServicesFound(remote, Arrays.asList(new Target("remote.other", 0, (short) 1)), null);
        assertEquals("[remote.other]", sids(host.registrar.listTargets(remote)));
        transport.close();
    }

    /**
     * Joins sids in list order as "[a, b]". An empty list gives "[]". The separator is added only
     * once text holds more than the opening "[".
     */
    private static String sids(List<Target> services) {
        StringBuilder text = new StringBuilder("[");
        for (Target service : services) {
            text.append(text.length() > 1 ? ", " : "").append(service.sid);
        }
        return text.append("]").toString();
    }
}
