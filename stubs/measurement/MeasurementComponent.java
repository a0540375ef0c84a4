// Stand-in for the owner that a Firebase measurement component is given (measurement internals,
// not reachable through the served library's public API); the owner is the measurement context.
package measurement;

public interface MeasurementComponent {
}
