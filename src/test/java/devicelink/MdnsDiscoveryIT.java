package devicelink;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * Two devices find each other over mDNS, and one loses the other: devices A and B of the layer,
 * each started by launch.LaunchLink in a JVM of its own. A finds B and its services, calls B's
 * DeviceManager through B's router; B is stopped; A's next call fails, verification fails, and A
 * loses B. Runs only inside a network namespace of its own whose one interface is lo (.ci/run starts
 * it so, under unshare -n), so that no mDNS leaves the machine; not part of the plain test run.
 */
public class MdnsDiscoveryIT {

    @Test(timeout = 240000)
    public void twoDevicesFindEachOtherAndOneLosesTheOther() throws Exception {
        // Any interface that is not loopback fails the test, so mDNS cannot leave the machine.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            assertTrue("not in a network namespace of its own: " + networkInterface.getName(), networkInterface.isLoopback());
        }
        // Only A calls; B is started first and only announces itself and listens.
        Process b = start("B", false);
        Process a = start("A", true);
        List<String> aLines = new ArrayList<>();
        List<String> bLines = new ArrayList<>();
        // B's output is drained on a thread of its own so that its pipe cannot fill and block B; A
        // is read here.
        Thread bReader = read(b, bLines);
        try (BufferedReader out = new BufferedReader(new InputStreamReader(a.getInputStream()))) {
            for (String line; (line = out.readLine()) != null;) {
                aLines.add(line);
                if (line.startsWith("[A] called amzn.dmgr.getFullDeviceInfo on Device B")) {
                    // B stops once it has found A too
                    for (int i = 0; i < 600 && !contains(bLines, "[B] found Device A ("); i++) {
                        Thread.sleep(100);
                    }
                    // Stopping B makes A's next call fail, which leads to A losing B.
                    b.destroy();
                }
                if (line.startsWith("[A] lost Device B")) {
                    break;
                }
            }
        } finally {
            // Runs on break and on failure alike, so neither JVM outlives the test.
            b.destroy();
            a.destroy();
            a.waitFor(20, TimeUnit.SECONDS);
            b.waitFor(20, TimeUnit.SECONDS);
            bReader.join(5000);
        }
        String shown = String.join("\n", aLines) + "\n" + String.join("\n", bLines);
        assertTrue(shown, contains(aLines, "[A] found Device B (") && contains(aLines, "through mdns: service amzn.dmgr"));
        assertTrue(shown, contains(bLines, "[B] found Device A ("));
        assertTrue(shown, contains(aLines, "[A] called amzn.dmgr.getFullDeviceInfo on Device B through its router: Device B"));
        assertTrue(shown, contains(aLines, "[A] lost Device B"));
    }

    private static Process start(String name, boolean call) throws Exception {
        // Under surefire the test class path is in its own property; otherwise the JVM's own is
        // used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Drobolectric.usePreinstrumentedJars=false");
        command.add("-Dlink.name=" + name);
        command.add("-Dlink.call=" + call);
        command.add("-Dlink.seconds=180");
        command.add("-cp");
        command.add(classPath);
        command.add("launch.LaunchLink");
        // stderr is discarded; only stdout lines are checked.
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    }

    private static Thread read(Process process, List<String> lines) {
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null;) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.start();
        return reader;
    }

    private static boolean contains(List<String> lines, String start) {
        // Locked, because the reader thread adds lines meanwhile.
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith(start) || line.contains(start)) {
                    return true;
                }
            }
        }
        return false;
    }
}
