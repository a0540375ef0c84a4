// Stand-in for the owner that the Firebase measurement property handler is given (measurement
// internals, not reachable through the served library's public API); the owner is the core.
package analytics;

public interface PropertyStore {
}
