package app.transport2;

import app.protocol.ProtocolException;

public final class WrappedException extends ProtocolException {
	/**
	 * Carries any Exception as a ProtocolException so it fits protocol-level throws clauses.
	 */
	public WrappedException(Exception e) {
		super(e);
	}
}
