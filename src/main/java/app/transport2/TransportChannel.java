/*
 * Managed transport that exposes separate server and client transports, a connection listener and
 * a current Route token. It opens transports from a TransportConfig and reads tokens and lines off
 * transports. parseToken, formatToken and createToken convert between token strings and Route
 * values.
 */
package app.transport2;

import org.apache.thrift.transport.TServerTransport;
import connection.ConnectionListener;
import device.Route;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface TransportChannel extends ManagedTransport {

	public TServerTransport getServer();

	public TServerTransport getClient();

	public void setListener(ConnectionListener listener);

	public Route getToken();

	public boolean isConnected();

	public TTransport createTransport(TransportConfig config)
			throws TTransportException;

	public TTransport connect(TransportConfig config)
			throws TTransportException;

	public String readToken(TServerTransport transport, boolean flag)
			throws TTransportException;

	public String readLine(TTransport transport)
			throws TTransportException;

	public Route parseToken(String token)
			throws TTransportException;

	String formatToken(Route routeName);

	Route createToken(String token, TTransport transport);
}
