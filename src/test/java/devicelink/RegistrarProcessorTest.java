package devicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.remote.ServiceStub;
import device.Device;
import device.DeviceStore;
import device.DiscoveryClient;
import java.lang.reflect.Proxy;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.junit.Test;

/** The registrar's processor answers the registrar client over a socket on 127.0.0.1. */
public class RegistrarProcessorTest {

    @Test(timeout = 20000)
    public void callsReachTheHandlerAndUnknownMethodsGiveError1() throws Exception {
        DeviceStore handler = (DeviceStore) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceStore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getDevice")) {
                        Device device = new Device();
                        device.uuid = (String) args[0];
                        return device;
                    }
                    return null;
                });
        TServerSocket server = new TServerSocket(new java.net.InetSocketAddress("127.0.0.1", 0));
        server.listen();
        Thread worker = new Thread(() -> {
            try {
                TTransport accepted = server.accept();
                TProtocol protocol = new TBinaryProtocol(accepted);
                ServiceStub processor = new ServiceStub(handler, 1);
                while (processor.process(protocol, protocol)) {
                }
            } catch (Exception ignored) {
            }
        });
        worker.start();
        TSocket socket = new TSocket("127.0.0.1", server.getServerSocket().getLocalPort());
        socket.open();
        DiscoveryClient client = new DiscoveryClient.Factory().getClient(new TBinaryProtocol(socket));
        assertEquals("uuid-1", client.getDevice("uuid-1").uuid);
        assertNull(client.resolveAddress("sid"));
        TProtocol raw = new TBinaryProtocol(socket);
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
        socket.close();
        server.close();
        worker.join(5000);
    }
}
