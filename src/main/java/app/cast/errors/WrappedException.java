/*
 * Unchecked wrapper that lets a checked coded exception travel as its cause.
 */
package app.cast.errors;

public final class WrappedException extends RuntimeException {
    private static final long serialVersionUID = -6468967874576651628L;

    public WrappedException(CodedException codedException) {
        super(codedException);
    }
}
