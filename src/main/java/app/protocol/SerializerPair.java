package app.protocol;

import app.transport.StreamTransport;
import app.wire.BinaryWireProtocol;
import app.wire.WireProtocol;

import java.io.ByteArrayOutputStream;

/**
 * Pairs a BinaryWireProtocol with the ByteArrayOutputStream under its StreamTransport. Bytes
 * written through protocol therefore collect in buffer.
 */
public final class SerializerPair {

    public final WireProtocol protocol;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public SerializerPair(BinaryWireProtocol.Factory transport) {
        this.protocol = new BinaryWireProtocol(new StreamTransport(this.buffer));
    }

}
