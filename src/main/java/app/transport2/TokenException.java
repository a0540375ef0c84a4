/*
 * Fixed-message TException for a null result from checkToken.
 */
package app.transport2;

import org.apache.thrift.TException;

public final class TokenException extends TException {
	public TokenException() {
		super("checkToken returns null result");
	}
}
