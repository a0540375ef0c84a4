// Stand-in for one stored time of the Firebase measurement runtime (measurement internals, not
// reachable through the served library's public API), kept in the runtime's preferences; 0 when
// never set.
package measurement;

import android.content.SharedPreferences;

public final class FirstOpenStore {
    final SharedPreferences preferences;
    final String key;

    public FirstOpenStore(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long get() {
        return preferences.getLong(key, 0L);
    }

    public void set(long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
