package app.transport2;

import protocol.TProtocolException;

public final class BadRequestException
        extends TProtocolException {
    /**
     * The first byte that failed validation, kept for reporting.
     */
    public final byte code;

    public BadRequestException(byte code, String msg) {
        super(msg, 0);
        this.code = code;
    }
}
