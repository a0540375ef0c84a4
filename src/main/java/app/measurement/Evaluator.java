package app.measurement;

import cast.Environment;
import java.util.List;

/**
 * Runs tag script code. A call is a list whose first element is a function value; its other
 * elements are handed to the function as they stand, and a control function resolves the ones it
 * needs. Any other value is its own result.
 */
public final class Evaluator {
    private Evaluator() {
    }

    public static Value<?> resolve(Environment environment, Value<?> value) {
        if (!(value instanceof ListValue)) {
            return value;
        }
        List<Value<?>> call = ((ListValue) value).values;
        // An empty list, or one whose head is not a function, is data and is returned unchanged.
        if (call.isEmpty() || !(call.get(0) instanceof FunctionValue)) {
            return value;
        }
        // Arguments are passed unresolved. For example, the call [f, a, b] hands f the array {a,
        // b}, and f resolves a or b only if it needs them.
        Value<?>[] arguments = call.subList(1, call.size()).toArray(new Value<?>[0]);
        return ((FunctionValue) call.get(0)).function.apply(environment, arguments);
    }

    // Runs the statements in order; an interrupting result stops the block and is its result.
    public static ResultCode executeBlock(Environment environment, List<Value<?>> statements) {
        for (Value<?> statement : statements) {
            Value<?> result = resolve(environment, statement);
            // Only an interrupted code ends the block. The four shared constants are not
            // interrupted, so a statement yielding one of them lets the block go on.
            if (result instanceof ResultCode && isTerminal((ResultCode) result)) {
                return (ResultCode) result;
            }
        }
        // An empty statement list also ends here, with NORMAL.
        return ResultCode.NORMAL;
    }

    public static boolean isTerminal(ResultCode result) {
        return result.interrupted;
    }
}
