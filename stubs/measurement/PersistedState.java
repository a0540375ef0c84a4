// Stand-in for the Firebase measurement runtime's stored state (measurement internals, not
// reachable through the served library's public API): the install referrer and when it came.
package measurement;

import android.content.Context;

public final class PersistedState {
    public final Pref<String> referrer = new Pref<>(null);
    public final Pref<Long> referrerTimestamp = new Pref<>(0L);

    public PersistedState(Context context) {
    }
}
