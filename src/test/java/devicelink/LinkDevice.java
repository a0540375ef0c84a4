package devicelink;

import app.transport2.CacheTransport;
import app.transport2.CacheTransportFactory;
import app.transport2.LoopbackTransportFactory;
import app.transport2.TcpTransportChannel;
import app.transport2.WhisperLinkServerTransport;
import connection.ConnectionUtil;
import connection.TaskExecutor;
import device.Device;
import device.Route;
import device.Target;
import explorer.ExplorerRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerTransport;
import platform.AbstractService;
import registrar.DeviceManagerService;
import registrar.RegistrarService;
import registrar.ServiceRouter;
import registry.TransportRegistry;
import server.ServerProcessor;
import server.WpServer;

/**
 * One device of the layer as a program on it starts it, for the two-device tests (one per JVM):
 * the platform with the "cache" and "memory" internal channels and the "inet" channel on
 * 127.0.0.1 (a free port), the local device with its inet route, the registrar and the
 * DeviceManager hosted by a WpServer (the DeviceManager registered, so that other devices reach
 * it), the ServiceRouter on inet, and the test's explorer in the place of the mDNS one (the
 * registrar takes a device's inet route from the "mdns" explorer): devices come in through
 * service exchanges.
 */
final class LinkDevice {
    static final String APP = "test.app";

    final TcpTransportChannel inet = new TcpTransportChannel("127.0.0.1", 0);
    final LoopbackTransportFactory memory = new LoopbackTransportFactory();
    final TestExplorer explorer = new TestExplorer();
    final TaskExecutor routerExecutor = new TaskExecutor("router");
    final RegistrarService registrar;
    final DeviceManagerService deviceManager;
    final WpServer server;
    final ServiceRouter router;
    final List<WpServer> appServers = new ArrayList<>();

    LinkDevice(String uuid) throws Exception {
        // Clears static state left by an earlier device or test in the JVM, so only this explorer
        // is registered.
        CacheTransport.store.clear();
        ExplorerRegistry.getInstance().explorers.clear();
        ExplorerRegistry.getInstance().explorers.put(explorer.getExplorerType(), explorer);
        TransportRegistry platform = new TransportRegistry(APP);
        platform.addTransport(new CacheTransportFactory());
        platform.addTransport(memory);
        platform.addChannel(inet);
        TransportRegistry.install(platform);
        // The channel was made with port 0; the server is taken before the token is read for the
        // route and for port().
        TServerTransport listening = inet.getServer();
        Device local = new Device();
        local.uuid = uuid;
        local.friendlyName = "Device " + uuid;
        local.routes = new HashMap<String, Route>();
        local.routes.put("inet", inet.getToken());
        // Set before the registrar and the DeviceManager are made.
        ConnectionUtil.localDevice = local;
        registrar = new RegistrarService();
        deviceManager = new DeviceManagerService(registrar);
        server = new WpServer(new WpServer.Builder(new ArrayList<ServerProcessor>(Arrays.asList(registrar, deviceManager))));
        server.start2();
        // Registered after the server has started.
        registrar.registerService(deviceManager.getDescription(), deviceManager.supportedChannels);
        registrar.start();
        routerExecutor.start(16, false);
        router = new ServiceRouter(new WhisperLinkServerTransport(listening, "inet", false), registrar, false, routerExecutor, "inet");
        // run() blocks, so the router gets a thread of its own; it is a daemon so it does not keep
        // the JVM alive.
        Thread routerThread = new Thread(() -> {
            try {
                router.run();
            } catch (Exception e) {
                // the router stopped
            }
        }, "router-inet");
        routerThread.setDaemon(true);
        routerThread.start();
    }

    int port() {
        return inet.getToken().port;
    }

    /**
     * Serves an app's service as the app does once it runs: its own WpServer on the internal
     * channels, registered with the registrar and added to this device's records.
     */
    void serve(AbstractService service) throws TException {
        WpServer appServer = new WpServer(new WpServer.Builder(new ArrayList<ServerProcessor>(Collections.singletonList(service))));
        appServer.start2();
        appServers.add(appServer);
        registrar.registerService(service.getDescription(), service.supportedChannels);
        registrar.connectionHelper.addDiscoveryRecords(Collections.singletonList(service.getDescription()));
    }

    void stop() {
        // The router is stopped first, so no new inbound call reaches a stopped server; the
        // channels are stopped last.
        router.stop();
        for (WpServer appServer : appServers) {
            appServer.stop();
        }
        server.stop();
        registrar.stopDiscovery();
        routerExecutor.shutdown(2000, 2000);
        memory.stop();
        inet.stop();
    }

    /** A service that answers each "echo" call with the text it got and the uuid of its device. */
    static final class EchoService extends AbstractService {
        final Target description;

        EchoService(Target description) {
            this.description = description;
        }

        EchoService(String sid, int accessLevel, int flags) {
            this(new Target(sid, accessLevel, (short) 1));
            // The flags are set after construction, on the same Target that defaultTarget returns.
            description.flags = flags;
        }

        public void start() {
        }

        public void stop() {
        }

        public void flush() {
        }

        public Target defaultTarget() {
            return description;
        }

        public Class<?>[] listenerTypes() {
            return new Class<?>[0];
        }

        public Object owner() {
            return this;
        }

        /**
         * Reads a call of exactly one string and replies with one string; EchoClient must write
         * and read the same shape.
         */
        public TProcessor factory() {
            return (in, out) -> {
                TMessage call = in.readMessageBegin();
                String text = in.readString();
                in.readMessageEnd();
                out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                // The reply names the device that served it, so a caller can tell which device
                // answered.
                out.writeString(text + " from " + ConnectionUtil.getLocalUuid());
                out.writeMessageEnd();
                out.getTransport().flush();
                return true;
            };
        }
    }

    /** The client of EchoService. */
    static final class EchoClient extends TServiceClient {
        EchoClient(TProtocol protocol) {
            super(protocol);
        }

        String echo(String text) throws TException {
            // The reply echoes this seqid, but echo() does not check it.
            oprot_.writeMessageBegin(new TMessage("echo", TMessageType.CALL, ++seqid_));
            oprot_.writeString(text);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
            iprot_.readMessageBegin();
            String answer = iprot_.readString();
            iprot_.readMessageEnd();
            return answer;
        }

        static final class Factory implements TServiceClientFactory<EchoClient> {
            public EchoClient getClient(TProtocol protocol) {
                return new EchoClient(protocol);
            }

            /**
             * A TServiceClient built from one protocol uses it both ways, so the out protocol is
             * not used.
             */
            public EchoClient getClient(TProtocol in, TProtocol out) {
                return new EchoClient(in);
            }
        }
    }
}
