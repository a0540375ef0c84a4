/*
 * TProtocolException of type 0 that also keeps the byte that failed a header start check.
 */
package app.transport2;

import org.apache.thrift.protocol.TProtocolException;

public final class BadRequestException
        extends TProtocolException {
    public final byte code;

    public BadRequestException(byte code, String msg) {
        super(0, msg);
        this.code = code;
    }
}
