/*
 * Checked exception that carries a public numeric error code. The no-argument constructor sets the
 * code to 1002, and the other constructors take the code along with either a cause or a message.
 */
package app.cast.errors;

public class CodedException extends Exception {
    private static final long serialVersionUID = 3731842424390998726L;
    public final int errorCode;

    public CodedException() {
        super();
        this.errorCode = 1002;
    }

    public CodedException(int code, Exception cause) {
        super(cause);
        this.errorCode = code;
    }

    public CodedException(int code, String message) {
        super(message);
        this.errorCode = code;
    }
}
