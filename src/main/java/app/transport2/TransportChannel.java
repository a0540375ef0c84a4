package app.transport2;

import androidx.activity.result.c_2;
import connection.ConnectionListener;
import device.Route;
import transport.Transport;
import transport.TransportException;

/**
 * A managed transport that also connects and handles tokens. parseToken and formatToken convert a
 * token between its String form and a Route.
 */
public interface TransportChannel extends ManagedTransport {

	public c_2 getServer();

	public c_2 getClient();

	public void setListener(ConnectionListener listener);

	public Route getToken();

	public boolean isConnected();

	public Transport createTransport(TransportConfig config)
			throws TransportException;

	public Transport connect(TransportConfig config)
			throws TransportException;

	public String readToken(c_2 transport, boolean flag)
			throws TransportException;

	public String readLine(Transport transport)
			throws TransportException;

	public Route parseToken(String token)
			throws TransportException;

	String formatToken(Route routeName);

	Route createToken(String token, Transport transport);
}
