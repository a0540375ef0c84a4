package app.measurement;

/**
 * The special values of the tag script runtime: undefined, null, a missing value, and NORMAL, the
 * result of a block that ran to its end (also the value of a declared variable before it is set).
 * An interrupted result stops the block that produced it.
 */
public final class ResultCode extends Value<Void> {
    /**
     * Each constant is a distinct instance, so they are told apart by identity, and none of them
     * stops a block.
     */
    public static final ResultCode UNDEFINED = new ResultCode(false);
    public static final ResultCode NULL = new ResultCode(false);
    public static final ResultCode MISSING = new ResultCode(false);
    public static final ResultCode NORMAL = new ResultCode(false);

    public final boolean interrupted;

    /**
     * Only an instance built with true ends a block in executeBlock.
     */
    public ResultCode(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
