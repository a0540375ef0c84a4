/*
 * Checks what a LinkHost sets up and what it removes on stop. On start it puts the registrar in
 * CacheTransport.store under "amzn.reg" and listens on a port on its memory channel. A served
 * TestCallback gets a "wlink_cb_" sid, held both as a registrar service record and as a
 * cache-store entry; stopping removes all of these and closes the port. The second test closes the
 * listening socket and waits for the host to put a new one in its place that answers calls.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.transport2.CacheTransport;
import app.transport2.HttpTransport;
import connection.ConnectionUtil;
import device.DiscoveryClient;
import java.net.ConnectException;
import java.net.Socket;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import registrar.RegistrarService;
import server.WpServer;

/** WpServer hosting the registrar: channels, callback registration, stop, restart. */
@RunWith(RobolectricTestRunner.class)
public class WpServerTest {

    @Test(timeout = 60000)
    public void startsRegistersCallbacksAndStopsFreeingPorts() throws Exception {
        LinkHost host = new LinkHost(false, null);
        assertTrue(CacheTransport.store.get("amzn.reg") == host.registrar);
        int port = host.memory.servers.get("amzn.reg").getServerSocket().getLocalPort();
        // A plain socket connects and closes here, which proves the port accepts connections
        // before stop.
        new Socket("127.0.0.1", port).close();

        TestCallback listener = new TestCallback();
        // Serving the listener sets its callback Connection; LinkHost.stop(apps) must then remove
        // both the service record and the cache-store entry for that sid.
        WpServer apps = LinkHost.serve(listener);
        String sid = listener.getCallback().service.sid;
        assertTrue(sid.startsWith("wlink_cb_"));
        assertTrue(host.registrar.serviceRecords.containsKey(sid));
        assertTrue(CacheTransport.store.get(sid) == listener);
        LinkHost.stop(apps);
        assertFalse(host.registrar.serviceRecords.containsKey(sid));
        assertFalse(CacheTransport.store.containsKey(sid));

        host.stop();
        assertFalse(CacheTransport.store.containsKey("amzn.reg"));
        // After stop, connecting to the same port must throw ConnectException; a successful
        // connect fails the test.
        try {
            new Socket("127.0.0.1", port).close();
            fail("port " + port + " still open");
        } catch (ConnectException expected) {
        }
    }

    @Test(timeout = 60000)
    public void restartingServerRestartsAListenerThatExits() throws Exception {
        LinkHost host = new LinkHost(true, null);
        TServerSocket first = host.memory.servers.get("amzn.reg");
        first.close();
        TServerSocket second = first;
        // Polls every 50 ms until the map holds a different TServerSocket that already has a
        // server socket; the 60 s test timeout bounds this wait.
        while (second == first || second.getServerSocket() == null) {
            Thread.sleep(50);
            second = host.memory.servers.get("amzn.reg");
        }
        assertNotSame(first, second);
        // A registrar call over the replacement socket proves that the new listener answers.
        HttpTransport transport = new HttpTransport(host.memory.openTransport(0, "amzn.reg"), RegistrarService.registrarDescription,
                ConnectionUtil.getLocalDevice(), null, true, "memory", null, false, null, 0, null, null, null);
        transport.open();
        DiscoveryClient client = new DiscoveryClient.Factory().getClient(new TBinaryProtocol(transport));
        assertEquals("local-uuid", client.getDevice("local-uuid").uuid);
        transport.close();
        host.stop();
    }
}
