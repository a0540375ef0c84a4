package devicelink;

import device.Device;
import device.Route;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The second device (PeerDevice) in a child JVM on this test class path; close() ends it (stdin
 * closed, then killed if it has not ended within 10 s).
 */
final class PeerProcess implements AutoCloseable {
    final String uuid;
    final Process process;
    final PrintWriter commands;
    final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    final int port;

    PeerProcess(String uuid) throws Exception {
        this.uuid = uuid;
        List<String> command = new ArrayList<>();
        // The same java as this JVM, so the child runs on the same runtime.
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dpeer.uuid=" + uuid);
        // The robolectric.* properties are passed on so that Robolectric in the child is set up as
        // in this JVM.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("robolectric")) {
                command.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        command.add("org.junit.runner.JUnitCore");
        command.add(PeerDevice.class.getName());
        // Stderr goes straight to this test's output; stdout is kept for the PEER lines.
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Autoflush, so each command reaches the child as soon as it is printed.
        commands = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    // JUnitCore's progress dot can precede a line on the same line
                    int at = line.indexOf("PEER ");
                    if (at >= 0) {
                        // Queued without "PEER "; every other line is echoed with the uuid, so
                        // output of the two devices can be told apart.
                        lines.add(line.substring(at + 5));
                    } else {
                        System.out.println("[" + uuid + "] " + line);
                    }
                }
            } catch (Exception e) {
                // the peer ended
            }
        }, "peer-" + uuid);
        reader.setDaemon(true);
        reader.start();
        try {
            // 120 s, as the child has to start a JVM and Robolectric first; substring(6) drops
            // "READY ".
            port = Integer.parseInt(next("READY ", 120).substring(6));
        } catch (Exception e) {
            // Without READY (or with a port that is not a number) the child is ended, so no
            // process is left running.
            close();
            throw e;
        }
    }

    /** The next line of the peer that starts with prefix, waiting at most seconds. */
    String next(String prefix, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        // The time left is recomputed on each poll, so lines that do not match do not stretch the
        // wait; they are dropped. Once time is up, the poll returns null at once.
        for (String line; (line = lines.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("Peer " + uuid + " said no " + prefix.trim() + " within " + seconds + " s");
    }

    /** What the peer's registrar knows of device uuid: "uuid sid,sid..." or "none". */
    String device(String uuid) throws InterruptedException {
        commands.println("device " + uuid);
        // substring(7) drops "DEVICE ".
        return next("DEVICE ", 10).substring(7);
    }

    /** The peer as this device knows it by hand: its uuid and its inet route. */
    Device device() {
        Device device = new Device();
        device.uuid = uuid;
        Route route = new Route();
        // A loopback route built by hand, so the test reaches the peer without discovery.
        route.ipv4 = "127.0.0.1";
        route.setPort(port);
        device.routes = new HashMap<String, Route>();
        device.routes.put("inet", route);
        return device;
    }

    @Override
    public void close() throws InterruptedException {
        // Closing stdin ends the peer's command loop; a kill follows only if it has not ended 10 s
        // later.
        commands.close();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }
}
