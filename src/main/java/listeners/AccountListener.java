package listeners;

/**
 * A component that is told of account events; ListenerRegistry keeps those registered.
 */
public interface AccountListener {
}
