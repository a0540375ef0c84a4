/*
 * Packs many unrelated background jobs into one Runnable: the integer kind picks a branch of
 * run(), and each branch casts the untyped target and data fields to the types it needs. Kind 0
 * finishes a sign-in attempt, 1 routes a tag event by container state, 2 and 4 hand session work
 * to the measurement layer, and 3 turns a Bundle into a stored conditional property. Kinds 5 to 8
 * settle tasks and jobs from continuations and callables, and any other kind times out a pending
 * messenger request. The instance holds no mutable state of its own, but a caller must pair each
 * kind with matching operand types.
 */
package app.connection;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import analytics.ConditionalPropertyRecord;
import analytics.ConditionalProperty;
import analytics.Dispatcher;
import analytics.EventFactory;
import analytics.EventProcessor;
import analytics.GestureListener;
import analytics.MeasurementResult;
import analytics.PropertyStore;
import analytics.PropertyHandler;
import analytics.ServiceTask;
import analytics.SessionInfo;
import analytics.SpecialValue;
import analytics.Storage;
import async.CompletableJob;
import async.ContinuationListener;
import async.DirectExecutor;
import async.JobExecutors;
import ipc.MessengerClient;
import logging.AppState;
import measurement.DynamiteService;
import reporting.ErrorReporter;
import signin.ResultHolder;
import tagmanager.ContainerLoader;
import app.measurement.MeasurementEvent;

