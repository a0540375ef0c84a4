package devicelink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import device.AccessLevel;
import device.Device;
import device.Query;
import device.ServiceFlags;
import device.Target;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import services.ServiceDescription;
import services.WhisperlinkConfigParser;

/**
 * The second device of the two-device tests, run in a JVM of its own (PeerProcess starts it with
 * JUnitCore) under Robolectric, which is its Android: device "peer.uuid" with the services
 * test.echo, test.local (local only) and test.symmetric (requires symmetric discovery), and a
 * services XML declaring test.launched, which is started as an Android service when asked for.
 * It prints "PEER READY port" with its inet port, then answers commands read from stdin, one a
 * line, until stdin ends:
 * "device UUID" prints "PEER DEVICE UUID sid,sid..." for a device its registrar knows, or
 * "PEER DEVICE none". A service start that Android records prints "PEER STARTED class" and starts
 * that service, as Android would. It ends after 5 minutes at the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerDevice {
    /**
     * test.launched is only declared here, not served at start: it gets served once Android
     * records a start of its startService class.
     */
    static final String SERVICES_XML = "<whisperplay><services><service><sid>test.launched</sid>"
            + "<accessLevel>ALL</accessLevel><version>1</version><startService>devicelink.LaunchedEcho</startService>"
            + "</service></services></whisperplay>";

    @Test
    public void serve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkDevice device = new LinkDevice(System.getProperty("peer.uuid"));
        device.serve(new LinkDevice.EchoService("test.echo", AccessLevel.ALL.getValue(), 0));
        device.serve(new LinkDevice.EchoService("test.local", AccessLevel.LOCAL.getValue(), 0));
        device.serve(new LinkDevice.EchoService("test.symmetric", AccessLevel.ALL.getValue(), ServiceFlags.BIT_8.getValue()));
        WhisperlinkConfigParser parser = new WhisperlinkConfigParser(app, null);
        // A real pull parser wrapped to look like a compiled resource parser, which is what the
        // config parser takes.
        parser.parse(compiledXml(SERVICES_XML), LinkDevice.APP);
        List<ServiceDescription> declared = new ArrayList<>();
        for (Object service : parser.services) {
            declared.add((ServiceDescription) service);
            // Keyed by service id, so a second declaration with the same id would replace the
            // first.
            device.registrar.xmlServices.put(((ServiceDescription) service).getId(), (ServiceDescription) service);
        }

        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        AtomicBoolean ended = new AtomicBoolean();
        // Stdin is read on its own thread so that the main loop keeps looking for started services
        // while no command arrives.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line);
                }
            } catch (Exception e) {
                // stdin is gone
            }
            // Set only after every line has been queued, so the loop still drains the commands
            // that came before stdin ended.
            ended.set(true);
        }, "peer-stdin");
        // A daemon, so a reader blocked on stdin never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Printed only after the fixed services are served, so the parent never talks to a
        // half-set-up device.
        say("READY " + device.port());
        long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(5);
        try {
            // Ends when stdin has ended and every command is handled, or after 5 minutes,
            // whichever comes first.
            while ((!ended.get() || !commands.isEmpty()) && System.nanoTime() < end) {
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null) {
                    // Printed for every recorded start, even one whose class matches no declared
                    // service.
                    say("STARTED " + started.getComponent().getClassName());
                    for (ServiceDescription service : declared) {
                        if (started.getComponent().getClassName().equals(service.startService)) {
                            device.serve(new LinkDevice.EchoService(service.getDescription()));
                        }
                    }
                }
                // The 50 ms wait bounds how long a started service waits to be noticed while no
                // command comes.
                String command = commands.poll(50, TimeUnit.MILLISECONDS);
                // Other lines are ignored; substring(7) drops "device ".
                if (command != null && command.startsWith("device ")) {
                    say("DEVICE " + describe(device, command.substring(7)));
                }
            }
        } finally {
            // Stops the device on the timeout and on a failure too, so the port is freed.
            device.stop();
        }
    }

    private static String describe(LinkDevice device, String uuid) throws Exception {
        for (Object known : device.registrar.getKnownDevices(new Query())) {
            if (uuid.equals(((Device) known).uuid)) {
                // A TreeSet sorts and removes duplicates, so the reply for the same services is
                // always the same string.
                TreeSet<String> sids = new TreeSet<>();
                for (Target service : device.registrar.listTargets((Device) known)) {
                    sids.add(service.sid);
                }
                return uuid + " " + String.join(",", sids);
            }
        }
        return "none";
    }

    private static void say(String line) {
        System.out.println("PEER " + line);
        // Flushed at once: the parent waits for each line, and stdout through a pipe may otherwise
        // hold it.
        System.out.flush();
    }

    /**
     * The XML as a resource parser, as Android gives one for a compiled XML resource: its first
     * next() reports the start of the document.
     */
    static XmlResourceParser compiledXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        AtomicBoolean begun = new AtomicBoolean();
        return (XmlResourceParser) Proxy.newProxyInstance(PeerDevice.class.getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> {
                    // The first next() reports START_DOCUMENT; every later call goes to the real
                    // parser, which starts from the first tag.
                    if (method.getName().equals("next") && !begun.getAndSet(true)) {
                        return XmlPullParser.START_DOCUMENT;
                    }
                    // close() is answered here: XmlPullParser has no close(), so invoking it on
                    // the delegate would fail.
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    return method.invoke(parser, args);
                });
    }
}
