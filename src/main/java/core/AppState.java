package core;

import device.Device;
import device.ExtraInfo;
import device.ExtraProps;
import device.Route;

import java.util.HashMap;

/**
 * Route helpers for device records.
 */
public final class AppState {

    public static boolean sameRoute(Route route1, Route route2) {
        // route1 must not be null.
        return route1.equals(route2);
    }

    /**
     * Copies info's route on channel type into target. Returns true when target's route changed;
     * info without that route leaves target unchanged.
     */
    public static boolean updateRoutes(Device target, Device info, String type) {
        // Only the route on channel type is touched; target's routes on other channels stay as
        // they are.
        Route route = info.routes == null ? null : info.routes.get(type);
        if (route == null) {
            return false;
        }
        Route current = target.routes == null ? null : target.routes.get(type);
        if (current != null && sameRoute(current, route)) {
            return false;
        }
        if (target.routes == null) {
            target.routes = new HashMap<String, Route>();
        }
        // Stores a new Route built from info's rather than info's own instance.
        target.routes.put(type, new Route(route));
        return true;
    }

    /** Keeps the address that device advertises (TXT "ad") among its capabilities; none, none kept. */
    public static void setAddress(Device device, String address) {
        // Null or empty leaves the device untouched.
        if (address == null || address.isEmpty()) {
            return;
        }
        // Missing containers are created one level at a time, and an existing "ad" entry is
        // replaced.
        if (device.exInfo == null) {
            device.exInfo = new ExtraInfo();
        }
        if (device.exInfo.capabilities == null) {
            device.exInfo.capabilities = new ExtraProps();
        }
        if (device.exInfo.capabilities.map == null) {
            device.exInfo.capabilities.map = new HashMap();
        }
        device.exInfo.capabilities.map.put("ad", address);
    }
}
