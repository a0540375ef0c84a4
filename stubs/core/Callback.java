// Stand-in for the remote service interface that the measurement runtime's client connects to
// (measurement internals, not reachable through the served library's public API).
package core;

public interface Callback {
}
