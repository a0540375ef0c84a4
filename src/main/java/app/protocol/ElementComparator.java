package app.protocol;

import app.wire.WireProtocol;

import java.io.IOException;

/**
 * Contract for checking whether values read from two WireProtocol inputs match.
 */
public interface ElementComparator {

    boolean matches(WireProtocol iprot, WireProtocol iprot2) throws IOException, ProtocolException;
}
