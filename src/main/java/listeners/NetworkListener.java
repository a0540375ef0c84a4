package listeners;

/**
 * A component that is told of network events; ListenerRegistry keeps those registered.
 */
public interface NetworkListener {
}
