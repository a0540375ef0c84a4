package registrar;

import connection.NetworkEvent;

/**
 * An explorer: a way of discovering devices (such as mDNS), named by its explorer type and the
 * address family of the routes it finds. DiscoveryManager attaches it, runs its searches and
 * announcements, and tells it of network and account changes.
 */
public interface DeviceService {
    /**
     * The type under which DiscoveryManager.getExplorersByType finds it; devices' route keys are
     * looked up as these types.
     */
    String getExplorerType();

    String getAddressFamily();

    void attach(DiscoveryManager manager, RegistrarService registrar);

    void stop();

    void search();

    void stopSearch();

    void resetSearch();

    void markDiscoverable();

    void markUndiscoverable();

    void addDiscoveryRecord();

    void onAccountChanged();

    void onNetworkEvent(NetworkEvent networkEvent);
}
