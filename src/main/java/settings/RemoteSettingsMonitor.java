package settings;

import registry.RemoteSettingsListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the remote settings. This host has no remote settings service, so the
 * settings are the defaults that each reader holds.
 */
public final class RemoteSettingsMonitor {
    public final String logPrefix = "RemoteSettings: ";
    /**
     * Copy-on-write, so a listener can be added or removed while another thread walks the list.
     */
    public final CopyOnWriteArrayList<RemoteSettingsListener> listeners = new CopyOnWriteArrayList<RemoteSettingsListener>();

    public void addListener(RemoteSettingsListener listener) {
        // A repeated add is ignored, so a listener is never held twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(RemoteSettingsListener listener) {
        listeners.remove(listener);
    }
}
