/*
 * Runs one of eleven deferred jobs on whichever thread executes the runnable, chosen by an integer
 * id fixed at construction, with two untyped arguments that each branch casts to the types it
 * expects. The jobs cover task continuations and failure callbacks, measurement service connection
 * and consent delivery, measurement startup and consent defaults, default event parameters,
 * delayed tasks, container loading and refresh scheduling, hit delivery with a pending campaign
 * value, and cast application status updates. Branches share no state through this object; each
 * reads and changes the state of the objects passed in, so those objects set the needed order and
 * locking.
 */
package cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.internal.measurement.zzcl;
import com.google.android.gms.internal.measurement.zzos;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import analytics.CategoryClickListener;
import analytics.ContainerConfig;
import analytics.ContainerInstance;
import analytics.DeliveryWindow;
import analytics.MeasurementContext;
import app.measurement.MeasurementEvent;
import analytics.MeasurementHit;
import analytics.MeasurementSink;
import analytics.PreferenceStore;
import analytics.ScrollChangedListener;

import async.CompletableJob;
import async.DirectExecutor;
import async.JobExecutors;


import container.ContainerPayload;

import dispatch.WorkerThread;

import events.ConsentEvent;

import measurement.AnalyticsFlags;
import measurement.AppIdentity;
import measurement.AppPreferences;
import measurement.AppScheduler;
import measurement.BundleTask;
import measurement.ConsentPolicy;
import measurement.ConsentRecord;
import measurement.ConsentRegistry;
import measurement.ConsentSink;
import measurement.ConsentState;
import measurement.ConsentType;
import measurement.DelayedTask;
import measurement.DeviceInfo;
import measurement.DynamiteService;
import measurement.FirstOpenStore;
import measurement.FunctionValue;
import measurement.GestureListener;
import measurement.MeasurementConfig;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.OptionalString;
import measurement.ServiceExecutor;
import measurement.ServiceRequest;
import measurement.SessionManager;
import measurement.SettingsStore;
import measurement.SpecialValue;

import logging.AppState;

import tagmanager.ContainerLoader;
import tagmanager.LoadResult;

import tasks.TaskCallback;

import util.RuntimeUtils;

/**
 * Runnable that performs one of several deferred jobs, selected by {@link #taskId}.
 */
public final class AnalyticsTask implements Runnable {
    /**
     * Selects the branch in run(): 0 and 2 through 11 each have a case, and every other value,
     * such as 1, goes to the failure-notification default.
     */
    public final int taskId;
    /**
     * First argument, cast per branch; passing the wrong type for the id only fails with a
     * ClassCastException when run() executes.
     */
    public final Object arg1;
    /**
     * Second argument, cast per branch in the same way; several branches read arg1 and arg2 again
     * after the first cast rather than keeping locals.
     */
    public final Object arg2;

    /**
     * General constructor that stores registry in arg1 and bundle in arg2 unchanged, so callers
     * must pass them in the slots the chosen case reads.
     */
    public AnalyticsTask(Object registry, int id, Object bundle) {
        this.taskId = id;
        this.arg1 = registry;
        this.arg2 = bundle;
    }

    /**
     * Finishes a service bind under the lock of the FunctionValue in arg1, so it cannot interleave
     * with another connect on the same object. The connecting flag is cleared first either way.
     * Only when the client has no live connection is the ConsentSink from arg2 installed, its idle
     * timeout restarted and queued work flushed; if a connection already exists, arg2 is ignored.
     */
    private void handleServiceConnected() {
        FunctionValue fun = (FunctionValue) this.arg1;
        synchronized (fun) {
            fun.connecting = false;
            SpecialValue special = fun.client;
            if (!special.isConnected()) {
                MeasurementService svc = (MeasurementService) special.owner;
                GestureListener gl = svc.logger;
                MeasurementService.ensureReady(gl);
                gl.verbose.log("Connected to service");

                SpecialValue sv = fun.client;
                ConsentSink cs = (ConsentSink) this.arg2;
                // Checks the worker thread before the client's service field is replaced, since
                // flushQueue then sends through that new sink.
                sv.checkOnWorker();
                // A null sink would leave the client marked connected with nothing to send to, so
                // it is rejected before assignment.
                Preconditions.checkNotNull(cs);
                sv.service = cs;
                sv.resetTimeout();
                sv.flushQueue();
            }
        }
    }

    /**
     * Reports a failed Task to its OnFailureListener while holding the callback's delegate lock,
     * and does nothing when target is null. checkNotNull throws if the task carries no exception,
     * so this path only suits tasks that actually failed.
     */
    private void notifyTaskException() {
        TaskCallback callback = (TaskCallback) this.arg1;
        synchronized (callback.delegate) {
            Object listener = callback.target;
            if (listener != null) {
                Task task = (Task) this.arg2;
                Exception ex = task.getException();
                Preconditions.checkNotNull(ex);
                ((OnFailureListener) listener).onFailure(ex);
            }
        }
    }

