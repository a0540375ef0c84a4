/*
 * Runs the header transport over real loopback sockets and over canned request bytes. Before each
 * test, a TransportRegistry for app "test.app" with an inet channel is installed, and a server
 * socket is bound to a free port; the socket is closed afterwards. The first test opens a client
 * against an accepted server transport, with each side on its own thread. It checks that the
 * server side learned the caller's target, device, connection id and options, and that the status
 * the server sets becomes the client's failure. The second test feeds request texts to a server
 * transport and reads the status each one is refused with.
 */
package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.transport.error.ConnectionException;
import app.transport2.HttpTransport;
import app.transport2.TcpTransportChannel;
import device.Device;
import device.Target;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import registry.TransportRegistry;

/** The header transport between a client and a server on 127.0.0.1, and the requests a server refuses. */
public class HeaderTransportTest {
    private TServerSocket server;

    @Before
    public void start() throws Exception {
        TransportRegistry platform = new TransportRegistry("test.app");
        platform.addChannel(new TcpTransportChannel("127.0.0.1", 0));
        TransportRegistry.install(platform);
        // Port 0 takes a free port, which the client later reads back from the bound socket.
        server = new TServerSocket(0);
        server.listen();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test(timeout = 20000)
    public void theServerReadsTheCallerAndItsStatusAnswersTheOpen() throws Exception {
        // accept and openServer wait for the client's header, so they run on another thread while
        // this one builds and opens the client.
        CompletableFuture<HttpTransport> accepted = CompletableFuture.supplyAsync(() -> {
            try {
                HttpTransport incoming = new HttpTransport(server.accept(), null, null, null, false, "inet", null, false, null, 0, null, null, null);
                incoming.openServer();
                return incoming;
            } catch (TTransportException e) {
                throw new RuntimeException(e);
            }
        });
        Device caller = new Device();
        caller.uuid = "dev-a";
        caller.friendlyName = "Device A";
        HttpTransport client = new HttpTransport(new TSocket("127.0.0.1", server.getServerSocket().getLocalPort()),
                new Target("test.echo", 0, (short) 1), caller, null, true, "inet", "bp", false, "hash1", 2, "127.0.0.1:4242", null, "inet");
        client.directConnection = true;
        // open runs on its own thread so this one can inspect the accepted side and set its status
        // before the open's outcome is checked.
        CompletableFuture<Void> opened = CompletableFuture.runAsync(() -> {
            try {
                client.open();
            } catch (TTransportException e) {
                throw new RuntimeException(e);
            }
        });
        HttpTransport incoming = accepted.get();
        assertEquals("test.echo", incoming.targetService.sid);
        assertEquals("dev-a", incoming.remoteDevice.uuid);
        assertEquals("Device A", incoming.remoteDevice.friendlyName);
        assertEquals(4242, incoming.remoteDevice.routes.get("inet").port);
        assertEquals(client.connectionId, incoming.connectionId);
        assertEquals("test.app", incoming.appId());
        assertEquals("hash1", incoming.metadata);
        assertEquals(2, incoming.version);
        assertEquals("inet", incoming.channelMode);
        assertTrue(incoming.directConnection);

        // The status set before complete() decides how the client's open ends. join wraps the
        // lambda's RuntimeException in a CompletionException, so two getCause calls reach the
        // ConnectionException that open threw, whose type is 506.
        incoming.statusCode = 506;
        incoming.complete();
        try {
            opened.join();
            fail();
        } catch (RuntimeException e) {
            assertEquals(506, ((ConnectionException) e.getCause().getCause()).getType());
        }
        incoming.close();
        client.close();
    }

    @Test
    public void badRequestsAreRefused() throws Exception {
        assertEquals(400, refusedWith("DELETE /test.echo HTTP/1.1\r\n\r\n"));
        StringBuilder longUri = new StringBuilder("POST /");
        for (int i = 0; i < 300; i++) {
            longUri.append('x');
        }
        // The path is a slash and 300 x's, 301 characters, and is refused with 414.
        assertEquals(414, refusedWith(longUri + " HTTP/1.1\r\n\r\n"));
        // The text ends in the middle of the path, so reading fails with an exception of type 699
        // rather than leaving a status.
        assertEquals(699, refusedWith("POST /test.ec"));
    }

    /** The status a server sets for the request text, or the code of its failure when the caller went away. */
    private static int refusedWith(String request) {
        HttpTransport incoming = new HttpTransport(new TIOStreamTransport(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))),
                null, null, null, false, "inet", null, false, null, 0, null, null, null);
        try {
            incoming.openServer();
            fail(request);
            return 0;
        } catch (TTransportException e) {
            // Type 699 is returned as it is; any other failure reports the status code left on the
            // transport.
            return e.getType() == 699 ? 699 : incoming.statusCode;
        }
    }
}
