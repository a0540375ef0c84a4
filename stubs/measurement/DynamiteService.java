// Stand-in for the served AppMeasurementDynamiteService as the measurement jobs reach it: the
// served class keeps its measurement core in a package-private field, so the jobs run against the
// core's stand-in held here.
package measurement;

import core.AppContext;

public final class DynamiteService {
    public final AppContext a;

    public DynamiteService(AppContext core) {
        this.a = core;
    }
}
