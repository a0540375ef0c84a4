/*
 * Script-callable function whose opcode is fixed at construction and picks the behaviour of every
 * apply call. Opcode 0 is a short-circuit "and", 1 yields UNDEFINED, 2 packs the arguments into a
 * ListValue, 3 runs a loop over a statement block, 4 reads the current event name, and any other
 * opcode returns the default locale's country code. Each branch validates its arguments through
 * Preconditions, which throws on a mismatch.
 */
package app.measurement;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;
import expressions.ValueUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class ConditionalFunction implements Function {
    public final int opcode;

    public ConditionalFunction(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Value apply(Environment env, Value... parms) {
        switch (this.opcode) {
            case 0:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 2);
                Value val = Evaluator.resolve(env, parms[0]);
                // parms[1] is resolved and returned only when the first value is truthy; a falsy
                // first value is returned as resolved, so the second argument is never evaluated.
                return ValueUtils.isTruthy(val) ? Evaluator.resolve(env, parms[1]) : val;
            case 1:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 0);
                return ResultCode.UNDEFINED;
            case 2:
                Preconditions.checkArgument(parms != null);
                // The arguments are stored as passed, without Evaluator.resolve, unlike the other
                // branches.
                ArrayList values = new ArrayList(parms.length);
                for (Value value : parms) {
                    values.add(value);
                }
                return new ListValue(values);
            case 3:
                Preconditions.checkArgument(parms != null);
                // The argument layout is: the condition, a step that runs after each loop pass, a
                // ReferenceValue whose flag asks for one unconditional first pass, and an
                // expression that resolves to the statement list.
                Preconditions.checkArgument(parms.length == 4);
                Value block = Evaluator.resolve(env, parms[3]);
                Preconditions.checkArgument(block instanceof ListValue);
                ArrayList statementList = ((ListValue) block).values;
                Value onceCond = parms[2];
                Preconditions.checkArgument(onceCond instanceof ReferenceValue);
                boolean continueCond = ((ReferenceValue) onceCond).flag;
                ResultCode result;
                // When the flag is set, the body runs once before the condition is first checked.
                if (continueCond) {
                    result = Evaluator.executeBlock(env, statementList);
                    // An UNDEFINED block result ends the loop as a normal completion, while
                    // interrupted results are returned to the caller unchanged.
                    if (result == ResultCode.UNDEFINED) {
                        return ResultCode.NORMAL;
                    }
                    if (result.interrupted) {
                        return result;
                    }
                }
                while (ValueUtils.isTruthy(Evaluator.resolve(env, parms[0]))) {
                    result = Evaluator.executeBlock(env, statementList);
                    if (result == ResultCode.UNDEFINED) {
                        return ResultCode.NORMAL;
                    }
                    if (result.interrupted) {
                        return result;
                    }
                    // The step runs only after passes inside the while loop, never after the
                    // flagged first pass.
                    Evaluator.resolve(env, parms[1]);
                }
                return ResultCode.NORMAL;
            case 4:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 0);
                // MISSING marks an environment that lacks the event-name entry.
                return !env.contains("gtm.globals.eventName") ? ResultCode.MISSING : env.lookup("gtm.globals.eventName");
            default:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 0);
                return new StringValue(Locale.getDefault().getCountry());
        }
    }
}
