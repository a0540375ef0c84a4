/*
 * Tests links between two devices: A, a LinkDevice made fresh for each test in this JVM that
 * serves the echo service "test.a", and B, a PeerProcess that each test starts. The tests cover a
 * two-way service exchange, a client connection routed through B's router, the status codes B's
 * router refuses with, and how ConnectionManager retries, stops or fails over depending on those
 * codes. b.device(...) reports what B knows of a device, which lets the tests check B's side after
 * each step. A is stopped after every test.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.transport.error.ConnectionException;
import app.transport2.HttpTransport;
import connection.ConnectionManager;
import connection.ConnectionUtil;
import device.AccessLevel;
import device.Device;
import device.Query;
import device.ServiceExchangeResult;
import device.Target;
import exchange.ServiceExchanger;
import java.util.TreeSet;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two devices of the layer on 127.0.0.1, each in its own JVM: this one (A) and a PeerDevice (B)
 * that each test starts; A knows B's route by hand (no discovery).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private LinkDevice a;

    @Before
    public void start() throws Exception {
        a = new LinkDevice("device-a");
        a.serve(new LinkDevice.EchoService("test.a", AccessLevel.ALL.getValue(), 0));
    }

    @After
    public void stop() {
        a.stop();
    }

    @Test(timeout = 180000)
    public void exchangeMakesEachListTheOther() throws Exception {
        // Try-with-resources ends B's process even when an assertion fails.
        try (PeerProcess b = new PeerProcess("device-b")) {
            // Before the exchange, B knows nothing of device-a.
            assertEquals("none", b.device("device-a"));
            ServiceExchangeResult theirs = ServiceExchanger.exchangeServices(b.device(), "inet", a.registrar.deviceStore,
                    a.registrar.discoveryManager, a.explorer, false);
            assertEquals("device-b", theirs.device.uuid);

            Device known = a.registrar.getDevice("device-b");
            // A stores B's inet route with the port B listens on.
            assertEquals(b.port, known.routes.get("inet").port);
            TreeSet<String> sids = new TreeSet<>();
            for (Target service : a.registrar.listTargets(known)) {
                sids.add(service.sid);
            }
            // The sorted set is the failure message, so a failure shows every sid that was listed.
            assertTrue(sids.toString(), sids.contains("test.echo") && sids.contains("test.symmetric"));
            assertFalse("local-only services stay home", sids.contains("test.local"));
            // The exchange works both ways: B now lists A together with its test.a service.
            assertTrue(b.device("device-a").matches("device-a .*test\\.a.*"));
        }
    }

    @Test(timeout = 180000)
    public void clientReachesAServiceOnTheOtherDeviceThroughItsRouter() throws Exception {
        try (PeerProcess b = new PeerProcess("device-b")) {
            ConnectionManager<LinkDevice.EchoClient, LinkDevice.EchoClient> connection =
                    new ConnectionManager<>(b.device(), new Target("test.echo", 0, (short) 1), new LinkDevice.EchoClient.Factory());
            LinkDevice.EchoClient client = connection.getClient();
            // inet is the only route B has, so it is the channel used.
            assertEquals("inet", connection.channel);
            // B's echo adds " from device-b" to whatever it receives.
            assertEquals("hello from device-b", client.echo("hello"));
            assertEquals("again from device-b", client.echo("again"));
            connection.close();
        }
    }

    @Test(timeout = 180000)
    public void routerAnswersByTheServiceRulesAndLaunchesADeclaredService() throws Exception {
        try (PeerProcess b = new PeerProcess("device-b")) {
            // A local-only service gives 404, a symmetric one gives 505 while B does not yet know
            // A, and a direct connection to test.echo gives 506.
            assertEquals(404, refusal(b, "test.local", false));
            assertEquals(505, refusal(b, "test.symmetric", false));
            assertEquals(506, refusal(b, "test.echo", true));

            HttpTransport launched = open(b, "test.launched", false);
            // B reports that it started LaunchedEcho, so its router launched the declared service
            // when asked for it.
            assertEquals("STARTED devicelink.LaunchedEcho", b.next("STARTED ", 1));
            TBinaryProtocol protocol = new TBinaryProtocol(launched);
            // A raw transport wrapped in a Thrift binary protocol works as the echo client, with
            // no ConnectionManager in between.
            assertEquals("up from device-b", new LinkDevice.EchoClient(protocol).echo("up"));
            launched.close();
        }
    }

    @Test(timeout = 180000)
    public void connectionRetriesAndFailsOverByItsCodes() throws Exception {
        // Not try-with-resources, because B is closed partway through and its device is still used
        // afterwards.
        PeerProcess b = new PeerProcess("device-b");
        try {
            // 505: A makes itself known to B, then the retry gets through
            ConnectionManager<LinkDevice.EchoClient, LinkDevice.EchoClient> symmetric =
                    new ConnectionManager<>(b.device(), new Target("test.symmetric", 0, (short) 1), new LinkDevice.EchoClient.Factory());
            assertEquals("hi from device-b", symmetric.getClient().echo("hi"));
            symmetric.close();
            // The retry after 505 left B knowing A.
            assertTrue(b.device("device-a").startsWith("device-a "));

            // 404 is not retried
            try {
                new ConnectionManager<>(b.device(), new Target("test.local", 0, (short) 1), new LinkDevice.EchoClient.Factory()).getClient();
                fail();
            } catch (ConnectionException e) {
                // getType carries the refusal status.
                assertEquals(404, e.getType());
            }

            // A fresh exchange makes A list B under test.echo exactly once before B goes away.
            ServiceExchanger.exchangeServices(b.device(), "inet", a.registrar.deviceStore, a.registrar.discoveryManager, a.explorer, false);
            assertEquals(1, a.registrar.getKnownDevices(new Query(null, "test.echo")).size());
        } finally {
            b.close();
        }

        // refused: A asks its registrar to verify B, fails over from inet and finds no other channel
        ConnectionManager<LinkDevice.EchoClient, LinkDevice.EchoClient> gone =
                new ConnectionManager<>(b.device(), new Target("test.echo", 0, (short) 1), new LinkDevice.EchoClient.Factory());
        try {
            gone.getClient();
            fail();
        } catch (ConnectionException e) {
            // With B closed, inet is refused and no other channel remains, so the failure type is
            // 1.
            assertEquals(1, e.getType());
        }
        // Waits up to 30 seconds, because the verification runs in the background.
        long end = System.currentTimeMillis() + 30000;
        while (!a.registrar.getKnownDevices(new Query(null, "test.echo")).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("verification dropped device-b", a.registrar.getKnownDevices(new Query(null, "test.echo")).isEmpty());
    }

    /** The status with which B's router refuses a connection to sid. */
    private int refusal(PeerProcess b, String sid, boolean direct) throws Exception {
        try {
            open(b, sid, direct).close();
            fail(sid + " was not refused");
            // fail() throws AssertionError, which this catch does not take, so this return only
            // satisfies the compiler.
            return 0;
        } catch (ConnectionException e) {
            return e.getType();
        }
    }

    /** A connection to sid on B through its router, as a client of this device that sends no route. */
    private HttpTransport open(PeerProcess b, String sid, boolean direct) throws Exception {
        HttpTransport transport = new HttpTransport(new TSocket("127.0.0.1", b.port, 60000), new Target(sid, 0, (short) 1),
                new Device(ConnectionUtil.getLocalDevice()), b.device(), true, "inet", null, false, null, 0, null, null, null);
        // Must be set before open(), when the router gives its answer.
        transport.directConnection = direct;
        transport.open();
        return transport;
    }
}
