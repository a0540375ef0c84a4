package devicelink;

import connection.NetworkEvent;
import registrar.DeviceService;
import registrar.DiscoveryManager;
import registrar.RegistrarService;

/**
 * An explorer of the test's in the place of the mDNS one (type "mdns", "inet" family): it finds
 * what the test tells it to.
 */
final class TestExplorer implements DeviceService {
    /**
     * Kept so the test can report devices through the manager; volatile as attach may run on
     * another thread.
     */
    volatile DiscoveryManager manager;

    /**
     * "mdns" with the "inet" family puts this explorer where the mDNS one would be.
     */
    public String getExplorerType() {
        return "mdns";
    }

    public String getAddressFamily() {
        return "inet";
    }

    public void attach(DiscoveryManager manager, RegistrarService registrar) {
        this.manager = manager;
    }

    public void stop() {
    }

    /**
     * Searches find nothing by themselves: what is found comes only through the manager.
     */
    public void search() {
    }

    public void stopSearch() {
    }

    public void resetSearch() {
    }

    public void markDiscoverable() {
    }

    public void markUndiscoverable() {
    }

    public void addDiscoveryRecord() {
    }

    public void onAccountChanged() {
    }

    public void onNetworkEvent(NetworkEvent networkEvent) {
    }
}
