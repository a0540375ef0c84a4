/*
 * Checked coded exception for bad arguments. Every constructor ends with error code 1002, either
 * through the parent's no-argument default or by passing it explicitly.
 */
package app.cast.errors;

public final class InvalidArgumentException extends CodedException {
    private static final long serialVersionUID = -9016496369828887591L;

    public InvalidArgumentException() {
    }

    /**
     * Keeps the IllegalArgumentException as the cause instead of copying its message.
     */
    public InvalidArgumentException(IllegalArgumentException illegalArgumentException) {
        super(1002, illegalArgumentException);
    }

    public InvalidArgumentException(String message) {
        super(1002, message);
    }
}
