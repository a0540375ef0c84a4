package app.protocol;

import app.wire.BinaryWireProtocol;
import app.wire.ProtocolFactory;

/**
 * Holds a protocol factory, which the constructor only accepts as a BinaryWireProtocol.Factory.
 */
public final class ProtocolHolder {

    public final ProtocolFactory protocol;

    public ProtocolHolder(BinaryWireProtocol.Factory transport) {
        this.protocol = transport;
    }

}
