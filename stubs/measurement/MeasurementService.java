// Stand-in for the Firebase measurement core (measurement internals, not reachable through the
// served library's public API).
package measurement;

import android.content.Context;

public class MeasurementService {
    public final Context context;

    public MeasurementService(Context context) {
        this.context = context;
    }
}
