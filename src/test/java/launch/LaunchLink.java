/*
 * Brings up one device and watches what it discovers until a deadline, a loss or process end. run
 * builds the transport registry, the local Device with its "inet" route, the registrar and
 * DeviceManager in a WpServer, a router on its own thread and a Listener in a second WpServer,
 * then starts a search. The Listener's callbacks arrive on other threads and record found device
 * uuids and losses under lock, waking the main loop. That loop wakes at least every two seconds to
 * search again or call found devices. stop is shared by the loop's end and a shutdown hook, and
 * runs its body only once.
 */
package launch;

import app.mdns.JmdnsExplorer;
import app.transport2.CacheTransportFactory;
import app.transport2.LoopbackTransportFactory;
import app.transport2.TcpTransportChannel;
import app.transport2.WhisperLinkServerTransport;
import connection.ConnectionManager;
import connection.ConnectionUtil;
import connection.TaskExecutor;
import device.AccessLevel;
import device.Connection;
import device.Device;
import device.DeviceManagerClient;
import device.Query;
import device.RemoteDeviceService;
import device.Route;
import device.ServiceListener;
import device.Target;
import explorer.ExplorerRegistry;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.thrift.TProcessor;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.RestartingWpServer;
import registrar.DeviceManagerService;
import registrar.RegistrarService;
import registrar.ServiceRouter;
import registry.TransportRegistry;
import server.CallbackProcessor;
import server.ServerProcessor;
import server.WpServer;

