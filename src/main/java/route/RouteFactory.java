package route;

import device.Route;

/**
 * Routes made from an address that discovery found.
 */
public final class RouteFactory {

    /**
     * Only the IPv4 address is set; every other route field keeps its default.
     */
    public static Route createRoute(String ipv4) {
        Route route = new Route();
        route.ipv4 = ipv4;
        return route;
    }
}
