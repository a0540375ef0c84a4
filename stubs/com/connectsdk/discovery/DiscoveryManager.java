// Stand-in for Connect SDK's com.connectsdk.discovery.DiscoveryManager (the library is not served).
// There is no network discovery here: start() finds the stand-in TV of this machine (StandInTv,
// on 127.0.0.1), and addDevice/removeDevice let a caller add or drop others.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.StandInTv;
import com.connectsdk.service.command.ServiceCommandError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        // Only sets the flag that start() checks, whereas the Connect SDK registers its device
        // services and their discovery providers here.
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

    /**
     * Looks for TVs: here the stand-in TV of this machine, switched on if it is not yet, is asked
     * for its name on 127.0.0.1 and added when it answers.
     */
    public void start() {
        if (started || !deviceTypesRegistered) return;
        started = true;
        // One daemon thread reads the name= line from /status of the local TV, where the Connect
        // SDK searches the network (SSDP, Zeroconf and others); an IOException reaches each
        // listener as onDiscoveryFailed with code 0.
        Thread discovery = new Thread(() -> {
            try {
                int port = StandInTv.start();
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ConnectableDevice.LOCAL_TV_ADDRESS + ":" + port + "/status").openConnection();
                String name = null;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.startsWith("name=")) name = line.substring(5);
                    }
                } finally {
                    connection.disconnect();
                }
                if (name != null) {
                    addDevice(new ConnectableDevice(ConnectableDevice.LOCAL_TV_ADDRESS + ":" + port, name, ConnectableDevice.LOCAL_TV_ADDRESS, port));
                }
            } catch (IOException e) {
                ServiceCommandError error = new ServiceCommandError(0, e.getMessage(), e);
                for (DiscoveryManagerListener listener : listeners) {
                    Util.runOnUI(() -> listener.onDiscoveryFailed(this, error));
                }
            }
        }, "DiscoveryManager");
        // the TV's server threads started from here are daemons too: they do not keep the app alive
        discovery.setDaemon(true);
        discovery.start();
    }

    public void stop() {
        // Only clears the flag so that a later start() looks again; a thread already running still
        // adds its device, whereas the Connect SDK's stop halts its discovery providers.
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
