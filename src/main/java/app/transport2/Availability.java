/*
 * An availability check, plus an empty nested class that serves as a marker type.
 */
package app.transport2;

public interface Availability {
    boolean isAvailable();

    public static final class Empty {
    }
}
