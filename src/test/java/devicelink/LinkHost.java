/*
 * Builds the device layer in one process for a test and tears it down again. The constructor first
 * resets the static cache store and explorer registry, installs a TransportRegistry and sets the
 * local device. Only then does it create the registrar and DeviceManager and start the server that
 * hosts both, so they start against this test's platform. serve starts extra servers for an app's
 * processors, and stop waits until a server has finished serving.
 */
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
import registrar.DeviceService;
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

    LinkHost(boolean restarting, DeviceService explorer) throws Exception {
        // Both are static and would otherwise keep entries from an earlier test in the same JVM.
        CacheTransport.store.clear();
        ExplorerRegistry.getInstance().explorers.clear();
        // With a null explorer the registry stays empty.
        if (explorer != null) {
            ExplorerRegistry.getInstance().explorers.put(explorer.getExplorerType(), explorer);
        }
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
        WpServer.Builder builder = new WpServer.Builder(processors);
        // The same builder and processors serve either kind of server; only the class differs.
        server = restarting ? new RestartingWpServer(builder) : new WpServer(builder);
        server.start2();
    }

    /** A second server, as an app of this process has, for processors that use the registrar. */
    static WpServer serve(ServerProcessor... processors) throws Exception {
        ArrayList<ServerProcessor> list = new ArrayList<>();
        for (ServerProcessor processor : processors) {
            list.add(processor);
        }
        WpServer server = new WpServer(new WpServer.Builder(list));
        server.start2();
        return server;
    }

    static void stop(WpServer server) throws InterruptedException {
        server.stop();
        synchronized (server) {
            // The one-second timeout makes isServing be checked again every second even if nothing
            // notifies on the server's monitor.
            while (server.isServing()) {
                server.wait(1000);
            }
        }
    }

    void stop() throws InterruptedException {
        // Discovery is stopped before the server that hosts the registrar.
        registrar.stopDiscovery();
        stop(server);
    }
}
