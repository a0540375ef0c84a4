package app.transport.error;

import transport.TransportException;

/**
 * A TransportException whose errorType is handed unchanged to the superclass.
 */
public final class ConnectionException extends TransportException {
	public ConnectionException(int errorType) {
		super(errorType);
	}

	public ConnectionException(int errorType, String message) {
		super(errorType, message);
	}

	public ConnectionException(int errorType, Throwable cause) {
		super(errorType, cause);
	}
}
