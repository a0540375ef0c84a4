package listeners;

/**
 * A component that is told of shutdown events; ListenerRegistry keeps those registered.
 */
public interface ShutdownListener {
}
