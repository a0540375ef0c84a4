/*
 * Script-callable function that takes no arguments and returns the device's Android release
 * string; any argument fails the precondition.
 */
package app.measurement;

import android.os.Build;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;

public final class OsVersionFunction implements Function {
    @Override
    public final Value<?> apply(Environment env, Value<?>... parms) {
        Preconditions.checkArgument(parms != null);
        Preconditions.checkArgument(parms.length == 0);
        return new StringValue(Build.VERSION.RELEASE);
    }
}
