// Stand-in for Connect SDK's com.connectsdk.discovery.DiscoveryManager (the library is not served).
// There is no network discovery here: start() finds the one stand-in TV of this machine (see
// ConnectableDevice), and addDevice/removeDevice let a caller add or drop others.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final Map<String, ConnectableDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean deviceTypesRegistered;
    private boolean started;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager(context.getApplicationContext());
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void registerDefaultDeviceTypes() {
        deviceTypesRegistered = true;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Finds the stand-in TV of this machine the first time; later calls find nothing new. */
    public void start() {
        if (started) return;
        started = true;
        if (deviceTypesRegistered) {
            addDevice(new ConnectableDevice(ConnectableDevice.LOCAL_TV_ADDRESS, "Stand-in TV", ConnectableDevice.LOCAL_TV_ADDRESS));
        }
    }

    public void stop() {
        started = false;
    }

    public void addDevice(final ConnectableDevice device) {
        devices.put(device.getId(), device);
        for (final DiscoveryManagerListener listener : listeners) {
            Util.runOnUI(() -> listener.onDeviceAdded(this, device));
        }
    }

    public void removeDevice(final ConnectableDevice device) {
        if (devices.remove(device.getId()) == null) return;
        for (final DiscoveryManagerListener listener : listeners) {
            Util.runOnUI(() -> listener.onDeviceRemoved(this, device));
        }
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        synchronized (devices) {
            return new LinkedHashMap<>(devices);
        }
    }
}
