/*
 * Puts a jmDNS-based discovery manager behind the DeviceService interface. Each operation (start,
 * stop, search, cache clearing, advertising or withdrawing the local record) is wrapped in its own
 * task and handed to ThreadUtils.execute under a named thread, so callers return at once. All
 * tasks share one JmdnsManager, created lazily by getManager. attach stores the callback and store
 * and then starts. Network events start discovery when connected and stop it otherwise.
 */
package app.mdns;

import android.content.Context;

import connection.ConnectionUtil;
import connection.Log2;
import connection.NetworkEvent;
import connection.ThreadUtils;
import device.DeviceStore;
import device.Target;
import registrar.DeviceService;
import registrar.ExplorerCallback;
import registrar.DiscoveryManager;
import registrar.MainHost;
import registrar.RegistrarService;
import registry.TransportRegistry;

public final class JmdnsExplorer implements DeviceService {

    /**
     * Set by attach and read by start, which passes it to StartTask; volatile so a start on
     * another thread sees the value written by attach. Until attach runs it is null.
     */
    public volatile ExplorerCallback discoveryConfig;
    public final Context context;
    public JmdnsManager manager;
    public volatile DeviceStore store;
    /**
     * Gates start and stop: when false, both only log and queue nothing. The constructor sets it
     * to true.
     */
    public volatile boolean enabled;

    public JmdnsExplorer(Context context) {
        enabled = true;
        this.context = context;
        // The transport registry is initialized before any discovery task can be queued.
        TransportRegistry.getInstance().initialize();
        enabled = true;
    }

    @Override
    public final void onNetworkEvent(NetworkEvent networkEvent) {

        Log2.debug("JmdnsExplorer", "onNetworkEvent " + networkEvent.toString(), null);

        // Both branches go through the enabled check in start or stop, so a disabled explorer
        // ignores network changes.
        if (networkEvent.connected) {
            start();
        } else {
            stop();
        }
    }


    public final synchronized void clearCache() {
        ThreadUtils.execute(new ClearCacheTask(getManager()), "JmdnsManager_clrCache");
    }


    @Override
    public final void resetSearch() {
        // Two separate tasks are queued one after the other: a search reset for the local device,
        // then a re-advertisement of the local target.
        ThreadUtils.execute(new ResetSearchTask(getManager(),
                ConnectionUtil.getLocalDevice()), "JmdnsManager_rstSrch");
        ThreadUtils.execute(new AddDiscoveryRecordTask(getManager(),
                ConnectionUtil.getLocalTarget()), "JmdnsManager_addDR");
    }

    /** The local record is advertised again (its sequence moves on), so peers look at it anew. */
    @Override
    public final void addDiscoveryRecord() {
        ThreadUtils.execute(new AddDiscoveryRecordTask(getManager(),
                ConnectionUtil.getLocalTarget()), "JmdnsManager_addDR");
    }

    @Override
    public final void markDiscoverable() {
        addDiscoveryRecord();
    }

    /** The local record is withdrawn until the next addDiscoveryRecord or start. */
    @Override
    public final void markUndiscoverable() {
        // Passing null instead of the local target is how AddDiscoveryRecordTask is told to remove
        // the record, as the thread name shows.
        ThreadUtils.execute(new AddDiscoveryRecordTask(getManager(), null), "JmdnsManager_rmDR");
    }

    /** The record carries the account hint ("at"), so it is advertised again. */
    @Override
    public final void onAccountChanged() {
        addDiscoveryRecord();
    }

    @Override
    public final void search() {
        ThreadUtils.execute(new SearchTask(getManager()), "JmdnsManager_srch");
    }

    @Override
    public final void stopSearch() {
        ThreadUtils.execute(new StopSearchTask(getManager()), "JmdnsManager_stopSrch");
    }

    public final void clearCacheDm2() {
        ThreadUtils.execute(new ClearCacheDm2Task(getManager()), "JmdnsManager_clrCacheDM2");
    }


    @Override
    public final String getExplorerType() {
        // Returns the fixed explorer type "mdns".
        return "mdns";
    }


    @Override
    public final String getAddressFamily() {
        // "inet" is the same family key that MdnsServiceManager uses when it attaches routes to
        // resolved devices.
        return "inet";
    }


    /**
     * Synchronized together with getManager, so concurrent starts share one manager. The task
     * captures the current discoveryConfig and store, so a start before attach passes nulls.
     */
    public final synchronized void start() {
        if (enabled) {
            ThreadUtils.execute(new StartTask(getManager(), discoveryConfig, store),
                    "JmdnsManager_start");
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled. Skipping start", null);
        }
    }


    @Override
    public final synchronized void stop() {
        if (enabled) {
            ThreadUtils.execute(new StopTask(getManager()), "JmdnsManager_stop");
        } else {
            Log2.debug("JmdnsExplorer", "JmdnsExplorer is not enabled - stop ignored.", null);
        }
    }

    @Override
    public final void attach(DiscoveryManager discoveryConfig,
                             RegistrarService store2) {
            // Both fields must be set before start runs, because start reads them. The parameters
            // are assigned to fields of the interface types they are declared against.
            this.store = store2;
            this.discoveryConfig = discoveryConfig;
            start();
    }

    public final void release() {
    }

    /**
     * Creates the manager on first use and passes this explorer to it. Because the method is
     * synchronized, racing first calls still get one instance.
     */
    public final synchronized JmdnsManager getManager() {
        if (manager == null) {
            manager = new JmdnsManager(context, this);
        }
        return manager;
    }

    public final void registerCallbacks() {
        // Casts discoveryConfig back to DiscoveryManager, so attach must have run with one. A host
        // wrapping this explorer is then passed to the registrar's callbacks.
        RegistrarService registrar = ((DiscoveryManager) discoveryConfig).registrar;
        MainHost host = new MainHost(this);
        Target description = RegistrarService.registrarDescription;
        registrar.notifyCallbacks(host);
    }
}
