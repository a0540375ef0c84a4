package devicelink;

import app.transport2.CacheTransport;
import app.transport2.CacheTransportFactory;
import app.transport2.LoopbackTransportFactory;
import app.transport2.TcpTransportChannel;
import connection.ConnectionUtil;
import device.Device;
import explorer.ExplorerRegistry;
import java.util.ArrayList;
import platform.RestartingWpServer;
import registrar.DeviceManagerService;
import registrar.RegistrarService;
import registry.TransportRegistry;
import server.ServerProcessor;
import server.WpServer;

/**
 * The layer as a program starts it in one process: the platform with the "cache" and "memory"
 * internal channels and the "inet" channel, the local device, the registrar and the
 * DeviceManager hosted by a WpServer.
 */
final class LinkHost {
    final LoopbackTransportFactory memory = new LoopbackTransportFactory();
    final RegistrarService registrar;
    final DeviceManagerService deviceManager;
    final WpServer server;

    LinkHost(boolean restarting, ServerProcessor... more) throws Exception {
        CacheTransport.store.clear();
        ExplorerRegistry.getInstance().explorers.clear();
        TransportRegistry platform = new TransportRegistry("test.app");
        platform.addTransport(new CacheTransportFactory());
        platform.addTransport(memory);
        platform.addChannel(new TcpTransportChannel("127.0.0.1", 0));
        TransportRegistry.install(platform);
        Device local = new Device();
        local.uuid = "local-uuid";
        local.friendlyName = "This device";
        ConnectionUtil.localDevice = local;
        registrar = new RegistrarService();
        deviceManager = new DeviceManagerService(registrar);
        ArrayList<ServerProcessor> processors = new ArrayList<>();
        processors.add(registrar);
        processors.add(deviceManager);
        for (ServerProcessor processor : more) {
            processors.add(processor);
        }
        WpServer.Builder builder = new WpServer.Builder(processors);
        server = restarting ? new RestartingWpServer(builder) : new WpServer(builder);
        server.start2();
    }

    void stop() throws InterruptedException {
        server.stop();
        registrar.stopDiscovery();
        synchronized (server) {
            while (server.isServing()) {
                server.wait(1000);
            }
        }
    }
}
