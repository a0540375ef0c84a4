/*
 * Reports device details as script functions that take no arguments. The no-argument constructor
 * builds a display name from the manufacturer and model. The Context constructor reports the
 * default display size in pixels. kind picks the branch in apply, and primary and secondary hold
 * that branch's inputs, which apply casts back to their types.
 */
package app.measurement;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;

public final class DeviceInfo implements Function {

    /**
     * 0 for the model name and 1 for the screen size; apply treats any value other than 0 as the
     * screen size.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DeviceInfo() {
        this.kind = 0;
        this.primary = Build.MANUFACTURER;
        this.secondary = Build.MODEL;
    }

    public DeviceInfo(final Context context) {
        this.kind = 1;
        this.primary = context;
        // One metrics object is kept and refilled on every call.
        this.secondary = new DisplayMetrics();
    }

    @Override
    public final Value apply(final Environment environment, final Value... values) {
        switch (this.kind) {
            case 0:
                Preconditions.checkArgument(values != null);
                final boolean b2 = values.length == 0;
                Preconditions.checkArgument(b2);
                final String s = (String) this.primary;
                String s2 = (String) this.secondary;
                // Prefix the model with the manufacturer unless it already starts with it.
                if (!s2.startsWith(s) && !s.equals("unknown")) {
                    s2 = s + " " + s2;
                }

                return new StringValue(s2);
            default:
                Preconditions.checkArgument(values != null);
                final boolean b3 = values.length == 0;
                Preconditions.checkArgument(b3);
                final Context context = (Context) this.primary;
                final DisplayMetrics displayMetrics = (DisplayMetrics) this.secondary;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                return new StringValue(displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        }
    }

}
