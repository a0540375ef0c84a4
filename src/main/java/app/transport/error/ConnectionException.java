package app.transport.error;

import org.apache.thrift.transport.TTransportException;

/**
 * A TTransportException whose errorType is handed unchanged to the superclass.
 */
public final class ConnectionException extends TTransportException {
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
