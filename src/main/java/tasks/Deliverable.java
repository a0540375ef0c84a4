/*
 * Callback that Action runs for each monitor deliverable before URI callbacks.
 */
package tasks;

public interface Deliverable {
    void deliver();
}
