package app.measurement;

import android.os.Build;

import com.google.android.gms.common.internal.l_2;

import cast.Environment;

public final class VersionProvider implements Function {
    @Override
    public final Value<?> evaluate(Environment environment, Value<?>... valueArr) {
        l_2.a(valueArr != null);
        l_2.a(valueArr.length == 0);
        // The result is "5.06-" followed by the device SDK level, with 16 as the initial builder
        // capacity.
        return new StringValue(androidx.activity.l_2.g(16, "5.06-", Build.VERSION.SDK_INT));
    }
}
