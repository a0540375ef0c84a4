/*
 * Wraps a transport with a one-time handshake that carries an optional Device before normal
 * traffic. A client writes a flag byte, 1 if it has a session and 0 otherwise, followed by the
 * Device struct in binary protocol. A server reads that flag as a boolean and, when it is true,
 * reads a Device into session. The opened and clientOpened flags make open() do the exchange at
 * most once per side. Any protocol error is logged and rethrown as a TTransportException.
 */
package app.transport2;

import java.io.IOException;
import org.apache.thrift.TException;
import connection.Log2;
import device.Device;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class BridgeTransport
        extends ForwardingTransport {
    /**
     * Null until the client supplies a Device or the server reads one from the handshake.
     */
    public Device session;

    public final boolean server;

    public boolean opened;

    public boolean clientOpened;

    public BridgeTransport(TTransport delegate, Device session, boolean isServer) {
        super(delegate);
        this.session = session;
        server = isServer;
    }

    public final void open()
            throws TTransportException {
        // Only the client opens the delegate. A server-side delegate comes from accept and is
        // already connected.
        if (!delegate.isOpen()) {
            if (!server) {
                delegate.open();
            }
        }

        if (server) {
            if (!opened) {
                try {
                    TBinaryProtocol tadpt = new TBinaryProtocol(delegate);
                    // TBinaryProtocol reads a bool as one byte that is true when it equals 1,
                    // which matches the flag byte the client branch writes.
                    if (tadpt.readBool()) {
                        session = new Device();
                        session.read(tadpt);
                    }
                    opened = true;
                } catch (TException e) {
                    Log2.error("TBridgeTransport", "Open Server Error:", e);
                    throw new TTransportException("Bad read of Device", e);
                }
            }
        } else if (!clientOpened) {
            try {
                TBinaryProtocol tadpt = new TBinaryProtocol(delegate);
                tadpt.writeByte((byte) ((session != null) ? 1 : 0));
                if (session != null) {
                    session.write(tadpt);
                }
                clientOpened = true;
            } catch (TException e) {
                Log2.error("TBridgeTransport", "Open Client Error:", e);
                throw new TTransportException("Bad write of Device", e);
            }
        }
    }
}
