// Stand-in for the tag runtime's resource decoding failure (Tag Manager, not served).
package app.measurement;

public final class DecodeException extends Exception {
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
