/*
 * Script-callable function whose opcode picks the behaviour: opcode 0 is a short-circuit "or", 1
 * yields MISSING, 2 declares each given name in the environment with NORMAL, and any other opcode
 * returns the default locale's language code in lower case.
 */
package app.measurement;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;
import expressions.ValueUtils;

import java.util.Locale;

public final class LogicalFunction implements Function {
    public final int opcode;

    public LogicalFunction(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Value apply(Environment env, Value... parms) {
        switch (this.opcode) {
            case 0:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 2);
                Value val = Evaluator.resolve(env, parms[0]);
                // parms[1] is resolved only when the first value is falsy; a truthy first value is
                // returned unchanged.
                return !ValueUtils.isTruthy(val) ? Evaluator.resolve(env, parms[1]) : val;
            case 1:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 0);
                return ResultCode.MISSING;
            case 2:
                Preconditions.checkArgument(parms != null);
                // At least one name is required. Each name must be a non-null StringValue,
                // otherwise a check throws, and names before the bad one stay declared.
                Preconditions.checkArgument(parms.length > 0);
                for (Value parm1 : parms) {
                    Preconditions.checkNotNull(parm1);
                    Preconditions.checkArgument(parm1 instanceof StringValue);
                    StringValue key = (StringValue) parm1;
                    env.declare(key.value, ResultCode.NORMAL);
                }
                return ResultCode.NORMAL;
            default:
                Preconditions.checkArgument(parms != null);
                Preconditions.checkArgument(parms.length == 0);
                Locale current = Locale.getDefault();
                // A null locale or language yields an empty StringValue instead of failing.
                if (current == null) {
                    return new StringValue("");
                }
                String lang = current.getLanguage();
                return lang == null ? new StringValue("") : new StringValue(lang.toLowerCase());
        }
    }
}
