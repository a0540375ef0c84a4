// Stand-in for the Firebase measurement upload core (measurement internals, not reachable through
// the served library's public API), the host of Action's start, queued-work and packet jobs:
// start() builds its components on the worker; work posted before it is ready waits in a list.
package core;

import com.google.android.gms.common.util.DefaultClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.Action;

public final class AppService {
    public final Executor worker;
    public final WorkerScheduler scheduler = new WorkerScheduler();
    public final GestureListener logger = new GestureListener();
    public final ConfigHelper config = new ConfigHelper();
    public final ConfigLoader configLoader = new ConfigLoader();
    public final List<Packet> packets = new ArrayList<>();
    public List<Runnable> pendingRunnables;
    public ServiceFactory factory;
    public Connection connection;
    public BatchUploader batchUploader;
    public Receiver receiver;
    public Poller poller;
    public Sender sender;
    public PreparedListener preparedListener;
    public int componentsInitialized;
    public int componentsExpected = 5;
    public boolean initialized;
    public boolean uploading;

    public AppService(Executor worker) {
        this.worker = worker;
    }

    public void start() {
        worker.execute(new Action(this, 8, null));
    }

    public void post(Runnable runnable) {
        worker.execute(new Action(this, runnable));
    }

    public void verifyInitialized() {
        if (!initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public WorkerScheduler getScheduler() {
        return scheduler;
    }

    public ConfigHelper getConfig() {
        return config;
    }

    public GestureListener getLogger() {
        return logger;
    }

    public Object getClock() {
        return DefaultClock.getInstance();
    }

    public static void requireInitialized(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public void handlePacket(Packet packet) {
        packets.add(packet);
    }

    public void processPending() {
        List<Runnable> runnables = pendingRunnables;
        pendingRunnables = null;
        for (Runnable r : runnables) {
            r.run();
        }
    }

    public void startUploads() {
        uploading = true;
    }
}
