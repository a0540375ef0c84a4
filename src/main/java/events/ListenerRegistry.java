/*
 * Holds the process-wide lists of event listeners by kind, plus the running servers, as final
 * public lists that callers add to and iterate.
 */
package events;

import listeners.AccountListener;
import listeners.ConfigurationListener;
import listeners.DiscoveryListener;
import listeners.NetworkListener;
import listeners.PowerListener;
import listeners.ShutdownListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The components registered for the platform's events, by kind, and the servers running in this
 * process.
 */
public final class ListenerRegistry {
    /**
     * These are copy-on-write lists: each iteration sees a snapshot, so a listener can be added or
     * removed while another thread is notifying, at the cost of copying the array on every change.
     */
    public final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<NetworkListener>();
    public final List<PowerListener> powerListeners = new CopyOnWriteArrayList<PowerListener>();
    public final List<DiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<DiscoveryListener>();
    public final List<AccountListener> accountListeners = new CopyOnWriteArrayList<AccountListener>();
    public final List<ConfigurationListener> configurationListeners = new CopyOnWriteArrayList<ConfigurationListener>();
    public final List<Object> servers = new CopyOnWriteArrayList<Object>();
    public final List<ShutdownListener> shutdownListeners = new CopyOnWriteArrayList<ShutdownListener>();
}
