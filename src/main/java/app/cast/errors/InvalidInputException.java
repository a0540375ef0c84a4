/*
 * Checked coded exception for invalid input; both constructors give error code 1002.
 */
package app.cast.errors;

public final class InvalidInputException extends CodedException {
    private static final long serialVersionUID = -1426533877490484964L;

    public InvalidInputException() {
    }

    public InvalidInputException(String message) {
        super(1002, message);
    }
}
