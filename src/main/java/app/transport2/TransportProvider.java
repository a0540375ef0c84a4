/*
 * Supplies, as an array, the ManagedTransport instances this provider contributes.
 */
package app.transport2;

public interface TransportProvider {
	public ManagedTransport[] getTransports();

}
