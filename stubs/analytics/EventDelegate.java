// Stand-in for the Firebase measurement runtime's event entry point as its proxy holds it
// (measurement internals, not reachable through the served library's public API).
package analytics;

public interface EventDelegate {
}
