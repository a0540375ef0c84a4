/*
 * Immutable connection settings, copied field by field from a mutable Builder at construction, so
 * later edits to the Builder do not affect an instance.
 */
package app.transport2;

import device.Route;

public final class TransportConfig {
	public static final class Builder {
		public Route endpoint;

		public int timeout;

		public int retries;
	}

	public final Route endpoint;

	public final int timeout;

	public final int retries;

	public TransportConfig(Builder b) {
		this.endpoint = b.endpoint;
		this.timeout = b.timeout;
		this.retries = b.retries;
	}
}
