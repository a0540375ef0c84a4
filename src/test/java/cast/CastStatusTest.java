/*
 * Checks how the device controller turns device and application status updates into listener
 * calls. The first device update and the first application status report every field. Later
 * updates report only the fields that changed. The main looper is idled before each check so that
 * any posted calls have run.
 */
package cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import castapi.DeviceInfo;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastStatusTest {

    /** The first device and application status reach the listener in full; later ones only with what changed (a tiny volume change does not count). */
    @Test
    public void statusUpdatesReachTheListener() {
        List<String> heard = new ArrayList<>();
        DeviceController controller = new DeviceController(new Cast.Listener() {
            @Override
            public void onApplicationMetadataChanged(ApplicationMetadata metadata) {
                heard.add("metadata " + metadata.name);
            }

            @Override
            public void onVolumeChanged() {
                heard.add("volume");
            }

            @Override
            public void onActiveInputStateChanged(int state) {
                heard.add("input " + state);
            }

            @Override
            public void onStandbyStateChanged(int state) {
                heard.add("standby " + state);
            }

            @Override
            public void onApplicationStatusChanged() {
                heard.add("app status");
            }
        });
        ApplicationMetadata player = new ApplicationMetadata("CC1AD845", "Default Media Receiver");
        controller.onDeviceStatus(new DeviceStatusUpdate(0.5, false, 1, 0, player, new DeviceInfo(5), 0.05));
        controller.onApplicationStatus(new StringHolder("Ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("metadata Default Media Receiver", "volume", "input 1", "standby 0", "app status"), heard);

        heard.clear();
        // The volume differs by 1e-8, too little to count as a change, so there is no volume call.
        // Only standby going from 0 to 1 is reported, and the unchanged Ready status is not.
        controller.onDeviceStatus(new DeviceStatusUpdate(0.50000001, false, 1, 1, player, new DeviceInfo(5), 0.05));
        controller.onApplicationStatus(new StringHolder("Ready"));
        // A NaN volume with muted set still produces one volume call. The stored volume stays 0.5
        // while muted becomes true.
        controller.onDeviceStatus(new DeviceStatusUpdate(Double.NaN, true, 1, 1, player, new DeviceInfo(5), 0.05));
        controller.onApplicationStatus(new StringHolder("Playing"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("standby 1", "volume", "app status"), heard);
        assertEquals(0.5, controller.volume, 0.0);
        assertEquals(true, controller.muted);
        assertEquals("Playing", controller.applicationStatus);
    }
}