    @Override
    public void run() {
        // Local copy of the id. pair is filled only by case 2, and noDelay is the zero delay that
        // case 3 uses for an immediate refresh.
        int taskId = this.taskId;
        Pair pair = null;
        long noDelay = 0L;
        switch (taskId) {
            case 11: {
                // Runs the continuation and chains the resulting task back into the callback.
                TaskCallback callback = (TaskCallback) this.arg1;
                Task result;
                try {
                    Continuation continuation = (Continuation) callback.delegate;
                    // Exceptions thrown by the continuation fail the downstream job instead of
                    // leaving run().
                    Object task = continuation.then((Task) this.arg2);
                    result = (Task) task;
                } catch (RuntimeExecutionException ex) {
                    // A RuntimeExecutionException wraps the real failure, so an Exception cause is
                    // unwrapped and passed on. Any other cause fails the job with the wrapper
                    // itself.
                    Object cause = ex.getCause();
                    if (cause instanceof Exception) {
                        CompletableJob target = (CompletableJob) callback.target;
                        target.fail((Exception) cause);
                        return;
                    }
                    ((CompletableJob) callback.target).fail(ex);
                    return;
                } catch (Exception ex) {
                    ((CompletableJob) callback.target).fail(ex);
                    return;
                }

                // A null task from the continuation has nothing to chain to, so it is turned into
                // a NullPointerException failure.
                if (result == null) {
                    callback.fail(new NullPointerException("Continuation returned null"));
                } else {
                    // The callback listens for success, failure and cancel on the direct executor,
                    // so the result task's completion reaches it on the thread that completes the
                    // task.
                    DirectExecutor executor = JobExecutors.direct;
                    result.addOnSuccessListener(executor, callback);
                    result.addOnFailureListener(executor, callback);
                    result.addOnCanceledListener(executor, callback);
                }
                return;
            }
            case 10: {
                DynamiteService amds = (DynamiteService) this.arg1;
                ConsentEvent event = (ConsentEvent) this.arg2;
                MeasurementService svc = amds.a;
                ConsentRegistry cr = svc.registry;
                // The registry must be initialized before it handles the consent event; nothing
                // else is done with the event here.
                MeasurementService.ensureInitialized(cr);
                cr.handleEvent(event);
                return;
            }
            case 9: {
                handleServiceConnected();
                return;
            }
            case 8: {
                // Sends a ConsentRecord to the bound measurement service. With no bound sink the
                // record is dropped after an error log. A RemoteException is logged the same way,
                // and the timeout is restarted only after a successful send.
                SpecialValue sv = (SpecialValue) this.arg1;
                ConsentSink sink = sv.service;
                if (sink == null) {
                    MeasurementService svc = (MeasurementService) sv.owner;
                    GestureListener gl = svc.logger;
                    MeasurementService.ensureReady(gl);
                    gl.error.log("Failed to send consent settings to service");
                    return;
                }
                try {
                    ConsentRecord record = (ConsentRecord) this.arg2;
                    Preconditions.checkNotNull(record);
                    sink.sendConsentSettings(record);
                    // arg1 is read again and is the same SpecialValue as sv; restarting the
                    // timeout keeps the connection alive after this activity.
                    SpecialValue sv2 = (SpecialValue) this.arg1;
                    sv2.resetTimeout();
                    return;
                } catch (RemoteException ex) {
                    MeasurementService svc = (MeasurementService) sv.owner;
                    GestureListener gl = svc.logger;
                    MeasurementService.ensureReady(gl);
                    gl.error.logValue(ex, "Failed to send consent settings to the service");
                    return;
                }
            }
            case 7: {
                // Resolves a config value for the current package and wakes up the waiting caller.
                AtomicReference ref = (AtomicReference) this.arg2;
                // The waiting caller blocks on this same reference, so the value is set and
                // notify() is called while holding its monitor; without the lock notify() would
                // throw IllegalMonitorStateException.
                synchronized (ref) {
                    try {
                        ConsentRegistry cr = (ConsentRegistry) this.arg1;
                        MeasurementConfig config = ((MeasurementService) cr.owner).config;
                        String pkg = ((MeasurementService) cr.owner).getAppIdentity().getPackageName();
                        // The config lookup is keyed by the package name of the measured app.
                        ref.set(config.getString(pkg, AnalyticsFlags.CONFIG_VALUE));
                    } finally {
                        AtomicReference<?> ref3 = (AtomicReference<?>) this.arg2;
                        // In finally, so the waiter wakes even if the lookup throws; the reference
                        // then keeps its earlier value.
                        ref3.notify();
                    }
                    return;
                }
            }
            case 6: {
                // Validates and stores the default event parameters.
                ConsentRegistry cr = (ConsentRegistry) this.arg2;
                // The Bundle comes from arg1 and the registry from arg2, the reverse of the
                // general constructor's naming.
                BaseBundle bundle = (Bundle) this.arg1;
                MeasurementService svc = (MeasurementService) cr.owner;
                // A null bundle clears all defaults by storing a new empty Bundle, and nothing is
                // forwarded to the service.
                if (bundle == null) {
                    AppPreferences ap = svc.preferences;
                    MeasurementService.ensureNotNull(ap);
                    Bundle defaults = new Bundle();
                    ap.defaultEventParameters.set(defaults);
                    return;
                }
                AppPreferences ap = svc.preferences;
                MeasurementService.ensureNotNull(ap);
                // New keys are merged into the stored defaults, so keys missing from the incoming
                // bundle keep their earlier values.
                Bundle prefBundle = ap.defaultEventParameters.get();
                Iterator<String> iter = bundle.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = bundle.get(key);
                    // Null values skip the type check; they are treated as deletions further down.
                    boolean invalid = value == null;
                    if (!invalid) {
                        boolean isString = value instanceof String;
                        if (!isString) {
                            boolean isLong = value instanceof Long;
                            if (!isLong) {
                                boolean isDouble = value instanceof Double;
                                if (!isDouble) {
                                    MeasurementUtils mu = svc.utils;
                                    MeasurementService.ensureNotNull(mu);
                                    // Types other than String, Long and Double are rejected.
                                    // Bundle-like values also report error code 27 to the
                                    // registry's callback before the warning.
                                    boolean resz = MeasurementUtils.isBundleLike(value);
                                    if (resz) {
                                        MeasurementUtils mu2 = svc.utils;
                                        MeasurementService.ensureNotNull(mu2);
                                        MeasurementUtils.reportError(cr.errorCallback, null, 27, null, null, 0);
                                    }
                                    GestureListener gl = svc.logger;
                                    MeasurementService.ensureReady(gl);
                                    gl.userWarning.logValues(key, value, "Invalid default event parameter type. Name, value");
                                    continue;
                                }
                            }
                        }
                    }
                    // Internal names are rejected before the null check, so a null value cannot
                    // delete an internal key either.
                    boolean isInternal = MeasurementUtils.isInternalName(key);
                    if (isInternal) {
                        GestureListener gl = svc.logger;
                        MeasurementService.ensureReady(gl);
                        gl.userWarning.logValue(key, "Invalid default event parameter name. Name");
                        continue;
                    }
                    if (invalid) {
                        prefBundle.remove(key);
                        continue;
                    }
                    MeasurementUtils mu = svc.utils;
                    MeasurementService.ensureNotNull(mu);
                    // The value must pass validation under the "param" label with limit 100 before
                    // it is stored; values that fail are dropped with no warning here.
                    boolean valid = mu.isValidValue("param", key, 100, value);
                    if (valid) {
                        MeasurementUtils mu2 = svc.utils;
                        MeasurementService.ensureNotNull(mu2);
                        mu2.putValue(prefBundle, key, value);
                    }
                }
                MeasurementService.ensureNotNull(svc.utils);
                int maxParams = svc.config.getMaxEventParams();
                int size = prefBundle.size();
                // When over the limit, keys are kept in sorted order and the rest removed. With a
                // limit of 2 and keys c, a, b, the sorted order is a, b, c, so count reaches 3 at
                // c and only c is removed. Error code 26 and a warning follow.
                if (size > maxParams) {
                    int count = 0;
                    TreeSet<String> sorted = new TreeSet<>(prefBundle.keySet());
                    Iterator it = sorted.iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        count++;
                        if (count > maxParams) {
                            prefBundle.remove(key);
                        }
                    }
                    MeasurementUtils mu2 = svc.utils;
                    MeasurementService.ensureNotNull(mu2);
                    MeasurementUtils.reportError(cr.errorCallback, null, 26, null, null, 0);
                    GestureListener gl = svc.logger;
                    MeasurementService.ensureReady(gl);
                    gl.userWarning.log("Too many default event parameters set. Discarding beyond event parameter limit");
                }
                AppPreferences ap2 = svc.preferences;
                MeasurementService.ensureNotNull(ap2);
                // The trimmed defaults are saved before the service is told, so local storage and
                // the enqueued BundleTask hold the same bundle.
                ap2.defaultEventParameters.set(prefBundle);
                SpecialValue sv = svc.getServiceClient();
                sv.checkOnWorker();
                sv.checkInitialized();
                // App metadata is built with the flag false and sent with the defaults, queued on
                // the service client rather than sent directly.
                ConsentRecord cons = sv.getAppMetadata(false);
                BundleTask task = new BundleTask(sv, cons, prefBundle);
                sv.enqueue(task);
                return;
            }
            case 5: {
                // Initializes the measurement components and applies the startup consent state.
                MeasurementService svc = (MeasurementService) this.arg1;
                ServiceRequest req = (ServiceRequest) this.arg2;

                // Startup must run on the executor's worker thread; the check comes before any
                // component is built.
                ServiceExecutor ge = svc.executor;
                MeasurementService.ensureReady(ge);
                ge.checkOnWorker();
                MeasurementConfig config = svc.config;
                ((MeasurementService) config.host).getClass();
                // The device info, app identity, settings store and service client are each
                // created, initialized and then published on the service, in that order.
                DeviceInfo sc = new DeviceInfo(svc);
                sc.prepare();
                svc.deviceInfo = sc;
                AppIdentity ai = new AppIdentity(svc, req.dynamiteVersion);
                ai.initialize();
                svc.appIdentity = ai;
                SettingsStore ss = new SettingsStore(svc);
                ss.initialize();
                svc.settingsStore = ss;
                SpecialValue sv2 = new SpecialValue(svc);
                sv2.initialize();
                svc.serviceClient = sv2;
                MeasurementUtils mu = svc.utils;
                // Each of the utils, preferences and identity components can start only once. A
                // repeat startup throws here, before that component's loader runs again.
                if (mu.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                mu.setUp();
                ((MeasurementService) mu.owner).componentInitialized();
                mu.initialized = true;
                AppPreferences ap = svc.preferences;
                if (ap.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                ap.loadPreferences();
                ((MeasurementService) ap.owner).componentInitialized();
                ap.initialized = true;
                AppIdentity ai2 = svc.appIdentity;
                if (ai2.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                ai2.loadAppInfo();
                ((MeasurementService) ai2.owner).componentInitialized();
                ai2.initialized = true;
                GestureListener gl = svc.logger;
                MeasurementService.ensureReady(gl);
                // The client version is fetched, but the logged version is the fixed value on the
                // next line.
                config.getClientVersion();
                Long verObj = 74029L;
                GestureListener.Channel pul = gl.info;
                pul.logValue(verObj, "App measurement initialized, version");
                MeasurementService.ensureReady(gl);
                pul.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appId2 = ai.getPackageName();
                // The debug hint is skipped when an app id override is set. Otherwise the message
                // depends on whether this package is already the debug app.
                if (TextUtils.isEmpty(svc.appIdOverride)) {
                    String msg;
                    if (mu.isDebugApp(appId2)) {
                        MeasurementService.ensureReady(gl);
                        msg = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                    } else {
                        MeasurementService.ensureReady(gl);
                        msg = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                .concat(String.valueOf(appId2));
                    }
                    pul.log(msg);
                }
                MeasurementService.ensureReady(gl);
                gl.debug.log("Debug-level message logging enabled");
                int expected = svc.expectedComponents;
                AtomicInteger ai4 = svc.initializedComponents;
                // A count mismatch is only logged; startup still marks the service initialized
                // below.
                if (expected != ai4.get()) {
                    MeasurementService.ensureReady(gl);
                    Integer f2obj = svc.expectedComponents;
                    Integer ccobj = ai4.get();
                    gl.error.logValues(f2obj, ccobj, "Not all components initialized");
                }
                svc.initialized = true;
                zzcl bd = req.initParams;
                ServiceExecutor ge2 = svc.executor;
                MeasurementService.ensureReady(ge2);
                ge2.checkOnWorker();
                AppPreferences ap2 = svc.preferences;
                MeasurementService.ensureNotNull(ap2);
                ConsentState cs = ap2.getConsent();
                ap2.checkOnWorker();
                // The stored consent source defaults to 100 when none was saved.
                int consSource = ap2.getPreferences().getInt("consent_source", 100);
                MeasurementConfig config2 = svc.config;
                Boolean allowAd = config2.getBoolean("google_analytics_default_allow_ad_storage");
                Boolean allowAn = config2.getBoolean("google_analytics_default_allow_analytics_storage");
                long rpcDisp = svc.startTime;
                ConsentRegistry cr2 = svc.registry;
                int source = -10;
                ConsentState result;
                // Consent comes from the manifest defaults only if at least one default flag is
                // set and source -10 is allowed. For example, allowAd true, allowAn null and -10
                // allowed gives ConsentState(true, null), stored with source -10.
                if (allowAd == null && allowAn == null || !ap2.isConsentSourceAllowed(-10)) {
                    // With a GMP app id and a stored source among 0, 10, 30 or 40, the -10 level
                    // is reset to UNSET and the stored consent in cs is applied unchanged.
                    if (!TextUtils.isEmpty(svc.getAppIdentity().getGmpAppId())
                            && (consSource == 0 || consSource == 30 || consSource == 10 || consSource == 30
                                    || consSource == 30 || consSource == 40)) {
                        MeasurementService.ensureInitialized(cr2);
                        cr2.setConsent(ConsentState.UNSET, -10, rpcDisp);
                        source = 100;
                        result = null;
                    } else if (TextUtils.isEmpty(svc.getAppIdentity().getGmpAppId()) && bd != null) {
                        Bundle b2 = bd.zzg;
                        if (b2 != null && ap2.isConsentSourceAllowed(30)) {
                            result = ConsentState.fromBundle(b2);
                            if (!result.equals(ConsentState.UNSET)) {
                                source = 30;
                            } else {
                                source = 100;
                                result = null;
                            }
                        } else {
                            source = 100;
                            result = null;
                        }
                    } else {
                        source = 100;
                        result = null;
                    }
                } else {
                    result = new ConsentState(allowAd, allowAn);
                }
                // Only a resolved consent is stored, at the startup time, and then replaces the
                // saved consent that is applied next.
                if (result != null) {
                    MeasurementService.ensureInitialized(cr2);
                    cr2.setConsent(result, source, rpcDisp);
                    cs = result;
                }
                MeasurementService.ensureInitialized(cr2);
                cr2.applyConsent(cs);
                FirstOpenStore fos = ap2.firstOpenTime;
                long firstOpen = fos.get();
                GestureListener gl3 = svc.logger;
                // A zero first-open time means none was saved, so the startup time becomes the
                // first-open time.
                if (firstOpen == 0L) {
                    MeasurementService.ensureReady(gl3);
                    Long initTime = rpcDisp;
                    gl3.verbose.logValue(initTime, "Persisting first open");
                    fos.set(rpcDisp);
                }
                MeasurementService.ensureInitialized(cr2);
                ConsentPolicy cp = cr2.policy;
                // A pending value is cleared only while the policy is both enabled and pending.
                if (cp.isEnabled() && cp.isPending()) {
                    AppPreferences ap3 = cp.owner.preferences;
                    MeasurementService.ensureNotNull(ap3);
                    ap3.pendingValue.set(null);
                }
                boolean launcherReady = svc.canUpload();
                MeasurementUtils m4 = svc.utils;
                // When uploading is impossible, the diagnostics are logged only if measurement is
                // enabled. Startup then skips identity checks and collection and falls through to
                // mark startup complete.
                if (!launcherReady) {
                    if (svc.isEnabled()) {
                        MeasurementService.ensureNotNull(m4);
                        if (!m4.hasPermission("android.permission.INTERNET")) {
                            MeasurementService.ensureReady(gl3);
                            gl3.error.log("App is missing INTERNET permission");
                        }
                        if (!m4.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementService.ensureReady(gl3);
                            gl3.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context ctx = svc.context;
                        // Receiver and service checks are skipped for instant apps and when the
                        // config reports package-side mode.
                        if (!InstantApps.isInstantApp(ctx) && !config2.isPackageSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(ctx)) {
                                MeasurementService.ensureReady(gl3);
                                gl3.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(ctx)) {
                                MeasurementService.ensureReady(gl3);
                                gl3.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementService.ensureReady(gl3);
                        gl3.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean empty = TextUtils.isEmpty(svc.getAppIdentity().getGmpAppId());
                    OptionalString appInstanceId = ap2.appInstanceId;
                    // The labeled block is left early when both the GMP and AdMob ids are empty,
                    // so nothing is compared or stored.
                    checkAppIds: {
                        if (empty) {
                            AppIdentity ai6 = svc.getAppIdentity();
                            ai6.checkInitialized();
                            if (TextUtils.isEmpty(ai6.admobAppId)) {
                                break checkAppIds;
                            }
                        }
                        MeasurementService.ensureNotNull(m4);
                        String gmpAppId = svc.getAppIdentity().getGmpAppId();
                        ap2.checkOnWorker();
                        String storedGmpAppId = ap2.getPreferences().getString("gmp_app_id", null);
                        AppIdentity ai7 = svc.getAppIdentity();
                        ai7.checkInitialized();
                        String admobAppId = ai7.admobAppId;
                        ap2.checkOnWorker();
                        String storedAdmobAppId = ap2.getPreferences().getString("admob_app_id", null);
                        // A changed id wipes all preferences except the measurement-enabled
                        // setting, which is read first and written back. It also resets the local
                        // store and service client, restarts first open at the startup time and
                        // drops the app instance id.
                        if (MeasurementUtils.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, storedAdmobAppId)) {
                            MeasurementService.ensureReady(gl3);
                            gl3.info.log("Rechecking which service to use due to a GMP App Id change");
                            ap2.checkOnWorker();
                            Boolean measurementEnabled = ap2.getMeasurementEnabled();
                            SharedPreferences.Editor editor = ap2.getPreferences().edit();
                            editor.clear();
                            editor.apply();
                            if (measurementEnabled != null) {
                                ap2.setMeasurementEnabled(measurementEnabled);
                            }
                            svc.getLocalStore().resetAll();
                            svc.serviceClient.disconnect();
                            svc.serviceClient.clearState();
                            fos.set(rpcDisp);
                            appInstanceId.set(null);
                        }
                        // The current ids are saved even when unchanged, so the next startup
                        // compares against them.
                        String newGmpAppId = svc.getAppIdentity().getGmpAppId();
                        ap2.checkOnWorker();
                        SharedPreferences.Editor editor = ap2.getPreferences().edit();
                        editor.putString("gmp_app_id", newGmpAppId);
                        editor.apply();
                        AppIdentity ai8 = svc.getAppIdentity();
                        ai8.checkInitialized();
                        String newAdmobAppId = ai8.admobAppId;
                        ap2.checkOnWorker();
                        SharedPreferences.Editor editor2 = ap2.getPreferences().edit();
                        editor2.putString("admob_app_id", newAdmobAppId);
                        editor2.apply();
                    }
                    // Without analytics storage consent, the stored app instance id is discarded
                    // before it is copied to the registry.
                    if (!ap2.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.set(null);
                    }
                    MeasurementService.ensureInitialized(cr2);
                    String fgVal = appInstanceId.get();
                    cr2.appInstanceId.set(fgVal);
                    zzos.zzc();
                    // When the flag is on and the remote config class cannot be loaded, any stored
                    // feature rollouts are cleared with a warning.
                    if (config2.isFlagEnabled(null, AnalyticsFlags.REMOTE_CONFIG_CHECK)) {
                        MeasurementService.ensureNotNull(m4);
                        try {
                            ((MeasurementService) m4.owner).context.getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException remEx) {
                            OptionalString rollouts = ap2.featureRollouts;
                            if (!TextUtils.isEmpty(rollouts.get())) {
                                MeasurementService.ensureReady(gl3);
                                gl3.warning.log("Remote config removed with active feature rollouts");
                                rollouts.set(null);
                            }
                        }
                    }
                    // With neither id present, startup is marked complete and returns early, so
                    // collection, the session timer and default parameters are not started.
                    if (TextUtils.isEmpty(svc.getAppIdentity().getGmpAppId())) {
                        AppIdentity ai9 = svc.getAppIdentity();
                        ai9.checkInitialized();
                        if (TextUtils.isEmpty(ai9.admobAppId)) {
                            ap2.startupComplete.set(true);
                            return;
                        }
                    }
                    boolean cbEnabled = svc.isEnabled();
                    SharedPreferences sp2 = ap2.preferences;
                    // The deferred-collection preference is written only when neither preferences
                    // nor config already set it, as the inverse of the enabled state.
                    if ((sp2 == null ? true : !sp2.contains("deferred_analytics_collection"))
                            && !config2.hasDeferredCollectionSetting()) {
                        ap2.setDeferredCollection(!cbEnabled);
                    }
                    if (cbEnabled) {
                        MeasurementService.ensureInitialized(cr2);
                        cr2.startMeasurement();
                    }
                    SessionManager sm = svc.sessionManager;
                    MeasurementService.ensureInitialized(sm);
                    sm.timer.start();
                    // A fresh reference is passed and not kept, so this only starts the app
                    // instance id request.
                    svc.getServiceClient().requestAppInstanceId(new AtomicReference<>());
                    SpecialValue sv3 = svc.getServiceClient();
                    // The stored default event parameters are resent to the service with new
                    // metadata, as in case 6.
                    Bundle b = ap2.defaultEventParameters.get();
                    sv3.checkOnWorker();
                    sv3.checkInitialized();
                    ConsentRecord cons = sv3.getAppMetadata(false);
                    BundleTask task = new BundleTask(sv3, cons, b);
                    sv3.enqueue(task);
                }
                ap2.startupComplete.set(true);
                return;
            }
            case 4: {
                AppScheduler host = (AppScheduler) this.arg2;
                DelayedTask dt = (DelayedTask) this.arg1;
                // The host state is checked before the thread decision, so a failure shows up on
                // either thread.
                host.verifyState();
                if (RuntimeUtils.isMainThread()) {
                    // Must not run on the main thread; hand it over to the worker.
                    host.getScheduler().post(this);
                } else {
                    // Clearing scheduledAt before executing makes later runs of the same task
                    // no-ops. A task whose scheduledAt was already zero, such as a cancelled one,
                    // never executes.
                    boolean hasActive = dt.scheduledAt != 0L;
                    dt.scheduledAt = 0L;
                    if (hasActive) {
                        dt.execute();
                    }
                }
                return;
            }
            case 3: {
                // A container finished loading: start its runtime and schedule the next refresh.
                LoadResult creq = (LoadResult) this.arg2;
                // A new container instance is built from the loaded config and payload and
                // replaces any earlier one. firstLoad records whether there was none before.
                ContainerConfig cc = creq.response.config;
                ContainerPayload payload = creq.payload;
                ContainerLoader cr = (ContainerLoader) this.arg1;
                boolean firstLoad = cr.instance == null;
                CategoryClickListener cat = cr.settings;
                ContainerInstance ci = new ContainerInstance(cat.context, cat.containerId, cc, payload, cat.executor, cat.callback);
                cr.instance = ci;
                ((ContainerLoader) this.arg1).state = 2;

                String cid = ((ContainerLoader) this.arg1).containerId;
                // The capacity is 48 plus the id length, which exactly fits "Container " (10
                // characters) and the 38-character suffix.
                int capacity = String.valueOf(cid).length() + 48;
                AppState.logVerbose(new StringBuilder(capacity).append("Container ").append(cid)
                        .append(" loaded during runtime initialization.").toString());

                // Events queued before the container loaded are evaluated in arrival order, then
                // the list is nulled so they are not replayed.
                ArrayList queue = ((ContainerLoader) this.arg1).pendingEvents;
                if (queue != null) {
                    for (MeasurementEvent ev : (ArrayList<MeasurementEvent>) queue) {
                        String name = String.valueOf(ev.name);
                        AppState.logVerbose(name.length() != 0 ? "Evaluating tags for pending event ".concat(name)
                                : new String("Evaluating tags for pending event "));
                        ((ContainerLoader) this.arg1).instance.evaluateTags(ev);
                    }
                    ((ContainerLoader) this.arg1).pendingEvents = null;
                }
                ((ContainerLoader) this.arg1).instance.initialize();

                String id = String.valueOf(((ContainerLoader) this.arg1).containerId);
                AppState.logVerbose(id.length() != 0 ? "Runtime initialized successfully for container ".concat(id)
                        : new String("Runtime initialized successfully for container "));

                long loadTs = ((LoadResult) this.arg2).response.loadTime;
                // The next refresh is the load time plus 43200000 plus what backoff.randomBetween
                // returns for the 7200000 to 259200000 bounds. For example, a load time of 1000000
                // and a return of 7200000 give 51400000.
                long refreshAt = ((ContainerLoader) this.arg1).backoff.randomBetween(7200000L, 259200000L) + 43200000L + loadTs;

                if (firstLoad) {
                    ContainerLoader cr7 = (ContainerLoader) this.arg1;
                    // On the first load of a refresh-enabled container with source 1 whose refresh
                    // time has already passed, a refresh is scheduled right away. If
                    // FORBIDDEN_COUNT is non-zero, the delay is randomBetween(10000, 600000) plus
                    // 10000 instead.
                    if (cr7.refreshEnabled && ((LoadResult) this.arg2).source == 1 && refreshAt < cr7.clock.currentTime()) {
                        ContainerLoader cr9 = (ContainerLoader) this.arg1;
                        ScrollChangedListener scl = cr9.backoff;
                        ContainerLoader.scheduleRefresh(cr9,
                                Math.max(0L, scl.getPreferences().getLong("FORBIDDEN_COUNT", 0L)) != 0L
                                        ? scl.randomBetween(10000L, 600000L) + 10000L : noDelay);
                        return;
                    }
                }
                ContainerLoader cr10 = (ContainerLoader) this.arg1;
                // The delay is never below 900000. If refreshAt is only 100000 ahead of now, the
                // refresh still waits 900000.
                ContainerLoader.scheduleRefresh(cr10, Math.max(900000L, refreshAt - cr10.clock.currentTime()));
                return;
            }
            case 2: {
                // Delivers a hit, attaching a pending campaign value when the hit has none.
                MeasurementContext measCtx = (MeasurementContext) this.arg1;
                MeasurementSink ms = (MeasurementSink) measCtx.service;
                MeasurementHit hit = (MeasurementHit) this.arg2;
                // Delivery runs on the worker thread after initialization; missing network
                // permissions only change the log line, and the hit still goes on.
                Preconditions.checkNotNull(hit);
                WorkerThread.check();
                ms.verifyInitialized();
                boolean mock = ms.missingNetworkPermissions;
                if (mock) {
                    ms.log(3, "Hit delivery not possible. Missing network permissions. See http://goo.gl/8Rd3yj for instructions", null, null, null);
                } else {
                    ms.logHit(hit, "Delivering hit");
                }
                // The "_m" value is filled only when the hit has none, from a stored value and
                // count once the delivery window has elapsed.
                Preconditions.checkNotEmpty("_m");
                String campVal = hit.params.get("_m");
                if (TextUtils.isEmpty(campVal != null ? campVal : "")) {
                    DeliveryWindow dw = ms.getConfigStore().deliveryWindow;
                    long ts = dw.store.preferences.getLong(String.valueOf(dw.name).concat(":start"), 0L);
                    PreferenceStore ps = dw.store;
                    long deltaMs;
                    // With no stored start, deltaMs is 0, which leaves the window unexpired for
                    // any positive window length.
                    if (ts == 0L) {
                        deltaMs = 0L;
                    } else {
                        ((DefaultClock) ps.getClock()).getClass();
                        deltaMs = Math.abs(ts - System.currentTimeMillis());
                    }
                    long windowMs = dw.windowMillis;
                    // With a window of 1000, a delta of 1500 reads the stored value and count and
                    // resets the window. A delta above 2000 only resets it, dropping the pending
                    // value.
                    if (deltaMs >= windowMs) {
                        if (deltaMs > windowMs << 1) {
                            dw.reset();
                        } else {
                            String prev = ps.preferences.getString(dw.valueKey(), null);
                            long ccount = ps.preferences.getLong(dw.countKey(), 0L);
                            dw.reset();
                            // A pair is built only for a stored value with a positive count; the
                            // reset above has already cleared the store.
                            if (prev != null && ccount > 0L) {
                                pair = new Pair<>(prev, ccount);
                            }
                        }
                    }
                    if (pair != null) {
                        Long cnt = (Long) pair.second;
                        String camp = (String) pair.first;
                        String cntSt = String.valueOf(cnt);
                        // The new "_m" is the count, a colon, then the value, so a count of 3 and
                        // value "abc" give "3:abc". The hit is copied with a new parameter map
                        // because only the parameters change.
                        String combined = cntSt + ":" + camp;
                        HashMap hm = new HashMap<>(hit.params);
                        hm.put("_m", combined);
                        hit = new MeasurementHit(ms, hm, hit.timestamp, hit.secure, hit.localId, hit.appUid, hit.extras);
                    }
                }
                ms.ensureServiceConnected();
                // If the device service does not accept the hit, it is stored locally and a
                // dispatch is scheduled. If storing fails, the hit is logged as discarded.
                boolean ok = ms.serviceClient.send(hit);
                if (ok) {
                    ms.log(3, "Hit sent to the device AnalyticsService for delivery", null, null, null);
                } else {
                    try {
                        ms.hitStore.insert(hit);
                        ms.scheduleDispatch();
                    } catch (SQLiteException inst) {
                        ms.logError(inst, "Delivery failed to save hit to a database");
                        ms.getMonitor().logDiscardedHit(hit, "deliver: failed to insert hit to database");
                    }
                }
                return;
            }
            case 0: {
                DeviceController ast = (DeviceController) this.arg2;
                StringHolder ev = (StringHolder) this.arg1;

                Logger lg = DeviceController.LOG;
                // The status counts as changed only when it differs from the stored one, and the
                // new value is stored before the listener is told.
                String newAppStatus = ev.value;
                boolean changed;
                if (!Utils.areEqual(newAppStatus, ast.applicationStatus)) {
                    ast.applicationStatus = newAppStatus;
                    changed = true;
                } else {
                    changed = false;
                }
                Object[] args = {changed, ast.firstApplicationStatusUpdate};
                lg.debug("hasChanged=%b, mFirstApplicationStatusUpdate=%b", args);
                Cast.Listener listener = ast.listener;
                // The listener is called on a change or on the first update even when the status
                // is unchanged. The first-update flag is then cleared, so later identical statuses
                // are not reported.
                if (listener != null && (changed || ast.firstApplicationStatusUpdate)) {
                    listener.onApplicationStatusChanged();
                }
                ast.firstApplicationStatusUpdate = false;
                return;
            }
            default: {
                notifyTaskException();
                return;
            }
        }
    }

    /**
     * Builds the application-status job, id 0, storing the event in arg1 and the controller in
     * arg2 as case 0 reads them.
     */
    public AnalyticsTask(DeviceController tracker, StringHolder event) {
        this.taskId = 0;
        this.arg2 = tracker;
        this.arg1 = event;
    }

    /**
     * Builds the default-parameters job, id 6, storing the Bundle in arg1 and the registry in
     * arg2, as case 6 casts them.
     */
    public AnalyticsTask(ConsentRegistry registry, Bundle bundle) {
        this.taskId = 6;
        this.arg2 = registry;
        this.arg1 = bundle;
    }
}
