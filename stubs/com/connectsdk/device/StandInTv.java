// Stand-in for the TV that Connect SDK talks to (a device, not a library): a small HTTP server on
// this machine (127.0.0.1). It asks for a pairing code (it "shows" the code in the log and through
// getPairingCode(); the system property tv.pairing.code sets it, else it is random), keeps the
// media it was sent, its play state, volume, and a position that advances while it plays; the
// length of an HLS playlist served on this machine is read from it.
// ConnectableDevice is its client. Commands: /pair (code=...), /play (url, mime), /pause, /resume,
// /stop, /seek (ms), /volume (level), /status; each answers the status as "key=value" lines.
package com.connectsdk.device;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public final class StandInTv {
    private static final String TAG = "StandInTv";
    private static StandInTv instance;

    private final String name;
    private final HttpServer server;
    private final Random random = new Random();
    private final Set<String> pairedTokens = new HashSet<>();
    private String pairingCode;
    private String mediaUrl;
    private String state = "Idle";
    private long positionMs;
    private long playingSince;
    private long durationMs;
    private float volume = 0.5f;

    private StandInTv(String name) throws IOException {
        this.name = name;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Switches on the TV of this machine (once) and gives its port. */
    public static synchronized int start() throws IOException {
        if (instance == null) {
            instance = new StandInTv("Stand-in TV");
        }
        return instance.server.getAddress().getPort();
    }

    public static synchronized StandInTv getInstance() {
        return instance;
    }

    public synchronized String getPairingCode() {
        return pairingCode;
    }

    public synchronized String getMediaUrl() {
        return mediaUrl;
    }

    public synchronized String getPlayState() {
        return state;
    }

    public synchronized long getPosition() {
        if (!"Playing".equals(state)) return positionMs;
        long position = positionMs + SystemClock.elapsedRealtime() - playingSince;
        if (durationMs > 0 && position >= durationMs) {
            positionMs = durationMs;
            state = "Finished";
            return durationMs;
        }
        return position;
    }

    private void setState(String newState) {
        if ("Playing".equals(newState)) playingSince = SystemClock.elapsedRealtime();
        state = newState;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Uri request = Uri.parse(exchange.getRequestURI().toString());
        String command = request.getPath();
        int code = 200;
        String body;
        synchronized (this) {
            if ("/pair".equals(command)) {
                String key = request.getQueryParameter("code");
                if (key == null) {
                    // the setting tv.pairing.code gives the code it shows; a random one without it
                    pairingCode = System.getProperty("tv.pairing.code", String.format(Locale.US, "%04d", random.nextInt(10000)));
                    Log.i(TAG, name + " shows the pairing code " + pairingCode);
                    code = 202;
                } else if (key.equals(pairingCode)) {
                    pairingCode = null;
                    String token = Long.toHexString(random.nextLong());
                    pairedTokens.add(token);
                    exchange.getResponseHeaders().add("X-Token", token);
                } else {
                    code = 401;
                }
            } else if (!"/status".equals(command) && !pairedTokens.contains(request.getQueryParameter("token"))) {
                code = 401;
            } else if ("/play".equals(command)) {
                mediaUrl = request.getQueryParameter("url");
                String mime = String.valueOf(request.getQueryParameter("mime"));
                if (!mime.startsWith("video/") && !mime.startsWith("audio/")) {
                    code = 415;
                } else {
                    Log.i(TAG, name + " plays " + mediaUrl);
                    positionMs = 0;
                    durationMs = 0;
                    setState("Playing");
                    String url = mediaUrl;
                    new Thread(() -> {
                        long length = readDuration(url, 2);
                        synchronized (StandInTv.this) {
                            if (url.equals(mediaUrl)) durationMs = length;
                        }
                    }, TAG).start();
                }
            } else if ("/pause".equals(command)) {
                if ("Playing".equals(state)) {
                    positionMs = getPosition();
                    setState("Paused");
                }
            } else if ("/resume".equals(command)) {
                if (mediaUrl != null && !"Playing".equals(state)) {
                    if ("Finished".equals(state)) positionMs = 0;
                    setState("Playing");
                }
            } else if ("/stop".equals(command)) {
                positionMs = 0;
                setState("Idle");
            } else if ("/seek".equals(command)) {
                long target = Math.max(0, Long.parseLong(request.getQueryParameter("ms")));
                positionMs = durationMs > 0 ? Math.min(target, durationMs) : target;
                playingSince = SystemClock.elapsedRealtime();
            } else if ("/volume".equals(command)) {
                volume = Math.max(0f, Math.min(1f, Float.parseFloat(request.getQueryParameter("level"))));
            }
            body = "name=" + name + "\nstate=" + state + "\nposition=" + getPosition() + "\nduration=" + durationMs
                    + "\nvolume=" + volume + "\nurl=" + (mediaUrl == null ? "" : mediaUrl) + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The length of an HLS playlist on this machine: the sum of its segments (a master playlist's
     * first variant is read); 0 for a live playlist, other media or other hosts.
     */
    private static long readDuration(String url, int depth) {
        try {
            URL location = new URL(url);
            if (depth == 0 || !("127.0.0.1".equals(location.getHost()) || "localhost".equals(location.getHost()))) return 0;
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
}
