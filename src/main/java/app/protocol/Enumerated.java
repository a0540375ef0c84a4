package app.protocol;

/**
 * Lets enum-like types expose a fixed integer value.
 */
public interface Enumerated {
    int getValue();
}
