// Stand-in for the Firebase measurement runtime's settings (measurement internals, not reachable
// through the served library's public API): per-app string values, the manifest's boolean
// meta-data and the event parameter limit.
package measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads settings from a map keyed "appId/flag key" and falls back to the flag's default when no
 * value is set. Boolean values come from the app manifest's meta-data, and a missing package gives
 * null. The parameter limit and client version are fixed values.
 */
public final class MeasurementConfig {
    public final Object host;
    public final Map<String, String> values = new HashMap<>();

    public MeasurementConfig(MeasurementService host) {
        this.host = host;
    }

    public String getString(String appId, ConfigFlag flag) {
        String value = values.get(appId + "/" + flag.key);
        return (String) flag.get(value);
    }

    public boolean isFlagEnabled(String appId, ConfigFlag flag) {
        String value = values.get(appId + "/" + flag.key);
        return (Boolean) flag.get(value == null ? null : Boolean.valueOf(value));
    }

    public int getMaxEventParams() {
        return 25;
    }

    public long getClientVersion() {
        return 74029L;
    }

    public Boolean getBoolean(String key) {
        Bundle metaData = metaData();
        return metaData != null && metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    public boolean isPackageSide() {
        return false;
    }

    public boolean hasDeferredCollectionSetting() {
        Bundle metaData = metaData();
        return metaData != null && metaData.containsKey("firebase_analytics_collection_deactivated");
    }

    private Bundle metaData() {
        android.content.Context context = ((MeasurementService) host).context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
