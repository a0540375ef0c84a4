package connection;

/**
 * Listener a TransportChannel is given for its connections.
 */
public interface ConnectionListener {
}
