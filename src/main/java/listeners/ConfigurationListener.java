package listeners;

/**
 * A component that is told of configuration events; ListenerRegistry keeps those registered.
 */
public interface ConfigurationListener {
}
