// Stand-in for the Google Analytics v4 client's campaign window (play-services-analytics, not
// served): a value and a count kept from the window's start; reset() starts a new, empty window.
package analytics;

public final class DeliveryWindow {
    public final PreferenceStore store;
    public final String name;
    public final long windowMillis;

    public DeliveryWindow(PreferenceStore store, String name, long windowMillis) {
        this.store = store;
        this.name = name;
        this.windowMillis = windowMillis;
    }

    public String valueKey() {
        return name + ":value";
    }

    public String countKey() {
        return name + ":count";
    }

    public void reset() {
        store.preferences.edit().remove(valueKey()).remove(countKey()).putLong(name + ":start", System.currentTimeMillis()).apply();
    }

    /** Adds one value to the window (the first value of a window is kept). */
    public void add(String value) {
        if (store.preferences.getLong(name + ":start", 0L) == 0L) {
            reset();
        }
        long count = store.preferences.getLong(countKey(), 0L);
        android.content.SharedPreferences.Editor editor = store.preferences.edit().putLong(countKey(), count + 1);
        if (count == 0L) {
            editor.putString(valueKey(), value);
        }
        editor.apply();
    }
}
