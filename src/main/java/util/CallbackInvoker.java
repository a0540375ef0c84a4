package util;

import org.apache.thrift.TException;

/**
 * Calls made on a registered callback (a listener of the registrar).
 */
public final class CallbackInvoker {

    /**
     * One call, written once, that can be made either on the callback's handler or on a client of
     * it.
     */
    public interface Callback {
        /** Makes the call on sink, the callback's handler or a client of it. */
        void invoke(Object sink) throws TException;

        /** The callback could not be reached; code tells why. */
        void onFailure(int code);
    }
}
