package registrar;

/**
 * An explorer: a way of discovering devices (such as mDNS), named by its explorer type and the
 * address family of the routes it finds.
 */
public interface DeviceService {
    String getExplorerType();

    String getAddressFamily();
}
