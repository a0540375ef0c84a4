package app.transport2;

import org.apache.thrift.transport.TTransportException;
import registry.Feature;

/**
 * The optional feature that makes the token a connection inside this device carries when its
 * transport authenticates.
 */
public interface AuthTokenGenerator extends Feature {
    /**
     * Declared to throw TTransportException, so a failure surfaces as a transport error.
     */
    String generateToken() throws TTransportException;
}
