package connection;

import device.Device;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Helpers of the device-link layer.
 */
public final class ConnectionUtil {

    /** This device, as the host of the layer describes it. */
    public static volatile Device localDevice;

    /** Service ids of the layer's own services, which are not offered to other devices. */
    public static final Set<String> reservedServiceIds = new CopyOnWriteArraySet<String>();

    public static boolean isLocal(Device device) {
        Device local = localDevice;
        return device != null && local != null && local.uuid != null && local.uuid.equals(device.uuid);
    }

    public static boolean isReserved(String sid) {
        return reservedServiceIds.contains(sid);
    }

    public static String describe(Device device) {
        return device == null ? "null" : device.friendlyName + " (" + device.uuid + ")";
    }

    /** Trims a value read from outside; a value that changes is logged under tag. */
    public static String sanitize(String value, String tag) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (!trimmed.equals(value)) {
            Log2.debug(tag, "Trimmed whitespace around " + trimmed, null);
        }
        return trimmed;
    }
}
