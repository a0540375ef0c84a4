/*
 * Unchecked exception that holds an integer error code, with no message or cause. The code is 0
 * when none is given.
 */
package app.cast.errors;

public final class CodedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 7906596804233893092L;
    public final int errorCode;

    public CodedRuntimeException() {
        this.errorCode = 0;
    }

    public CodedRuntimeException(int code) {
        this.errorCode = code;
    }
}
