// Stand-in for the measurement runtime's settings list (measurement internals, not reachable
// through the served library's public API): the one double setting that is read here.
package core;

public final class Flags {
    public static final Flag DOUBLE_SETTING = new Flag("measurement.test.double_flag", -3.0);

    private Flags() {
    }
}
