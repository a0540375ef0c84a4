// Stand-in for Connect SDK's com.connectsdk.device.ConnectableDevice (the library is not served):
// a TV found on the network, here the stand-in TV of this machine (StandInTv, reached over HTTP on
// 127.0.0.1). Connecting pairs with the code the TV shows when the discovery's pairing level is
// ON; commands go to the TV on a background thread and every answer reaches the listeners on the
// main thread, as with the library. Play-state subscribers hear each change of state the TV reports.
package com.connectsdk.device;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ConnectableDevice {
    public static final String LOCAL_TV_ADDRESS = "127.0.0.1";
    private static final List<String> CAPABILITIES = Arrays.asList(
            "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaControl.Play", "MediaControl.Pause",
            "MediaControl.Stop", "MediaControl.Seek", "MediaControl.Position", "MediaControl.Duration",
            "MediaControl.PlayState.Subscribe", "VolumeControl.Get", VolumeControl.Volume_Set);

    private final String id;
    private final String friendlyName;
    private final String ipAddress;
    private final int port;
    /**
     * This device has exactly one made-up service. The real ConnectableDevice keeps every
     * DeviceService that discovery attached to it.
     */
    private final DeviceService service = new DeviceService("StandInTv");
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaControl.PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    private final TvControls controls = new TvControls();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ConnectableDevice");
        thread.setDaemon(true);
        return thread;
    });

    private volatile boolean connected;
    private volatile String token;
    private MediaControl.PlayStateStatus lastState;

    public ConnectableDevice(String id, String friendlyName, String ipAddress, int port) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getId() {
        return id;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return friendlyName;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        executor.execute(() -> {
            if (connected || token != null) {
                connected = true;
                notifyReady();
                return;
            }
            if (DiscoveryManager.getInstance().getPairingLevel() != DiscoveryManager.PairingLevel.ON) {
                notifyFailed(new ServiceCommandError(401, "The TV asks for pairing", null));
                return;
            }
            try {
                if (request("/pair", null).code == 202) {
                    for (ConnectableDeviceListener listener : listeners) {
                        Util.runOnUI(() -> listener.onPairingRequired(this, service, DeviceService.PairingType.PIN_CODE));
                    }
                }
            } catch (IOException e) {
                notifyFailed(new ServiceCommandError(0, e.getMessage(), e));
            }
        });
    }

    public void sendPairingKey(String key) {
        executor.execute(() -> {
            try {
                Answer answer = request("/pair?code=" + URLEncoder.encode(key, "UTF-8"), null);
                if (answer.code != 200) {
                    notifyFailed(new ServiceCommandError(answer.code, "Wrong pairing code", key));
                    return;
                }
                token = answer.token;
                connected = true;
                notifyReady();
            } catch (IOException e) {
                notifyFailed(new ServiceCommandError(0, e.getMessage(), e));
            }
        });
    }

    private void notifyReady() {
        for (ConnectableDeviceListener listener : listeners) {
            Util.runOnUI(() -> listener.onDeviceReady(this));
        }
    }

    private void notifyFailed(ServiceCommandError error) {
        for (ConnectableDeviceListener listener : listeners) {
            Util.runOnUI(() -> listener.onConnectionFailed(this, error));
        }
    }

    /** Disconnects once the commands sent before have reached the TV. */
    public void disconnect() {
        executor.execute(() -> {
            if (!connected) return;
            connected = false;
            playStateListeners.clear();
            for (ConnectableDeviceListener listener : listeners) {
                Util.runOnUI(() -> listener.onDeviceDisconnected(this));
            }
        });
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    /**
     * This returns the one shared TvControls object whenever it implements the asked interface,
     * and null otherwise. The real class takes the capability from one of its services instead.
     */
    public <T> T getCapability(Class<T> controllerClass) {
        return controllerClass.isInstance(controls) ? controllerClass.cast(controls) : null;
    }

    /** One answer of the TV: its HTTP code, its status lines, and the token it gave on pairing. */
    private static final class Answer {
        int code;
        String token;
        final Map<String, String> status = new HashMap<>();
    }

    private Answer request(String command, String accessToken) throws IOException {
        String query = accessToken == null ? "" : (command.contains("?") ? "&" : "?") + "token=" + accessToken;
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ipAddress + ":" + port + command + query).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            Answer answer = new Answer();
            answer.code = connection.getResponseCode();
            answer.token = connection.getHeaderField("X-Token");
            InputStream in = answer.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        int equals = line.indexOf('=');
                        if (equals > 0) answer.status.put(line.substring(0, equals), line.substring(equals + 1));
                    }
                }
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    /** Sends a command to the TV and answers the listener with what the TV reports. */
    private <T> void command(String command, ResponseListener<T> listener, Function<Map<String, String>, T> result) {
        executor.execute(() -> {
            if (!connected) {
                Util.postError(listener, new ServiceCommandError(503, "Not connected", null));
                return;
            }
            try {
                Answer answer = request(command, token);
                if (answer.code != 200) {
                    Util.postError(listener, new ServiceCommandError(answer.code, "The TV refused " + command, null));
                    return;
                }
                MediaControl.PlayStateStatus state = MediaControl.PlayStateStatus.valueOf(answer.status.get("state"));
                if (state != lastState) {
                    lastState = state;
                    for (MediaControl.PlayStateListener stateListener : playStateListeners) {
                        Util.postSuccess(stateListener, state);
                    }
                }
                Util.postSuccess(listener, result.apply(answer.status));
            } catch (IOException | RuntimeException e) {
                Util.postError(listener, new ServiceCommandError(0, String.valueOf(e.getMessage()), e));
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The TV's media player, media control and volume control. */
    private final class TvControls implements MediaPlayer, MediaControl, VolumeControl {
        @Override
        public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
            command("/play?url=" + encode(mediaInfo.getUrl()) + "&mime=" + encode(mediaInfo.getMimeType()), listener,
                    status -> new MediaLaunchObject(this));
        }

        @Override
        public void play(ResponseListener<Object> listener) {
            command("/resume", listener, status -> null);
        }

        @Override
        public void pause(ResponseListener<Object> listener) {
            command("/pause", listener, status -> null);
        }

        @Override
        public void stop(ResponseListener<Object> listener) {
            command("/stop", listener, status -> null);
        }

        @Override
        public void seek(long position, ResponseListener<Object> listener) {
            command("/seek?ms=" + position, listener, status -> null);
        }

        @Override
        public void getPosition(PositionListener listener) {
            command("/status", listener, status -> Long.parseLong(status.get("position")));
        }

        @Override
        public void getDuration(DurationListener listener) {
            command("/status", listener, status -> Long.parseLong(status.get("duration")));
        }

        @Override
        public void subscribePlayState(PlayStateListener listener) {
            playStateListeners.add(listener);
            command("/status", listener, status -> PlayStateStatus.valueOf(status.get("state")));
        }

        @Override
        public void getVolume(VolumeListener listener) {
            command("/status", listener, status -> Float.parseFloat(status.get("volume")));
        }

        @Override
        public void setVolume(float volume, ResponseListener<Object> listener) {
            command("/volume?level=" + volume, listener, status -> null);
        }
    }
}
