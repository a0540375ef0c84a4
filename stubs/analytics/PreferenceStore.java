// Stand-in for the Google Analytics v4 client's preferences (play-services-analytics, not served):
// one SharedPreferences file and the clock of stored times.
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.util.DefaultClock;

public final class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.analytics.prefs", Context.MODE_PRIVATE);
    }

    public Object getClock() {
        return DefaultClock.getInstance();
    }
}
