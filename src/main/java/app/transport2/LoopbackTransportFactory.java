package app.transport2;

import connection.Log2;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "memory" internal channel: each service listens on its own TCP port on 127.0.0.1, found by
 * its sid. A service whose server socket was closed gets a new one on its next getChannel.
 */
public final class LoopbackTransportFactory implements TransportFactory {
    /**
     * One listening socket per sid. Concurrent, so openTransport can read it without the lock that
     * getChannel holds.
     */
    public final ConcurrentHashMap<String, TServerSocket> servers = new ConcurrentHashMap<String, TServerSocket>();
    public TransportOptions options;

    public String getName() {
        return "memory";
    }

    public boolean isEnabled() {
        return true;
    }

    public void start() {
    }

    /** Closes every service's server socket. */
    public void stop() {
        for (TServerSocket server : servers.values()) {
            server.close();
        }
        // Cleared after closing, so the next getChannel makes a fresh socket.
        servers.clear();
    }

    public TransportOptions getOptions() {
        if (this.options == null) {
            this.options = new TransportOptions();
            // Priority 2, set once on first use.
            this.options.values.put(TransportOptions.Option.PRIORITY, Integer.valueOf(2));
        }
        return this.options;
    }

    public int compareTo(ManagedTransport other) {
        // Lower priority sorts first: 2 against 3 gives -1.
        return getOptions().getPriority() - other.getOptions().getPriority();
    }

    /** A connection to the service's port; null when the service does not listen here. */
    public TTransport openTransport(int version, String sid) {
        TServerSocket server = servers.get(sid);
        // Null, rather than a socket to a port where nothing listens.
        if (server == null || server.getServerSocket() == null || server.getServerSocket().isClosed()) {
            return null;
        }
        return new TSocket("127.0.0.1", server.getServerSocket().getLocalPort());
    }

    /**
     * There is no secure form here; the plain connection is returned.
     */
    public TTransport openSecureTransport(int version, String sid) {
        return openTransport(version, sid);
    }

    /**
     * Synchronized so that two callers for one sid cannot both create a socket, which would leave
     * one untracked.
     */
    public synchronized TServerTransport getChannel(int version, String sid) {
        TServerSocket server = servers.get(sid);
        if (server == null || server.getServerSocket() == null || server.getServerSocket().isClosed()) {
            try {
                // Port 0 lets the system pick a free port; openTransport reads it back from the
                // socket.
                server = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
            } catch (TTransportException e) {
                Log2.error("LoopbackTransportFactory", "Can't listen for " + sid, e);
                return null;
            }
            servers.put(sid, server);
        }
        return server;
    }

    public TServerTransport getSecureChannel(int version, String sid) {
        return getChannel(version, sid);
    }
}
