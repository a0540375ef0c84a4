// Stand-in for the Firebase measurement runtime's helpers (measurement internals, not reachable
// through the served library's public API): parameter checks, permission and manifest checks, and
// the error codes reported to the app.
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * Gathers the checks the jobs use: permissions and manifest components come from the package
 * manager, and a component it cannot find counts as disabled. reportError only records the code in
 * the list. appIdChanged compares the first pair of ids when the current first id is set, and
 * otherwise the second pair; an empty stored id never counts as a change.
 */
public final class MeasurementUtils {
    public final Object owner;
    public boolean initialized;

    public MeasurementUtils(MeasurementService owner) {
        this.owner = owner;
    }

    public void setUp() {
    }

    public boolean isDebugApp(String appId) {
        return appId != null && appId.equals(System.getProperty("debug.firebase.analytics.app"));
    }

    public boolean hasPermission(String permission) {
        return ((MeasurementService) owner).context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBundleLike(Object value) {
        return value instanceof Bundle || value instanceof Bundle[] || value instanceof List;
    }

    public static void reportError(List<Integer> errors, String appId, int code, String name, String value, int length) {
        if (errors != null) {
            errors.add(code);
        }
    }

    public static boolean isInternalName(String name) {
        return name.startsWith("_");
    }

    /** A value passes when it is not a string, or a string of at most maxLength characters. */
    public boolean isValidValue(String kind, String name, int maxLength, Object value) {
        return !(value instanceof String) || ((String) value).codePointCount(0, ((String) value).length()) <= maxLength;
    }

    public void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementReceiver", false);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementService", true);
    }

    private static boolean isEnabled(Context context, String className, boolean service) {
        try {
            ComponentName name = new ComponentName(context, className);
            PackageManager pm = context.getPackageManager();
            return (service ? pm.getServiceInfo(name, 0).enabled : pm.getReceiverInfo(name, 0).enabled);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean appIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        if (!TextUtils.isEmpty(gmpAppId)) {
            return !TextUtils.isEmpty(storedGmpAppId) && !gmpAppId.equals(storedGmpAppId);
        }
        return !TextUtils.isEmpty(admobAppId) && !TextUtils.isEmpty(storedAdmobAppId) && !admobAppId.equals(storedAdmobAppId);
    }
}
