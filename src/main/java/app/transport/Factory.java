/*
 * Builds a Transport from the given CreationContext.
 */
package app.transport;

public interface Factory {

  Transport create(CreationContext creationContext);
}
