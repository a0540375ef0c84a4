/*
 * Runs one of several unrelated jobs chosen by taskId, casting target to the type that job needs.
 * It also serves as the load callback for a tag-manager container. Job 0 is the RequestTracker
 * timeout, job 3 starts a container load with this object as callback, job 4 reports a stored
 * referrer as a campaign event, and job 6 force-releases a timed wake lock. Jobs 1, 2 and 5, and
 * every other id, run connection, sign-in failure, service disconnect and messenger disconnect
 * handlers.
 */
package cast;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;

import tagmanager.ContainerLoader;
import tagmanager.DebugState;
import tagmanager.LoadResult;
import tagmanager.LoadResultCallback;

import measurement.MeasurementContext;
import measurement.MeasurementFrontend;
import measurement.MeasurementLog;
import measurement.PersistedState;
import measurement.ReferrerTracker;
import measurement.Scheduler;
import measurement.ServiceClient;
import measurement.ServiceConnectionHandler;

import app.connection.ScrollChangedListener;
import app.connection.SignInListener;
import app.connection.SignInRequest;
import apiclient.ConnectionTask;

import ipc.MessengerClient;
import util.LoadFailedRunnable;
import wakelock.TimedWakeLock;

public final class TaskRunnable implements Runnable, LoadResultCallback {

    public final Object target;
    /**
     * Values above 6 fall to the messenger disconnect branch.
     */
    public int taskId;

    public TaskRunnable(Object obj, int taskId) {
        this.taskId = taskId;
        this.target = obj;
    }

    public TaskRunnable(ContainerLoader loader) {
        this(loader, 3);
    }

