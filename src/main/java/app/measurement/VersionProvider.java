/*
 * Function taking no arguments whose result is a string value made of a fixed version prefix and
 * the device's SDK level.
 */
package app.measurement;

import android.os.Build;

import com.google.android.gms.common.internal.Preconditions;

import cast.Environment;

public final class VersionProvider implements Function {
    @Override
    public final Value<?> apply(Environment environment, Value<?>... valueArr) {
        // Null or non-empty arguments throw IllegalArgumentException.
        Preconditions.checkArgument(valueArr != null);
        Preconditions.checkArgument(valueArr.length == 0);
        // The result is "5.06-" followed by the device SDK level.
        return new StringValue("5.06-" + Build.VERSION.SDK_INT);
    }
}
