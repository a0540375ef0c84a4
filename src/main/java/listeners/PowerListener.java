package listeners;

/**
 * A component that is told of power events; ListenerRegistry keeps those registered.
 */
public interface PowerListener {
}