    private final void forceReleaseOnTimeout() {
        TimedWakeLock wakeLock = (TimedWakeLock) this.target;
        // Holding the wake lock's own lock keeps other code that synchronizes on it from
        // interleaving with the forced release.
        synchronized (wakeLock.lock) {
            if (wakeLock.isHeld()) {
                Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                wakeLock.releasePending();
                // If the pending releases did not drop the lock, the count is forced to 1 so the
                // following release() is treated as the last one.
                if (wakeLock.isHeld()) {
                    wakeLock.refCount = 1;
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public final void onResult(LoadResult result) {
        Status success = Status.RESULT_SUCCESS;
        Status status = result.status;
        ContainerLoader loader = (ContainerLoader) this.target;
        // Status is compared by reference with RESULT_SUCCESS, so only that exact instance counts
        // as success. Anything else runs LoadFailedRunnable on the loader's executor.
        if (status == success) {
            loader.executor.execute(new AnalyticsTask(loader, 3, result));
            return;
        }
        loader.executor.execute(new LoadFailedRunnable(loader));
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                RequestTracker tracker = (RequestTracker) this.target;
                synchronized (RequestTracker.LOCK) {
                    // If the request already finished, requestId is -1 and the timeout does
                    // nothing.
                    if (tracker.requestId != -1L) {
                        tracker.clearRequest(15);
                    }
                }
                break;
            }
            case 1:
                ((ConnectionTask) this.target).execute();
                break;
            case 2: {
                SignInListener callback = ((SignInRequest) this.target).listener;
                ((ScrollChangedListener) callback).handleFailure(new ConnectionResult(4));
                break;
            }
            case 3: {
                // A load may start only in state 1; any other state throws IllegalStateException.
                Preconditions.checkState(((ContainerLoader) this.target).state == 1);
                ArrayList arrayList = new ArrayList();
                ((ContainerLoader) this.target).forbidden = false;
                DebugState debugState = DebugState.getInstance();
                String containerId = ((ContainerLoader) this.target).containerId;
                Integer lastEntry;
                // The integer list passed to load is built as follows. Debug mode 2 for this
                // container gives [0]. Otherwise a positive FORBIDDEN_COUNT gives [1, 0, 2], and
                // zero gives [0, 1, 2].
                if (debugState.mode == 2 && debugState.containerId.equals(containerId)) {
                    lastEntry = 0;
                } else {
                    ContainerLoader loader = (ContainerLoader) this.target;
                    // A negative stored count is clamped to 0, so only a positive FORBIDDEN_COUNT
                    // marks the loader forbidden.
                    loader.forbidden = Math.max(0L, loader.backoff.getPreferences().getLong("FORBIDDEN_COUNT", 0L)) > 0L;
                    Integer middleEntry;
                    if (!((ContainerLoader) this.target).forbidden) {
                        arrayList.add(Integer.valueOf(0));
                        middleEntry = 1;
                    } else {
                        arrayList.add(Integer.valueOf(1));
                        middleEntry = 0;
                    }
                    arrayList.add(middleEntry);
                    lastEntry = 2;
                }
                arrayList.add(lastEntry);
                ContainerLoader loader = (ContainerLoader) this.target;
                // This object is passed as the callback, so the outcome returns through onResult.
                loader.fetcher.load(loader.containerId, loader.environment, loader.options, arrayList, this, loader.backoff);
                break;
            }
            case 4: {
                ReferrerTracker referrerTracker = ((MeasurementFrontend) this.target).referrerTracker;
                MeasurementContext measurementContext = referrerTracker.measurementContext;
                Scheduler scheduler = measurementContext.scheduler;
                MeasurementContext.checkActive(scheduler);
                scheduler.checkOnWorkerThread();
                // Nothing happens unless the tracker has a referrer to report; both branches then
                // reset the stored timestamp to 0.
                if (referrerTracker.shouldReport()) {
                    boolean expired = referrerTracker.isExpired();
                    MeasurementFrontend frontend = measurementContext.frontend;
                    PersistedState state = measurementContext.persistedState;
                    // An expired referrer is discarded, and a _cmpx event with unset source and
                    // medium is logged instead.
                    if (expired) {
                        MeasurementContext.checkInitialized(state);
                        state.referrer.set(null);
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "(not set)");
                        bundle.putString("medium", "(not set)");
                        bundle.putString("_cis", "intent");
                        bundle.putLong("_cc", 1L);
                        MeasurementContext.checkStarted(frontend);
                        frontend.logEvent("auto", "_cmpx", bundle);
                    } else {
                        MeasurementContext.checkInitialized(state);
                        String referrer = state.referrer.get();
                        if (TextUtils.isEmpty(referrer)) {
                            MeasurementLog log = measurementContext.log;
                            MeasurementContext.checkActive(log);
                            log.warning.log("Cache still valid but referrer not found");
                        } else {
                            // start of the hour before the stored referrer timestamp
                            long hourStart = (state.referrerTimestamp.get() / 3600000L + -1L) * 3600000L;
                            // For a stored timestamp of 7,250,000 ms, integer division gives hour
                            // 2, so hourStart is (2 - 1) * 3,600,000 = 3,600,000.
                            Uri parse = Uri.parse(referrer);
                            Bundle bundle = new Bundle();
                            Pair pair = new Pair<>(parse.getPath(), bundle);
                            // Every query parameter becomes a string in the event bundle; a
                            // parameter named _cc is then overwritten by hourStart.
                            for (String str : parse.getQueryParameterNames()) {
                                bundle.putString(str, parse.getQueryParameter(str));
                            }
                            ((Bundle) pair.second).putLong("_cc", hourStart);
                            Object first = pair.first;
                            // The URI path becomes the event origin, falling back to "app" when
                            // the referrer has no path.
                            String origin = first == null ? "app" : (String) first;
                            MeasurementContext.checkStarted(frontend);
                            frontend.logEvent(origin, "_cmp", (Bundle) pair.second);
                        }
                        // The stored referrer is cleared whether or not it was found, so this job
                        // does not report the same value again.
                        state.referrer.set(null);
                    }
                    MeasurementContext.checkInitialized(state);
                    state.referrerTimestamp.set(0L);
                }
                break;
            }
            case 5: {
                ServiceConnectionHandler connectionHandler = (ServiceConnectionHandler) this.target;
                ServiceClient client = connectionHandler.client;
                Context appContext = ((MeasurementContext) client.owner).appContext;
                // Marks the measurement service as disconnected, passing the AppMeasurementService
                // component in the app's package.
                ServiceClient.onServiceDisconnected(client, new ComponentName(appContext, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            }
            case 6:
                forceReleaseOnTimeout();
                break;
            default: {
                String message = "Service disconnected";
                ((MessengerClient.Connection) this.target).disconnect(2, message);
                break;
            }
        }
    }
}
