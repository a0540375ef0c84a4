// Stand-in for one stored string of the Firebase measurement runtime (measurement internals, not
// reachable through the served library's public API), kept in the runtime's preferences.
package measurement;

import android.content.SharedPreferences;

public final class OptionalString {
    final SharedPreferences preferences;
    final String key;

    public OptionalString(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public String get() {
        return preferences.getString(key, null);
    }

    public void set(String value) {
        preferences.edit().putString(key, value).apply();
    }
}
