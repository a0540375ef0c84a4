/*
 * TTransportException with a fixed retry message that keeps the ConnectionException in its own
 * public cause field. The superclass is given no cause.
 */
package app.transport.error;

import org.apache.thrift.transport.TTransportException;

public final class RetryableException extends TTransportException {
	private static final long serialVersionUID = -8157193447924764523L;

	public final Exception cause;

	public RetryableException(ConnectionException cause) {
		super("Connection retry is possible");
		this.cause = cause;
	}
}