/**
 * All three fields are final and set once in a constructor, so run() always sees the operands the
 * creator supplied.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 8 have their own case in run(); every other value goes to handleTimeout.
     */
    public final int kind;
    public final Object data;
    public final Object target;

    /**
     * Both constructors store the same three fields and differ only in parameter order.
     */
    public DispatchRunnable(Object data, Object target, int kind) {
        this.kind = kind;
        this.data = data;
        this.target = target;
    }

    public DispatchRunnable(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        // A kind paired with operands of the wrong types fails with ClassCastException at the cast
        // inside its case.
        switch (this.kind) {
            case 0: {
                SignInRequest signInRequest = (SignInRequest) this.target;
                ResultHolder resultHolder = (ResultHolder) this.data;
                ConnectionResult connectionResult = resultHolder.connectionResult;
                // Only when the sign-in itself succeeded is the account response consulted for a
                // second result.
                if (connectionResult.isSuccess()) {
                    zav accountResponse = resultHolder.accountResponse;
                    // A successful sign-in must carry an account response; null throws
                    // NullPointerException here.
                    Preconditions.checkNotNull(accountResponse);
                    // From here the failure branch reports the account-resolution result, not the
                    // sign-in result.
                    connectionResult = accountResponse.zaa();
                    if (!connectionResult.isSuccess()) {
                        String valueOf = String.valueOf(connectionResult);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception);
                        ((ScrollChangedListener) signInRequest.listener).handleFailure(connectionResult);
                    } else {
                        SignInListener signInListener = signInRequest.listener;
                        IAccountAccessor accountAccessor = accountResponse.zab();
                        ScrollChangedListener scrollChangedListener = (ScrollChangedListener) signInListener;
                        scrollChangedListener.getClass();
                        Set<Scope> scopes;
                        // Both the account accessor and the request's scopes must be non-null; the
                        // scopes are read only when the accessor is present.
                        if (accountAccessor != null && (scopes = signInRequest.scopes) != null) {
                            scrollChangedListener.accountAccessor = accountAccessor;
                            scrollChangedListener.scopes = scopes;
                            // The remote service is requested now only if the listener is ready;
                            // otherwise the accessor and scopes just stay stored on it.
                            if (scrollChangedListener.ready) {
                                scrollChangedListener.client.getRemoteService(accountAccessor, scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            // A missing accessor or scope set is reported as a failure with status
                            // code 4 instead of throwing.
                            scrollChangedListener.handleFailure(new ConnectionResult(4));
                        }
                    }
                } else {
                    ((ScrollChangedListener) signInRequest.listener).handleFailure(connectionResult);
                }
                // Every kind-0 path, success or failure, ends by disconnecting the sign-in client.
                signInRequest.signInClient.disconnect();
                return;
            }
            case 1: {
                ContainerLoader container = (ContainerLoader) this.target;
                // Container state 2 evaluates the event at once, state 1 queues it, state 3
                // forwards or discards it, and any other state drops it without a log.
                if (container.state == 2) {
                    String valueOf2 = String.valueOf(((MeasurementEvent) this.data).name);
                    AppState.logVerbose(valueOf2.length() != 0 ? "Evaluating tags for event ".concat(valueOf2) : new String("Evaluating tags for event "));
                    ((ContainerLoader) this.target).instance.evaluateTags((MeasurementEvent) this.data);
                    return;
                }
                String message;
                // The queued path only builds its message here; the shared log call at the end
                // prints it.
                if (container.state == 1) {
                    ((ContainerLoader) this.target).pendingEvents.add((MeasurementEvent) this.data);
                    String str = ((MeasurementEvent) this.data).name;
                    message = "Added event " + str + " to pending queue.";
                } else {
                    if (container.state != 3) {
                        return;
                    }
                    String str2 = ((MeasurementEvent) this.data).name;
                    // The extra 61 covers the two fixed strings: 34 characters before the name and
                    // 27 after it.
                    StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(str2).length() + 61);
                    stringBuilder2.append("Failed to evaluate tags for event ");
                    stringBuilder2.append(str2);
                    stringBuilder2.append(" (container failed to load)");
                    AppState.logVerbose(stringBuilder2.toString());
                    // Only active events reach the measurement proxy; inactive ones fall through
                    // to the discard message.
                    if (((MeasurementEvent) this.data).active) {
                        try {
                            ((ContainerLoader) this.target).measurementProxy.logEvent(((MeasurementEvent) this.data).getTimestamp(), ((MeasurementEvent) this.data).extras, "app", ((MeasurementEvent) this.data).name);
                            String str3 = ((MeasurementEvent) this.data).name;
                            // The extra 38 is the 25-character prefix plus the 13-character
                            // suffix.
                            StringBuilder stringBuilder3 = new StringBuilder(String.valueOf(str3).length() + 38);
                            stringBuilder3.append("Logged passthrough event ");
                            stringBuilder3.append(str3);
                            stringBuilder3.append(" to Firebase.");
                            AppState.logVerbose(stringBuilder3.toString());
                            return;
                        } catch (RemoteException e) {
                            // A RemoteException is reported and swallowed, so the event is neither
                            // retried nor queued.
                            ErrorReporter.logError("Error logging event with measurement proxy:", e, ((ContainerLoader) this.target).context);
                            return;
                        }
                    }
                    String str4 = "Discarded non-passthrough event ";
                    String valueOf3 = String.valueOf(((MeasurementEvent) this.data).name);
                    message = valueOf3.length() != 0 ? str4.concat(valueOf3) : new String(str4);
                }
                // Reached from the queued path and from the discard path of a failed container.
                AppState.logVerbose(message);
                return;
            }
            case 2: {
                // Kind 2 makes the processor initialize itself, checks the worker thread and
                // initialization, and rejects an empty app id with IllegalArgumentException before
                // processing the session.
                Dispatcher dispatcher = (Dispatcher) this.target;
                dispatcher.processor.ensureInitialized();
                EventProcessor processor = dispatcher.processor;
                SessionInfo sessionInfo = (SessionInfo) this.data;
                processor.scheduler().checkOnWorkerThread();
                processor.checkInitialized();
                Preconditions.checkNotEmpty(sessionInfo.appId);
                processor.processSession(sessionInfo);
                return;
            }
            case 3: {
                PropertyHandler handler = (PropertyHandler) this.target;
                Bundle bundle = (Bundle) this.data;
                handler.checkOnWorkerThread();
                handler.checkInitialized();
                // The Bundle must hold a non-empty name and origin and a non-null value; any
                // violation throws before storage is touched.
                Preconditions.checkNotNull(bundle);
                String string = bundle.getString("name");
                String string2 = bundle.getString("origin");
                Preconditions.checkNotEmpty(string);
                Preconditions.checkNotEmpty(string2);
                Preconditions.checkNotNull(bundle.get("value"));
                PropertyStore propertyStore = handler.store;
                Storage storage = (Storage) propertyStore;
                // With measurement disabled the property is only logged as skipped and nothing is
                // stored.
                if (!storage.isEnabled()) {
                    GestureListener gestureListener = storage.logger;
                    Storage.checkInitialized(gestureListener);
                    gestureListener.verboseLog.log("Conditional property not set since app measurement is disabled");
                    return;
                } else {
                    ConditionalProperty conditionalProperty = new ConditionalProperty(bundle.getLong("triggered_timestamp"), bundle.get("value"), string, string2);
                    MeasurementResult measurementResult;
                    MeasurementResult measurementResult2;
                    MeasurementResult measurementResult3;
                    // Three events are built for the triggered, timed-out and expired outcomes; if
                    // any one throws IllegalArgumentException, the whole property is dropped
                    // without a log.
                    try {
                        EventFactory triggeredFactory = storage.eventFactory;
                        Storage.checkActive(triggeredFactory);
                        bundle.getString("app_id");
                        measurementResult = triggeredFactory.createEvent(bundle.getString("triggered_event_name"), bundle.getBundle("triggered_event_params"), string2, 0, true);
                        EventFactory timedOutFactory = storage.eventFactory;
                        Storage.checkActive(timedOutFactory);
                        bundle.getString("app_id");
                        measurementResult2 = timedOutFactory.createEvent(bundle.getString("timed_out_event_name"), bundle.getBundle("timed_out_event_params"), string2, 0, true);
                        EventFactory expiredFactory = storage.eventFactory;
                        Storage.checkActive(expiredFactory);
                        bundle.getString("app_id");
                        measurementResult3 = expiredFactory.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), string2, 0, true);
                    } catch (IllegalArgumentException e2) {
                        return;
                    }
                    // The record's arguments are positional: the timed-out result comes before the
                    // trigger timeout, and the triggered result follows it.
                    storage.serviceClient().setConditionalProperty(new ConditionalPropertyRecord(bundle.getString("app_id"), string2, conditionalProperty, bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"), measurementResult2, bundle.getLong("trigger_timeout"), measurementResult, bundle.getLong("time_to_live"), measurementResult3));
                    return;
                }
            }
            case 4: {
                // Kind 4 checks the thread and initialization, creates a session, and runs a
                // ServiceTask that carries the session and the callback on the service.
                SpecialValue specialValue = ((DynamiteService) this.target).a.serviceClient();
                zzcf callback = (zzcf) this.data;
                specialValue.checkOnWorkerThread();
                specialValue.checkInitialized();
                SessionInfo session = specialValue.createSession(false);
                specialValue.runOnService(new ServiceTask(specialValue, session, callback));
                return;
            }
            case 5: {
                Task job = (Task) this.data;
                ContinuationListener listener = (ContinuationListener) this.target;
                // A cancelled source cancels the job without calling the continuation.
                if (job.isCanceled()) {
                    ((CompletableJob) listener.callback).cancel();
                    return;
                }
                Object result;
                try {
                    result = ((Continuation) listener.delegate).then(job);
                } catch (RuntimeExecutionException e5) {
                    // An Exception wrapped in RuntimeExecutionException is unwrapped so the job
                    // fails with the original cause; any other cause fails it with the wrapper.
                    if (e5.getCause() instanceof Exception) {
                        ((CompletableJob) listener.callback).fail((Exception) e5.getCause());
                    } else {
                        ((CompletableJob) listener.callback).fail(e5);
                    }
                    return;
                } catch (Exception e6) {
                    ((CompletableJob) listener.callback).fail(e6);
                    return;
                }
                ((CompletableJob) listener.callback).complete(result);
                return;
            }
            case 6:
                // The completion callback is read and invoked while holding the delegate's
                // monitor; a null callback makes this kind do nothing.
                synchronized (((ContinuationListener) this.target).delegate) {
                    Object completion = ((ContinuationListener) this.target).callback;
                    if (completion != null) {
                        ((OnCompleteListener) completion).onComplete((Task) this.data);
                    }
                }
                return;
            case 7: {
                ContinuationListener listener = (ContinuationListener) this.target;
                Task next;
                try {
                    Task then = (Task) this.data;
                    // A thrown RuntimeExecutionException is unwrapped as in kind 5, a
                    // CancellationException becomes onCanceled, and any other Exception becomes
                    // onFailure.
                    next = ((SuccessContinuation) listener.delegate).then(then.getResult());
                } catch (RuntimeExecutionException e2) {
                    if (e2.getCause() instanceof Exception) {
                        listener.onFailure((Exception) e2.getCause());
                        return;
                    } else {
                        listener.onFailure(e2);
                        return;
                    }
                } catch (CancellationException e3) {
                    listener.onCanceled();
                    return;
                } catch (Exception e4) {
                    listener.onFailure(e4);
                    return;
                }
                // The returned task reports back to this same listener for success, failure and
                // cancel on the direct executor, so the chain settles from the inner task's
                // outcome.
                if (next != null) {
                    DirectExecutor executor = JobExecutors.direct;
                    next.addOnSuccessListener(executor, listener);
                    next.addOnFailureListener(executor, listener);
                    next.addOnCanceledListener(executor, listener);
                    return;
                }
                // A continuation that returns no task counts as a failure.
                listener.onFailure(new NullPointerException("Continuation returned null"));
                return;
            }
            case 8: {
                // Kind 8 runs the Callable into the job: Exceptions fail the job as they are, and
                // other Throwables are wrapped in RuntimeException first.
                CompletableJob job = (CompletableJob) this.data;
                try {
                    Callable callable = (Callable) this.target;
                    job.complete(callable.call());
                } catch (Exception e) {
                    job.fail(e);
                } catch (Throwable e2) {
                    job.fail(new RuntimeException(e2));
                }
                return;
            }
            default:
                // Any kind outside 0 to 8 is treated as a request timeout.
                handleTimeout();
                return;
        }
    }

    /**
     * Here data is the connection and target is the request; under the connection's lock a request
     * still pending under its id is removed, failed and followed by releaseIfIdle, and a request
     * already gone makes this do nothing.
     */
    private final void handleTimeout() {
        MessengerClient.Connection connection = (MessengerClient.Connection) this.data;
        MessengerClient.Request request = (MessengerClient.Request) this.target;
        // Throws NullPointerException for a null connection before the lock is taken.
        connection.getClass();
        int i = request.id;
        synchronized (connection) {
            MessengerClient.Request pending = connection.pendingRequests.get(i);
            if (pending != null) {
                // The capacity of 31 is the 20-character prefix plus 11, the length of the longest
                // int, -2147483648.
                Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(i).toString());
                connection.pendingRequests.remove(i);
                pending.fail(new MessengerClient.RequestException("Timed out waiting for response"));
                // The connection is offered for release only after the request is gone from the
                // pending map.
                connection.releaseIfIdle();
            }
        }
    }
}
