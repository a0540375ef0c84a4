/*
 * Opens outgoing TCP connections to a route's ipv4 address and port, and binds one server socket
 * on demand at the channel's own address. Routes are passed around as "address:port" text tokens:
 * formatToken writes them, parseToken and createToken read them back, and getToken and readToken
 * describe the listening socket this way. The server socket is the only mutable state shared
 * between calls. getServer, stop and getToken lock the instance while they touch it.
 * createTransport returns an unopened InetSocket; connect opens it, so a failed connect reports an
 * errno-style name.
 */
package app.transport2;

import connection.ConnectionListener;
import device.Route;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

/**
 * The "inet" external channel over TCP: connections go to a route's address and port. Its server
 * listens on the port it was made with (0 takes a free one) at the given address.
 */
public final class TcpTransportChannel implements TransportChannel {
    public final String address;
    public final int port;
    public ConnectionListener listener;
    public TransportOptions options;
    /**
     * Bound lazily by getServer and cleared by stop; null means nothing is listening.
     */
    private TServerSocket server;

    public TcpTransportChannel(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public String getName() {
        return "inet";
    }

    public boolean isEnabled() {
        return true;
    }

    public void start() {
    }

    public synchronized void stop() {
        if (server != null) {
            server.close();
            // Clearing the field makes the next getServer bind a new socket and makes getToken
            // return null until then.
            server = null;
        }
    }

    public TransportOptions getOptions() {
        if (this.options == null) {
            // Created on first use so callers never get null options.
            this.options = new TransportOptions();
        }
        return this.options;
    }

    public int compareTo(ManagedTransport other) {
        // Orders by ascending priority: a channel of priority 1 against one of 3 gives -2 and
        // sorts first.
        return getOptions().getPriority() - other.getOptions().getPriority();
    }

    public synchronized TServerTransport getServer() {
        // A socket closed somewhere other than stop is replaced as well; with port 0 each new bind
        // may get a different free port.
        if (server == null || server.getServerSocket().isClosed()) {
            try {
                server = new TServerSocket(new InetSocketAddress(address, port));
            } catch (TTransportException e) {
                // A bind failure is reported as null rather than thrown, so callers must check the
                // result.
                return null;
            }
        }
        return server;
    }

    /** Direct connections are not offered on this channel. */
    public TServerTransport getClient() {
        return null;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** The route of this channel's server; null before it listens. */
    public synchronized Route getToken() {
        if (server == null) {
            return null;
        }
        Route route = new Route();
        route.ipv4 = address;
        // The actual bound port is read from the socket, because the port field may be 0.
        route.setPort(server.getServerSocket().getLocalPort());
        return route;
    }

    public boolean isConnected() {
        return true;
    }

    public TTransport createTransport(TransportConfig config) throws TTransportException {
        Route endpoint = config.endpoint;
        // Without an endpoint address there is nothing to dial, so this fails as NOT_OPEN before
        // any socket exists.
        if (endpoint == null || endpoint.ipv4 == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No address to connect to");
        }
        // Returned unopened; connect, or the caller, must call open.
        return new InetSocket(endpoint.ipv4, endpoint.port, config.timeout);
    }

    /**
     * A TCP connection whose failed connect names the error as the platform's sockets do
     * (ECONNREFUSED, ETIMEDOUT, EHOSTUNREACH), which is what the layer's callers look for.
     */
    static final class InetSocket extends TSocket {
        InetSocket(String host, int port, int timeout) {
            super(host, port, timeout);
        }

        @Override
        public void open() throws TTransportException {
            try {
                super.open();
            } catch (TTransportException e) {
                // The socket error that Thrift wrapped when the connect failed.
                Throwable cause = e.getCause();
                String errno = cause instanceof ConnectException ? "ECONNREFUSED"
                        : cause instanceof SocketTimeoutException ? "ETIMEDOUT"
                        : cause instanceof NoRouteToHostException ? "EHOSTUNREACH" : null;
                if (errno == null) {
                    // Any other failure is rethrown unchanged.
                    throw e;
                }
                // Keeps the original type and cause; for example a refused connect reads "connect
                // failed: ECONNREFUSED (Connection refused)".
                throw new TTransportException(e.getType(), "connect failed: " + errno + " (" + cause.getMessage() + ")", cause);
            }
        }
    }

    public TTransport connect(TransportConfig config) throws TTransportException {
        TTransport transport = createTransport(config);
        // If open throws, no transport is returned.
        transport.open();
        return transport;
    }

    public String readToken(TServerTransport transport, boolean direct) throws TTransportException {
        // Only a TServerSocket has a local port to describe.
        if (!(transport instanceof TServerSocket)) {
            throw new TTransportException("No address on " + transport);
        }
        Route route = new Route();
        route.ipv4 = address;
        // Combines the channel's own address with the port of the given socket, not of the field.
        route.setPort(((TServerSocket) transport).getServerSocket().getLocalPort());
        return formatToken(route);
    }

    /** One line of text, without its line end. */
    public String readLine(TTransport transport) throws TTransportException {
        StringBuilder line = new StringBuilder();
        byte[] one = new byte[1];
        // Reads one byte at a time and stops after a '\n', which is consumed but not returned;
        // each byte becomes one char.
        while (transport.readAll(one, 0, 1) == 1 && one[0] != '\n') {
            // A '\r' anywhere in the line is dropped, so "ok\r\n" yields "ok".
            if (one[0] != '\r') {
                line.append((char) one[0]);
            }
        }
        return line.toString();
    }

    /** "address:port". */
    public Route parseToken(String token) throws TTransportException {
        int colon = token == null ? -1 : token.lastIndexOf(':');
        if (colon <= 0) {
            throw new TTransportException("Bad route token: " + token);
        }
        Route route = new Route();
        route.ipv4 = token.substring(0, colon);
        try {
            // A missing or non-numeric port, as in "host:" or "host:x", fails as a bad token.
            route.setPort(Integer.parseInt(token.substring(colon + 1)));
        } catch (NumberFormatException e) {
            throw new TTransportException("Bad route token: " + token);
        }
        return route;
    }

    public String formatToken(Route route) {
        // Produces the form parseToken reads.
        return route.ipv4 + ":" + route.port;
    }

    public Route createToken(String token, TTransport transport) {
        try {
            // A token that cannot be parsed yields null; the transport is not used.
            return parseToken(token);
        } catch (TTransportException e) {
            return null;
        }
    }
}