/**
 * Starts one device of the device-link layer, as a program using it does: the platform (internal
 * "cache" and "memory" channels, the "inet" channel on 127.0.0.1), the registrar and the
 * DeviceManager in a WpServer, the router on "inet", and discovery with the mDNS explorer. It
 * prints the devices and services it finds and loses, and with -Dlink.call=true calls the
 * DeviceManager of each device found, through that device's router. It stops after
 * -Dlink.seconds (default 60), once a device it found is lost, or when its process is ended.
 *
 * mDNS goes out on the loopback interface, so it runs only in a network namespace of its own
 * whose one interface is lo (see the README's command): it refuses to start anywhere else.
 *
 *   java -cp ... launch.LaunchLink   with -Dlink.name=A [-Dlink.call=true] [-Dlink.seconds=60]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchLink {

    /**
     * Runs the test through JUnit so the class can be started as a plain program; the exit code is
     * 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchLink.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private String name;
    /**
     * Guards found, printed and lostOne, and is the monitor the main loop waits on and notifyLost
     * wakes.
     */
    private final Object lock = new Object();
    private final Set<String> found = new HashSet<>();
    private boolean lostOne;
    /**
     * Read and set only inside the synchronized stop, so it is guarded by this object rather than
     * lock.
     */
    private boolean stopped;
    private JmdnsExplorer mdns;
    private final Set<String> printed = new HashSet<>();
    /**
     * Synchronized on its own because notifySearchComplete touches it without holding lock.
     */
    private final Set<String> searched = Collections.synchronizedSet(new HashSet<>());

    @Test
    public void run() throws Exception {
        // Every interface must be loopback; a single other one aborts the run before any channel
        // or discovery starts.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isLoopback()) {
                throw new IllegalStateException("Not in a network namespace of its own (" + networkInterface.getName()
                        + " is up): mDNS would leave the machine. Start it with the README's command.");
            }
        }
        name = System.getProperty("link.name", "A");
        boolean call = Boolean.getBoolean("link.call");
        // Deadline in wall-clock milliseconds, e.g. link.seconds=60 gives now plus 60000.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("link.seconds", 60);

        TransportRegistry platform = new TransportRegistry("link." + name);
        platform.addTransport(new CacheTransportFactory());
        platform.addTransport(new LoopbackTransportFactory());
        // Port 0 lets the system pick a free port, which the route from getToken then carries.
        TcpTransportChannel inet = new TcpTransportChannel("127.0.0.1", 0);
        platform.addChannel(inet);
        TransportRegistry.install(platform);
        WhisperLinkServerTransport routerTransport = new WhisperLinkServerTransport(inet.getServer(), "inet", false);
        Route route = inet.getToken();
        // The secure port is always one above the picked port, e.g. 40000 gives 40001.
        route.setSecurePort(route.port + 1);
        Device local = new Device();
        // The suffix is the low 24 bits of nanoTime in hex (at most six digits), so two devices
        // started with the same name are likely to get different uuids.
        local.uuid = "device-" + name + "-" + Long.toHexString(System.nanoTime() & 0xffffff);
        local.friendlyName = "Device " + name;
        local.routes = new HashMap<>();
        local.routes.put("inet", route);
        ConnectionUtil.localDevice = local;
        mdns = new JmdnsExplorer(RuntimeEnvironment.getApplication());
        ExplorerRegistry.getInstance().explorers.put("mdns", mdns);

        RegistrarService registrar = new RegistrarService();
        ArrayList<ServerProcessor> processors = new ArrayList<>();
        processors.add(registrar);
        DeviceManagerService deviceManager = new DeviceManagerService(registrar);
        processors.add(deviceManager);
        WpServer server = new RestartingWpServer(new WpServer.Builder(processors));
        server.start2();
        registrar.registerService(deviceManager.getDescription(), deviceManager.supportedChannels);
        TaskExecutor routerExecutor = new TaskExecutor("router");
        routerExecutor.start(8, false);
        ServiceRouter router = new ServiceRouter(routerTransport, registrar, false, routerExecutor, "inet");
        // router.run blocks, so it gets its own thread; an exception ends that thread and is
        // printed instead of failing the test.
        Thread routerThread = new Thread(() -> {
            try {
                router.run();
            } catch (Exception e) {
                print("router stopped: " + e);
            }
        }, "router-inet");
        routerThread.start();
        Listener listener = new Listener();
        WpServer listenerServer = new WpServer(new WpServer.Builder(new ArrayList<>(Collections.singletonList(listener))));
        listenerServer.start2();
        registrar.addRegistrarListener(listener.getCallback());
        print("started: " + local.uuid + ", router on 127.0.0.1:" + route.port + ", mDNS on 127.0.0.1");
        registrar.searchAll(null, null, true);

        // Ending the process still stops discovery and the servers; if the loop already called
        // stop, the hook's call returns at once.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(registrar, router, listenerServer, server, routerThread)));
        Set<String> called = new HashSet<>();
        // Each round waits up to two seconds, or less when notifyLost wakes it, then copies found
        // so calls happen outside lock.
        for (int round = 1; System.currentTimeMillis() < end; round++) {
            Set<String> foundNow;
            synchronized (lock) {
                // Checked before waiting, so a loss reported during the previous round ends the
                // loop without another wait.
                if (lostOne) {
                    break;
                }
                lock.wait(2000);
                foundNow = new HashSet<>(found);
            }
            // With nothing found this fires on rounds 3, 6, 9 and so on, about every six seconds
            // when no loss wakes the wait early.
            if (foundNow.isEmpty() && round % 3 == 0) {
                // searches again until a device is found: a record whose exchange failed (the
                // other device not serving yet) is resolved anew
                registrar.searchAll(null, null, true);
            }
            if (call) {
                // Only remote devices the Listener has reported are called; called.add is true
                // just the first time, so a success is printed once per device while failures
                // print every round.
                for (Object known : registrar.getKnownDevices(new Query())) {
                    Device remote = (Device) known;
                    if (!ConnectionUtil.isLocal(remote) && foundNow.contains(remote.uuid)) {
                        callDeviceManager(remote, called.add(remote.uuid));
                    }
                }
            }
        }

        stop(registrar, router, listenerServer, server, routerThread);
    }

    /** Stops the device once, at the end or when its process is ended. */
    private synchronized void stop(RegistrarService registrar, ServiceRouter router, WpServer listenerServer, WpServer server,
                                   Thread routerThread) {
        // A second caller, such as the shutdown hook after the normal end, returns here without
        // stopping anything twice.
        if (stopped) {
            return;
        }
        stopped = true;
        print("stopping");
        registrar.stopDiscovery();
        try {
            // the explorer's stop runs on a thread of its own: it withdraws the record and closes JmDNS
            for (int i = 0; i < 50 && mdns.getManager().session != null; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The router and both servers are stopped only after the explorer had up to five seconds
        // (50 times 100 ms) to withdraw its record.
        router.stop();
        listenerServer.stop();
        server.stop();
        try {
            // Waits at most five seconds for the router thread, then goes on even if it is still
            // running.
            routerThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        print("stopped");
    }

    /** Asks remote's DeviceManager, through remote's router, for its device. */
    private void callDeviceManager(Device remote, boolean first) {
        // A fresh ConnectionManager per call, closed in finally whether the call succeeds or
        // throws.
        ConnectionManager<RemoteDeviceService, DeviceManagerClient> manager =
                new ConnectionManager<>(remote, DeviceManagerService.description, new DeviceManagerClient.Factory());
        try {
            Device answer = manager.getClient().getFullDeviceInfo();
            if (first) {
                print("called " + ConnectionUtil.DEVICE_MANAGER_SID + ".getFullDeviceInfo on " + remote.friendlyName
                        + " through its router: " + answer.friendlyName + " " + answer.uuid + " routes " + answer.routes);
            }
        } catch (Exception e) {
            print("call to " + remote.friendlyName + " failed: " + e);
        } finally {
            manager.close();
        }
    }

    /**
     * The device name prefix tells apart the output of several devices; flushing makes each line
     * appear at once when output is piped.
     */
    private void print(String line) {
        System.out.println("[" + name + "] " + line);
        System.out.flush();
    }

    /** The registrar listener: prints each service found or lost, and each search done. */
    private final class Listener implements CallbackProcessor, ServiceListener.Sink {
        /**
         * Volatile because it is set and read on different threads.
         */
        volatile Connection callback;

        /**
         * found grows on every report, but printed is keyed by uuid plus sid, so each device and
         * service pair is printed only once even when later searches report it again.
         */
        public void notifyAdded(Device device, Target description, String explorerId) {
            synchronized (lock) {
                found.add(device.uuid);
                if (!printed.add(device.uuid + " " + description.sid)) {
                    return;
                }
            }
            print("found " + device.friendlyName + " (" + device.uuid + ", inet " + device.routes.get("inet")
                    + ") through " + explorerId + ": service " + description.sid + " v" + description.version);
        }

        /**
         * Every loss is printed, but lostOne becomes true only for a device already found;
         * notifyAll wakes the main loop at once so it can stop.
         */
        public void notifyLost(Device device, Target description, String explorerId) {
            print("lost " + device.friendlyName + " (" + device.uuid + "): service " + description.sid);
            synchronized (lock) {
                lostOne |= found.contains(device.uuid);
                lock.notifyAll();
            }
        }

        public void notifySearchComplete(String explorerId) {
            // Prints at most one line per explorer id, however many searches complete.
            if (searched.add(explorerId)) {
                print("searched with " + explorerId);
            }
        }

        public Connection getCallback() {
            return callback;
        }

        public void setCallback(Connection callback) {
            this.callback = callback;
        }

        public void prepareCallback() {
        }

        public int getChannelSupport(app.transport2.TransportFactory factory) {
            // Returns 1 for the factory named "cache" and 2 for any other.
            return factory.getName().equals("cache") ? 1 : 2;
        }

        public int getTransportConfig() {
            return 0;
        }

        public Object getLocalHandler() {
            return this;
        }

        public Target getDescription() {
            return new Target(null, AccessLevel.ALL.getValue(), (short) 1);
        }

        public TProcessor getProcessor() {
            return null;
        }

        public void prepare() {
        }

        public void onServerStarted() {
        }

        public void onServerStopped() {
        }
    }
}
