/*
 * Finds a Transport by its name.
 */
package app.transport;

public interface Lookup {

  Transport getTransport(String name);
}
