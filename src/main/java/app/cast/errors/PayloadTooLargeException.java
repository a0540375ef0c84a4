/*
 * Checked coded exception whose error code is always 1009, with a fixed message.
 */
package app.cast.errors;

public final class PayloadTooLargeException extends CodedException {
    private static final long serialVersionUID = 6908339749836826785L;

    public PayloadTooLargeException() {
        super(1009, "Payloadsize is to big...");
    }
}
