package launch;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import contentapi.ContentApiServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (the manifest's launcher activity) against the content API
 * stand-in, then runs the steps given, printing after each one the text on screen and saving a
 * PNG under target/screenshots/.
 *
 *   mvn -q test -Dtest=LaunchApp [-Dextras=channel_id=1,video_id=5] [-Dsteps=tap:btn_more,wait:2000,back]
 *
 * Steps (comma-separated; a comma followed by a space stays in the step, as in a text to tap):
 * tap:ID_NAME_OR_TEXT (in a popup window, the dialog or the screen shown),
 * type:ID_NAME=TEXT (into a field of the screen or dialog shown), touch:ID_NAME (a finger's tap:
 * touch events), swipe:ID_NAME=left|right, wait:MILLIS, back, rotate:landscape|portrait,
 * message:key=value;key=value (a data message to the messaging service), token:TOKEN (a new push
 * token), notification (taps the last notification posted). -Dpermission=deny denies the
 * notification permission; -Dapi.base.url=URL uses a running content API instead of starting one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Runs the test outside Maven. The exit status is 0 only when the test passed, so a script can
     * check it.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ContentApiServer contentApi = null;
        // Starts a content API only when no URL was given. Port 0 takes a free port, and the
        // property is set so later reads of api.base.url see that server.
        if (System.getProperty("api.base.url") == null) {
            contentApi = ContentApiServer.start(0);
            System.setProperty("api.base.url", contentApi.baseUrl);
        }
        System.out.println("=== content API: " + System.getProperty("api.base.url") + " ===");
        try {
            Device device = new Device();
            // Any value but "deny", unset included, grants the permission.
            device.grantPermissions = !"deny".equals(System.getProperty("permission"));
            device.start(Device.pairs(System.getProperty("extras", ""), ","));
            int n = 0;
            device.show("launch", png(n, "launch"));
            device.settle();
            device.show("started", png(++n, "started"));
            String steps = System.getProperty("steps", "");
            // Splits only at a comma not followed by a space: "tap:OK, go,back" gives "tap:OK, go"
            // and "back". An empty property gives no steps rather than one empty step that would
            // fail as unknown.
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?! )")) {
                run(device, step.trim());
                device.show(step.trim(), png(++n, step.trim()));
            }
        } finally {
            // Stops and clears only what this run started, so a URL given with -Dapi.base.url is
            // left as it was.
            if (contentApi != null) {
                contentApi.stop();
                System.clearProperty("api.base.url");
            }
        }
    }

    private static void run(Device device, String step) throws Exception {
        // Only the first colon separates name and argument: "type:field=a:b" gives "type" and
        // "field=a:b".
        String argument = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
            case "tap": device.tap(argument); break;
            case "type":
                // Splits at the first '=', so the text may hold '='. A step without '=' throws
                // StringIndexOutOfBoundsException.
                device.type(argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
                break;
            case "touch": device.touch(argument); break;
            case "swipe":
                // Any direction but "left" swipes right.
                device.swipe(argument.substring(0, argument.indexOf('=')), "left".equals(argument.substring(argument.indexOf('=') + 1)));
                break;
            case "wait": device.waitFor(Long.parseLong(argument)); break;
            case "back": device.back(); break;
            // Any argument but "landscape" rotates to portrait.
            case "rotate": device.rotate("landscape".equals(argument)); break;
            case "message":
                messagingService(device).onMessageReceived(new RemoteMessage(Device.message(Device.pairs(argument, ";"))));
                // Settles the device before the screen is printed.
                device.settle();
                break;
            case "token": messagingService(device).onNewToken(argument); break;
            case "notification": device.tapNotification(); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The app's messaging service, found as the messaging library finds it: by its intent action. */
    private static FirebaseMessagingService messagingService(Device device) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(device.app.getPackageName());
        List<ResolveInfo> services = device.app.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) throw new AssertionError("no service for com.google.firebase.MESSAGING_EVENT in the manifest");
        // With several matching services, the first one is used.
        Class<? extends Service> serviceClass = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        return (FirebaseMessagingService) device.service(serviceClass);
    }

    private static File png(int n, String step) {
        // Runs of characters outside [A-Za-z0-9_=.-] become one '_': step 3 "tap:btn_more" is
        // saved as "03-tap_btn_more.png".
        return new File("target/screenshots", String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9_=.-]+", "_")));
    }
}
