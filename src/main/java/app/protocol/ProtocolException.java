package app.protocol;

import app.errors.BaseException;

/**
 * Base exception for protocol errors, with constructors taking nothing, a message, a message with
 * a cause, or a cause alone.
 */
public class ProtocolException extends BaseException {

    private static final long serialVersionUID = 1;

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Exception cause) {
        super(message, cause);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }

}
