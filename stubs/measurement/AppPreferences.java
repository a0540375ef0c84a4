// Stand-in for the Firebase measurement runtime's stored state (measurement internals, not
// reachable through the served library's public API): one SharedPreferences file for consent,
// first open, app instance id, default event parameters and the collection switches.
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class AppPreferences {
    public final Object owner;
    public final SharedPreferences preferences;
    public final FirstOpenStore firstOpenTime;
    public final OptionalString appInstanceId;
    public final OptionalString pendingValue;
    public final OptionalString featureRollouts;
    public final Pref<Bundle> defaultEventParameters = new Pref<>(new Bundle());
    public final Pref<Boolean> startupComplete = new Pref<>(false);
    public boolean initialized;

    public AppPreferences(MeasurementService owner) {
        this.owner = owner;
        this.preferences = owner.context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        this.firstOpenTime = new FirstOpenStore(preferences, "first_open_time");
        this.appInstanceId = new OptionalString(preferences, "app_instance_id");
        this.pendingValue = new OptionalString(preferences, "previous_os_version");
        this.featureRollouts = new OptionalString(preferences, "feature_rollouts");
    }

    public void loadPreferences() {
    }

    public void checkOnWorker() {
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public ConsentState getConsent() {
        Bundle bundle = new Bundle();
        bundle.putString("ad_storage", preferences.getString("ad_storage", null));
        bundle.putString("analytics_storage", preferences.getString("analytics_storage", null));
        return ConsentState.fromBundle(bundle);
    }

    /** A source may replace the stored consent when it ranks at least as high (lower numbers rank higher). */
    public boolean isConsentSourceAllowed(int source) {
        return source <= preferences.getInt("consent_source", 100);
    }

    public void setDeferredCollection(boolean deferred) {
        preferences.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    public Boolean getMeasurementEnabled() {
        return preferences.contains("measurement_enabled") ? preferences.getBoolean("measurement_enabled", true) : null;
    }

    public void setMeasurementEnabled(Boolean enabled) {
        preferences.edit().putBoolean("measurement_enabled", enabled).apply();
    }
}
