package listeners;

/**
 * A component that is told of discovery events; ListenerRegistry keeps those registered.
 */
public interface DiscoveryListener {
}
