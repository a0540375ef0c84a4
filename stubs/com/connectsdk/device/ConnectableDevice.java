// Stand-in for Connect SDK's com.connectsdk.device.ConnectableDevice (the library is not served).
// The device is a stand-in TV on this machine: it asks for a pairing code when the discovery's
// pairing level is ON (the code it "shows" is logged and readable through getPairingCode()), keeps
// the media it was sent, its play state and volume, and a position that advances while it plays.
// The length of the media is read from its HLS playlist when it is served on this machine. Every
// answer reaches the listeners on the main thread, as with the library.
package com.connectsdk.device;

import android.os.SystemClock;
import android.util.Log;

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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    public static final String LOCAL_TV_ADDRESS = "127.0.0.1";
    private static final String TAG = "StandInTv";
    private static final List<String> CAPABILITIES = Arrays.asList(
            "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaControl.Play", "MediaControl.Pause",
            "MediaControl.Stop", "MediaControl.Seek", "MediaControl.Position", "MediaControl.Duration",
            "MediaControl.PlayState.Subscribe", "VolumeControl.Get", VolumeControl.Volume_Set);

    private final String id;
    private final String friendlyName;
    private final String ipAddress;
    private final DeviceService service = new DeviceService("StandInTv");
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaControl.PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    private final TvControls controls = new TvControls();
    private final Random random = new Random();

    private boolean connected;
    private boolean paired;
    private String pairingCode;

    // what the TV plays
    private MediaInfo media;
    private MediaControl.PlayStateStatus playState = MediaControl.PlayStateStatus.Idle;
    private long positionMs;
    private long playingSince;
    private long durationMs;
    private float volume = 0.5f;

    public ConnectableDevice(String id, String friendlyName, String ipAddress) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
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

    public synchronized boolean isConnected() {
        return connected;
    }

    public void connect() {
        synchronized (this) {
            if (!connected && !paired && DiscoveryManager.getInstance().getPairingLevel() == DiscoveryManager.PairingLevel.ON) {
                pairingCode = String.format(Locale.US, "%04d", random.nextInt(10000));
                Log.i(TAG, friendlyName + " shows the pairing code " + pairingCode);
                for (ConnectableDeviceListener listener : listeners) {
                    Util.runOnUI(() -> listener.onPairingRequired(this, service, DeviceService.PairingType.PIN_CODE));
                }
                return;
            }
            connected = true;
        }
        notifyReady();
    }

    /** The code that the TV shows while it waits for pairing, or null. */
    public synchronized String getPairingCode() {
        return pairingCode;
    }

    public void sendPairingKey(String key) {
        synchronized (this) {
            if (pairingCode == null || !pairingCode.equals(key)) {
                ServiceCommandError error = new ServiceCommandError(401, "Wrong pairing code", key);
                for (ConnectableDeviceListener listener : listeners) {
                    Util.runOnUI(() -> listener.onConnectionFailed(this, error));
                }
                return;
            }
            pairingCode = null;
            paired = true;
            connected = true;
        }
        notifyReady();
    }

    private void notifyReady() {
        for (ConnectableDeviceListener listener : listeners) {
            Util.runOnUI(() -> listener.onDeviceReady(this));
        }
    }

    public void disconnect() {
        synchronized (this) {
            pairingCode = null;
            if (!connected) return;
            connected = false;
        }
        playStateListeners.clear();
        for (ConnectableDeviceListener listener : listeners) {
            Util.runOnUI(() -> listener.onDeviceDisconnected(this));
        }
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public <T> T getCapability(Class<T> controllerClass) {
        return controllerClass.isInstance(controls) ? controllerClass.cast(controls) : null;
    }

    /** The media last sent to the TV, or null. */
    public synchronized MediaInfo getMedia() {
        return media;
    }

    public synchronized MediaControl.PlayStateStatus getPlayState() {
        return playState;
    }

    public synchronized float getVolume() {
        return volume;
    }

    public synchronized long getPosition() {
        if (playState != MediaControl.PlayStateStatus.Playing) return positionMs;
        long position = positionMs + SystemClock.elapsedRealtime() - playingSince;
        if (durationMs > 0 && position >= durationMs) {
            positionMs = durationMs;
            setPlayState(MediaControl.PlayStateStatus.Finished);
            return durationMs;
        }
        return position;
    }

    // called with the lock held
    private void setPlayState(MediaControl.PlayStateStatus state) {
        if (state == MediaControl.PlayStateStatus.Playing) {
            playingSince = SystemClock.elapsedRealtime();
        }
        playState = state;
        for (MediaControl.PlayStateListener listener : playStateListeners) {
            Util.postSuccess(listener, state);
        }
    }

    /**
     * The length of an HLS playlist on this machine, as the TV reads it: the sum of its segments
     * (a master playlist's first variant is read); 0 for a live playlist, other media or hosts.
     */
    private static long readDuration(String url, int depth) {
        try {
            URL location = new URL(url);
            if (depth == 0 || !(LOCAL_TV_ADDRESS.equals(location.getHost()) || "localhost".equals(location.getHost()))) return 0;
            HttpURLConnection connection = (HttpURLConnection) location.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) lines.add(line.trim());
            } finally {
                connection.disconnect();
            }
            if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) return 0;
            double seconds = 0;
            boolean ended = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    for (int j = i + 1; j < lines.size(); j++) {
                        if (!lines.get(j).isEmpty() && !lines.get(j).startsWith("#")) {
                            return readDuration(new URL(location, lines.get(j)).toString(), depth - 1);
                        }
                    }
                } else if (line.startsWith("#EXTINF:")) {
                    int end = line.indexOf(',');
                    seconds += Double.parseDouble(line.substring(8, end < 0 ? line.length() : end));
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            return ended ? (long) (seconds * 1000) : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private boolean checkConnected(ResponseListener<?> listener) {
        if (isConnected()) return true;
        Util.postError(listener, new ServiceCommandError(503, "Not connected", null));
        return false;
    }

    /** The TV's media player, media control and volume control. */
    private final class TvControls implements MediaPlayer, MediaControl, VolumeControl {
        @Override
        public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
            if (!checkConnected(listener)) return;
            String mime = mediaInfo.getMimeType();
            if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                Util.postError(listener, new ServiceCommandError(415, "Unsupported media type", mime));
                return;
            }
            synchronized (ConnectableDevice.this) {
                media = mediaInfo;
                positionMs = 0;
                Log.i(TAG, friendlyName + " plays " + mediaInfo.getUrl());
                durationMs = 0;
                setPlayState(PlayStateStatus.Playing);
            }
            new Thread(() -> {
                long length = readDuration(mediaInfo.getUrl(), 2);
                synchronized (ConnectableDevice.this) {
                    if (media == mediaInfo) durationMs = length;
                }
            }, TAG).start();
            Util.postSuccess(listener, new MediaLaunchObject(this));
        }

        @Override
        public void play(ResponseListener<Object> listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                if (media != null && playState != PlayStateStatus.Playing) {
                    if (playState == PlayStateStatus.Finished) positionMs = 0;
                    setPlayState(PlayStateStatus.Playing);
                }
            }
            Util.postSuccess(listener, null);
        }

        @Override
        public void pause(ResponseListener<Object> listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                if (playState == PlayStateStatus.Playing) {
                    positionMs = ConnectableDevice.this.getPosition();
                    setPlayState(PlayStateStatus.Paused);
                }
            }
            Util.postSuccess(listener, null);
        }

        @Override
        public void stop(ResponseListener<Object> listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                positionMs = 0;
                setPlayState(PlayStateStatus.Idle);
            }
            Util.postSuccess(listener, null);
        }

        @Override
        public void seek(long position, ResponseListener<Object> listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                long target = Math.max(0, durationMs > 0 ? Math.min(position, durationMs) : position);
                positionMs = target;
                playingSince = SystemClock.elapsedRealtime();
            }
            Util.postSuccess(listener, null);
        }

        @Override
        public void getPosition(PositionListener listener) {
            if (!checkConnected(listener)) return;
            Util.postSuccess(listener, ConnectableDevice.this.getPosition());
        }

        @Override
        public void getDuration(DurationListener listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                Util.postSuccess(listener, durationMs);
            }
        }

        @Override
        public void subscribePlayState(PlayStateListener listener) {
            if (!checkConnected(listener)) return;
            playStateListeners.add(listener);
            Util.postSuccess(listener, getPlayState());
        }

        @Override
        public void getVolume(VolumeListener listener) {
            if (!checkConnected(listener)) return;
            Util.postSuccess(listener, ConnectableDevice.this.getVolume());
        }

        @Override
        public void setVolume(float newVolume, ResponseListener<Object> listener) {
            if (!checkConnected(listener)) return;
            synchronized (ConnectableDevice.this) {
                volume = Math.max(0f, Math.min(1f, newVolume));
            }
            Util.postSuccess(listener, null);
        }
    }
}
