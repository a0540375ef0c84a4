/*
 * A named transport that can be switched on or off, with start/stop hooks and options, ordered
 * through Comparable.
 */
package app.transport2;

public interface ManagedTransport
        extends Comparable<ManagedTransport> {
    String getName();

    boolean isEnabled();

    void start();

    void stop();

    TransportOptions getOptions();
}
