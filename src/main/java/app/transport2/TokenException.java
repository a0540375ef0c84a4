package app.transport2;

import app.protocol.ProtocolException;

/**
 * Thrown when checkToken yields a null result; the message is fixed.
 */
public final class TokenException extends ProtocolException {
	public TokenException() {
		super("checkToken returns null result");
	}
}
