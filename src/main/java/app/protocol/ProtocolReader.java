package app.protocol;

import app.wire.WireProtocol;

/**
 * Builds an Iface value of type T by reading it from a WireProtocol.
 */
public interface ProtocolReader<T extends Iface> {
    T read(WireProtocol iprot);
}
