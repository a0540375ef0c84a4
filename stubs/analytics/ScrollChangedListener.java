// Stand-in for the Tag Manager v5 load backoff (Tag Manager, not served): its preferences
// (FORBIDDEN_COUNT) and a random delay in a range.
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class ScrollChangedListener {
    public final SharedPreferences preferences;
    public final Random random = new Random();

    public ScrollChangedListener(Context context, String containerId) {
        this.preferences = context.getSharedPreferences("gtm_backoff_" + containerId, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public long randomBetween(long min, long max) {
        return min + (long) (random.nextDouble() * (max - min));
    }
}
