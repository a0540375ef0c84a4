package app.transport2;

import org.apache.thrift.TException;

public final class WrappedException extends TException {
	/**
	 * Carries any Exception as a TException so it fits protocol-level throws clauses.
	 */
	public WrappedException(Exception e) {
		super(e);
	}
}
