// Stand-in for the Tag Manager v5 runtime settings (Tag Manager, not served): what a container
// instance is made with.
package analytics;

import android.content.Context;

import java.util.concurrent.Executor;

import measurement.MeasurementProxy;

public final class CategoryClickListener {
    public final Context context;
    public final String containerId;
    public final Executor executor;
    public final MeasurementProxy callback;

    public CategoryClickListener(Context context, String containerId, Executor executor, MeasurementProxy callback) {
        this.context = context;
        this.containerId = containerId;
        this.executor = executor;
        this.callback = callback;
    }
}
