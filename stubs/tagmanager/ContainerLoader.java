// Stand-in for the Tag Manager v5 container runtime (Tag Manager, not served), the host of the
// container load (TaskRunnable case 3), its follow-ups (AnalyticsTask case 3, LoadFailedRunnable)
// and the event job (DispatchRunnable case 1). State 1 while loading (events wait in
// pendingEvents), 2 once loaded, 3 when the load failed. Refreshes are posted on the main looper
// and fetch the container again from the network source.
package tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;

import analytics.CategoryClickListener;
import analytics.ContainerInstance;
import analytics.ScrollChangedListener;
import app.connection.DispatchRunnable;
import app.measurement.MeasurementEvent;
import cast.AnalyticsTask;
import cast.TaskRunnable;
import measurement.MeasurementProxy;

public final class ContainerLoader {
    public final Context context;
    public final String containerId;
    public final String environment;
    public final String options;
    public final Executor executor;
    public final ContainerFetcher fetcher;
    public final ScrollChangedListener backoff;
    public final CategoryClickListener settings;
    public final MeasurementProxy measurementProxy;
    public final RuntimeClock clock = new RuntimeClock();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ArrayList<MeasurementEvent> pendingEvents = new ArrayList<>();
    public ContainerInstance instance;
    public int state = 1;
    public boolean forbidden;
    public boolean refreshEnabled = true;
    public long nextRefreshDelay = -1L;
    public int refreshes;

    public ContainerLoader(Context context, String containerId, ContainerFetcher fetcher, MeasurementProxy proxy, Executor executor) {
        this.context = context;
        this.containerId = containerId;
        this.environment = "live";
        this.options = "";
        this.fetcher = fetcher;
        this.measurementProxy = proxy;
        this.executor = executor;
        this.backoff = new ScrollChangedListener(context, containerId);
        this.settings = new CategoryClickListener(context, containerId, executor, proxy);
    }

    /** Starts the first load, on the runtime's executor. */
    public void load() {
        executor.execute(new TaskRunnable(this));
    }

    /** An event of the app, evaluated once the container has loaded. */
    public void emit(MeasurementEvent event) {
        executor.execute(new DispatchRunnable(this, 1, event));
    }

    public static void scheduleRefresh(ContainerLoader loader, long delayMs) {
        loader.nextRefreshDelay = delayMs;
        loader.handler.removeCallbacksAndMessages(null);
        loader.handler.postDelayed(loader::refresh, delayMs);
    }

    void refresh() {
        refreshes++;
        executor.execute(() -> fetcher.load(containerId, environment, options, Collections.singletonList(2), result -> {
            if (result.status == Status.RESULT_SUCCESS) {
                executor.execute(new AnalyticsTask(this, 3, result));
            }
        }, backoff));
    }
}
