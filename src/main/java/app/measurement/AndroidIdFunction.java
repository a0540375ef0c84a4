/*
 * Exposes the device's Settings.Secure "android_id" value to the expression runtime as a function
 * that takes no arguments and returns a StringValue.
 */
package app.measurement;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.internal.Preconditions;
import cast.Environment;

public final class AndroidIdFunction implements Function {
    public final Context context;

    public AndroidIdFunction(Context context) {
        this.context = context;
    }

    @Override
    public final Value<?> apply(Environment environment, Value<?>... values) {
        boolean z = values != null;
        Preconditions.checkArgument(z);
        // Any argument is rejected, and a null setting is returned as an empty string instead of
        // null.
        Preconditions.checkArgument(values.length == 0);
        String string = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        if (string == null) {
            string = "";
        }
        return new StringValue(string);
    }
}
