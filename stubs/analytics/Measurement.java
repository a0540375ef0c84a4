// Stand-in for the Firebase measurement core object (measurement internals, not reachable through
// the served library's public API): its log, its parameter helper, the log's name formatter, the
// database, the core that handles events and the client of the measurement service.
package analytics;

import android.content.Context;

public final class Measurement implements Config {
    public final Context context;
    public final Logger logger = new Logger();
    public final ParamHelper helper = new ParamHelper();
    public final LogNames names = new LogNames();
    public final Database storage;
    public final MeasurementCore core;
    public final ServiceClient serviceClient = new ServiceClient();

    public Measurement(Context context) {
        this.context = context;
        this.storage = new Database(this);
        this.core = new MeasurementCore(storage);
        this.storage.services = core;
    }

    public static void checkLogger(Logger logger) {
        Checks.checkNotNull(logger);
    }

    public static void checkHelper(ParamHelper helper) {
        Checks.checkNotNull(helper);
    }

    public ServiceClient getServiceClient() {
        return serviceClient;
    }
}
