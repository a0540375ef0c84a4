package app.transport.error;

/**
 * Wraps a ConnectionException to signal that the failed connection may be retried.
 */
public final class RetryableException extends Exception {
	private static final long serialVersionUID = -8157193447924764523L;

	public final Exception cause;

	public RetryableException(ConnectionException cause) {
		super("Connection retry is possible");
		this.cause = cause;
	}
}
