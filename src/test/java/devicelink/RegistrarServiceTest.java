/*
 * Starts a fresh LinkHost before each test and stops it afterwards, then checks its registrar in
 * two ways. The first way is a Thrift DiscoveryClient over a transport that the host's "memory"
 * channel opens to "amzn.reg". The second is ConnectionUtil's in-process connection manager, which
 * hands back the host's registrar object itself on the "cache" channel. The first test runs paired
 * calls (register then deregister, add then remove) and checks the registrar's state between them,
 * so each pair must stay in order. It ends by writing a raw Thrift call to a method the registrar
 * lacks and reading the error reply.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.transport2.HttpTransport;
import connection.ConnectionManager;
import connection.ConnectionUtil;
import device.AccessLevel;
import device.Connection;
import device.Device;
import device.DeviceStore;
import device.DiscoveryClient;
import device.Query;
import device.ServiceExchangeResult;
import device.Target;
import java.util.Arrays;
import java.util.List;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import registrar.RegistrarService;
import org.robolectric.RobolectricTestRunner;

/** The registrar as a Thrift service, hosted by WpServer (Robolectric: the layer logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class RegistrarServiceTest {
    private LinkHost host;

    @Before
    public void start() throws Exception {
        // A new host for each test keeps one test's registrations out of the next; the @After
        // method stops it even when a test fails.
        host = new LinkHost(false, null);
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test(timeout = 30000)
    public void callsAnswerOverTheMemoryChannelOnLoopback() throws Exception {
        // The transport reaches the "amzn.reg" server on the host's memory channel; it is opened
        // before the client is built on it, and the same open transport is reused for the raw call
        // at the end.
        HttpTransport transport = new HttpTransport(host.memory.openTransport(0, "amzn.reg"), RegistrarService.registrarDescription,
                ConnectionUtil.getLocalDevice(), null, true, "memory", null, false, null, 0, null, null, null);
        transport.open();
        DiscoveryClient client = new DiscoveryClient.Factory().getClient(new TBinaryProtocol(transport));
        Target service = new Target("test.echo", AccessLevel.ALL.getValue(), (short) 1);
        // registerService answers with the registered target, whose sid is the one asked for.
        assertEquals("test.echo", client.registerService(service, Arrays.asList("memory")).sid);
        Device local = ConnectionUtil.getLocalDevice();
        List<Target> onLocal = client.listTargets(local);
        assertTrue(onLocal.stream().anyMatch(t -> t.sid.equals("test.echo")));
        assertEquals("test.app", client.getAppId("test.echo"));

        // A callback registered on the "memory" channel gets a generated sid starting with
        // "wlink_cb_" on the local device, and it is found both in the local registered services
        // and by a Query on that sid until deregisterCallback removes it.
        Connection callback = client.registerCallback("inst", "memory", 0, (short) 1, 0);
        assertTrue(callback.service.sid.startsWith("wlink_cb_"));
        assertEquals("local-uuid", callback.device.uuid);
        assertTrue(client.getLocalRegisteredServices().stream().anyMatch(t -> ((Target) t).sid.equals(callback.service.sid)));
        assertEquals(callback.service.sid, ((Target) client.getFilteredServices(new Query(local, callback.service.sid)).get(0)).sid);
        client.deregisterCallback(callback);
        assertTrue(client.getLocalRegisteredServices().isEmpty());

        // The same Connection works as a registrar listener: adding it puts exactly one entry in
        // the registrar's callbackConnections, and removing it empties them again.
        client.addRegistrarListener(callback);
        assertEquals(1, host.registrar.callbackConnections.connections().size());
        client.removeRegistrarListener(callback);
        assertTrue(host.registrar.callbackConnections.connections().isEmpty());

        // With only the local device known, each device query returns one entry, getServices
        // returns one result and no explorer is available.
        assertEquals("local-uuid", client.getDevice("local-uuid").uuid);
        assertEquals(1, client.getKnownDevices(new Query()).size());
        assertEquals(1, client.getDevicesAndAllExplorerRoutes().size());
        assertEquals("local-uuid", client.getConnectionInfo("local-uuid").destination.uuid);
        assertEquals(1, ((List<ServiceExchangeResult>) client.getServices()).size());
        assertTrue(client.getAvailableExplorers().isEmpty());
        // These discovery calls take empty or null arguments and need only return without an
        // exception; clearing the discovered cache still leaves the local device, so the
        // known-device count stays at one.
        client.search(service, Arrays.asList());
        client.searchAll(service, null, true);
        client.cancelSearch(new java.util.ArrayList(Arrays.asList()));
        client.setDiscoverable(0, Arrays.asList(), true);
        client.verifyConnectivity(Arrays.asList(local));
        client.clearDiscoveredCache();
        assertEquals(1, client.getKnownDevices(new Query()).size());
        client.registerDataExporter(service, Arrays.asList("provider.a"));
        client.deregisterDataExporter(service);
        client.whisperlinkConsumerInit("test.app");
        client.deregisterService(service);
        assertTrue(client.listTargets(local).stream().noneMatch(t -> t.sid.equals("test.echo")));

        // A second protocol over the same transport writes a CALL to a method the registrar does
        // not have, using seqid 7 and an empty argument struct; the reply must be an EXCEPTION
        // message carrying the same seqid, with a TApplicationException of type UNKNOWN_METHOD.
        TProtocol raw = new TBinaryProtocol(transport);
        raw.writeMessageBegin(new TMessage("noSuchMethod", TMessageType.CALL, 7));
        raw.writeStructBegin(new TStruct(""));
        raw.writeFieldStop();
        raw.writeStructEnd();
        raw.writeMessageEnd();
        raw.getTransport().flush();
        TMessage reply = raw.readMessageBegin();
        assertEquals(TMessageType.EXCEPTION, reply.type);
        assertEquals(7, reply.seqid);
        assertEquals(TApplicationException.UNKNOWN_METHOD, TApplicationException.read(raw).getType());
        transport.close();
    }

    @Test(timeout = 30000)
    public void inProcessCallersGetTheHandlerOnTheCacheChannel() throws Exception {
        // An in-process caller gets the registrar object itself (assertSame), with the manager's
        // channel set to "cache" and no transport in between.
        ConnectionManager<DeviceStore, DiscoveryClient> manager = ConnectionUtil.createConnectionManager();
        DeviceStore store = manager.getClient();
        assertSame(host.registrar, store);
        assertEquals("cache", manager.channel);
        assertEquals("local-uuid", store.getDevice("local-uuid").uuid);
        manager.close();
    }
}
