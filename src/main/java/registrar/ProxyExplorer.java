package registrar;

/**
 * An explorer that finds devices through another device (a proxy) rather than on its own; the
 * services exchanged over its address family are handed to the discovery records with it.
 */
public interface ProxyExplorer extends DeviceService {
}
