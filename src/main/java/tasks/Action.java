/*
 * Packages one of several deferred operations as a Runnable. The integer kind picks the branch in
 * run(), and the untyped target and payload fields are cast to whatever that branch expects. The
 * branches cover these jobs: preparing and delivering a measurement request, adopting a late
 * service connection, loading a preview container, passing packets or queued runnables to an
 * AppService, building an AppService's upload components, reading a double setting into a waiting
 * AtomicReference, reporting an enabled flag, and handing a Task result to a success listener.
 * Each kind must be paired with matching target and payload types, because a mismatch only
 * surfaces as a ClassCastException inside run(). Several branches assert a worker thread, so run()
 * must execute on one.
 */
package tasks;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.measurement.zzcf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AdIdHelper;
import measurement.ClientInfo;
import measurement.ContainerManager;
import measurement.DynamiteService;
import measurement.PlaybackUpdateListener;
import measurement.ServiceEntry;
import measurement.ServiceHandle;
import measurement.ServiceRegistry;
import measurement.ServiceWrapper;
import measurement.Uploader;

import analytics.AnalyticsServiceClient;
import logging.AppState;

import core.AppContext;
import core.BatchUploader;
import core.Packet;
import core.PreparedListener;
import core.Wrapper;
import core.ConfigHelper;
import core.Timer;
import core.Flag;
import core.Poller;
import core.Flags;
import core.PacketHandler;
import core.Connection;
import core.Callback;
import core.ServiceFactory;
import core.Sender;
import core.AppService;
import core.ConfigLoader;
import core.GestureListener;
import core.FunctionValue;
import core.SpecialValue;
import core.ServiceBridge;
import core.Receiver;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Runs one of several deferred operations, selected by {@link #kind}.
 */
public final class Action implements Runnable {
    /**
     * Selects the branch in run(). Kinds 0 and 2 through 9 have their own cases, and every other
     * value, 1 included, goes to notifySuccess().
     */
    public final int kind;
    /**
     * The runtime type depends on kind. For example, it is a Monitor for 0, a ContainerManager for
     * 3, a PacketHandler for 4, and the queued Runnable for 7.
     */
    public final Object target;
    /**
     * Argument for the branch, such as the Request for 0, the Uri for 3, the Packet for 4, or the
     * AtomicReference that kind 5 fills.
     */
    public final Object payload;

    /**
     * The parameter order is target, kind, payload, which differs from the field order.
     */
    public Action(Object obj, int kind, Object payload) {
        this.kind = kind;
        this.target = obj;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 7, where the AppService goes in payload and the Runnable in target.
     */
    public Action(AppService appService, Runnable runnable) {
        this.kind = 7;
        this.payload = appService;
        this.target = runnable;
    }

    private final void loadDoubleValue() {
        // Holding the reference's monitor makes the notify() in finally legal. A thread waiting on
        // the same reference is woken whether the value was set or the read threw.
        synchronized ((AtomicReference) this.payload) {
            try {
                AtomicReference reference = (AtomicReference) this.payload;
                Wrapper wrapper = (Wrapper) this.target;
                ConfigHelper config = ((AppContext) wrapper.appContext).config;
                String appId = ((AppContext) wrapper.appContext).getAppInfo().getAppId();
                Flag flag = Flags.DOUBLE_SETTING;
                double doubleValue;
                read: {
                    // With no app ID there is nothing to look up, so the flag default is used.
                    if (appId == null) {
                        config.getClass();
                    } else {
                        String value = config.store.getValue(appId, flag.key);
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                // The stored text is parsed and passed through flag.get. For
                                // example, a stored "0.5" becomes 0.5 before flag.get, and the
                                // labeled break skips the default assignment.
                                doubleValue = (Double) flag.get(Double.parseDouble(value));
                                break read;
                            } catch (NumberFormatException e) {
                                // falls back to the default value below
                            }
                        }
                    }
                    // This line is reached for a null app ID, an empty stored value, or unparsable
                    // text such as "abc". In each case flag.get(null) supplies the value.
                    doubleValue = (Double) flag.get(null);
                }
                // The value is set before notify() runs in finally, so a waiter woken by that
                // notify can read it.
                reference.set(doubleValue);
            } finally {
                ((AtomicReference) this.payload).notify();
            }
        }
    }

    private final void onRemoteServiceConnected() {
        // The connecting flag is cleared and the service is installed while this FunctionValue's
        // monitor is held.
        synchronized ((FunctionValue) this.target) {
            ((FunctionValue) this.target).connecting = false;
            // If the client is already connected, only connecting is cleared and the new service
            // is ignored.
            if (!((FunctionValue) this.target).client.isConnected()) {
                GestureListener logger = ((AppContext) ((FunctionValue) this.target).client.appContext).logger;
                AppContext.checkInitialized(logger);
                logger.info.log("Connected to remote service");
                SpecialValue client = ((FunctionValue) this.target).client;
                Callback service = (Callback) this.payload;
                // The service is installed only on the worker thread, and a null service throws
                // NullPointerException before the field changes. flushPending and
                // scheduleIdleCheck run after the field is set.
                client.checkOnWorkerThread();
                Preconditions.checkNotNull(service);
                client.service = service;
                client.flushPending();
                client.scheduleIdleCheck();
            }
        }
    }

    private final void notifySuccess() {
        // The listener is read and invoked under the dispatcher's lock. When the listener is null,
        // the Task result is never read.
        synchronized (((SuccessDispatcher) this.target).lock) {
            Object listener = ((SuccessDispatcher) this.target).listener;
            if ((OnSuccessListener) listener != null) {
                ((OnSuccessListener) listener).onSuccess(((com.google.android.gms.tasks.Task) this.payload).getResult());
            }
        }
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Holds the advertising ID for kind 0, and stays null when no ID info is returned.
        String str = null;
        switch (i) {
            case 0:
                // Kind 0 fills missing IDs on the request's ClientInfo, runs the monitor's
                // deliverables, and then hands the request to its URI callbacks.
                Request request = (Request) this.payload;
                Tracker tracker = request.tracker;
                tracker.getClass();
                ClientInfo clientInfo = request.getComponent(ClientInfo.class);
                // An existing client ID is kept, and only an empty or null one is replaced from
                // the registry's provider.
                if (TextUtils.isEmpty(clientInfo.clientId)) {
                    ServiceRegistry serviceRegistry = tracker.registry;
                    ServiceRegistry.ensureInitialized(serviceRegistry.clientIdProvider);
                    clientInfo.clientId = serviceRegistry.clientIdProvider.getClientId();
                }
                // Ad fields are filled only when the tracker collects the ad ID and none is set
                // yet.
                if (tracker.collectAdId && TextUtils.isEmpty(clientInfo.adId)) {
                    ServiceRegistry serviceRegistry2 = tracker.registry;
                    ServiceRegistry.ensureInitialized(serviceRegistry2.adIdHelper);
                    AdIdHelper adIdHelper = serviceRegistry2.adIdHelper;
                    adIdHelper.checkReady();
                    AdvertisingIdClient.Info info = adIdHelper.getAdvertisingIdInfo();
                    if (info != null) {
                        str = info.getId();
                    }
                    // An empty ID is stored as null, so an info returning "" leaves adId null.
                    clientInfo.adId = TextUtils.isEmpty(str) ? null : str;
                    adIdHelper = serviceRegistry2.adIdHelper;
                    adIdHelper.checkReady();
                    info = adIdHelper.getAdvertisingIdInfo();
                    // Tracking counts as enabled only when info exists and limit-ad-tracking is
                    // off. A null info gives false.
                    clientInfo.adTrackingEnabled = info != null && !info.isLimitAdTrackingEnabled();
                }
                Monitor monitor = (Monitor) this.target;
                // Every deliverable runs before any URI callback sees the request.
                Iterator it = monitor.deliverables.iterator();
                while (it.hasNext()) {
                    ((Deliverable) it.next()).deliver();
                }
                Preconditions.checkNotMainThread("deliver should be called from worker thread");
                // Throws IllegalStateException on the main thread and IllegalArgumentException for
                // an unsubmitted request, after the deliverables have already run.
                Preconditions.checkArgument(request.submitted, "Measurement must be submitted");
                List arrayList = request.callbacks;
                if (!arrayList.isEmpty()) {
                    // Each URI is processed only once
                    Set hashSet = new HashSet();
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        UriRequest uriRequest = (UriRequest) it2.next();
                        Uri uri = uriRequest.getUri();
                        if (!hashSet.contains(uri)) {
                            hashSet.add(uri);
                            uriRequest.process(request);
                        }
                    }
                    return;
                }
                return;
            case 2:
                // Kind 2 adopts a connection that arrived after a timeout, but only while the
                // service is still disconnected.
                ServiceWrapper serviceWrapper = (ServiceWrapper) this.target;
                if (!serviceWrapper.service.isConnected()) {
                    serviceWrapper.service.log(3, "Connected to service after a timeout", null, null, null);
                    AnalyticsServiceClient measurementService = serviceWrapper.service;
                    ServiceHandle serviceHandle = (ServiceHandle) this.payload;
                    measurementService.getClass();
                    Monitor.assertWorkerThread();
                    measurementService.handle = serviceHandle;
                    measurementService.onConnected();
                    // After onConnected(), the entry's handler is cast to Uploader and resumed on
                    // the worker thread.
                    ServiceEntry entry = measurementService.getEntry();
                    Monitor.assertWorkerThread();
                    ((Uploader) entry.handler).resume();
                    return;
                }
                return;
            case 3:
                // Kind 3 handles a preview request for the Uri in payload. Depending on the
                // manager's state and the preview handler's answer, it defers, warns, returns, or
                // reloads the container.
                String valueOf = String.valueOf((Uri) this.payload);
                AppState.logDebug(new StringBuilder(valueOf.length() + 25).append("Preview requested to uri ").append(valueOf).toString());
                load: {
                    synchronized (((ContainerManager) this.target).lock) {
                        // In state 2, this Action itself is appended to pending and run() returns
                        // without further work.
                        if (((ContainerManager) this.target).state == 2) {
                            AppState.logDebug("Still initializing. Defer preview container loading.");
                            ((ContainerManager) this.target).pending.add(this);
                        } else {
                            // A null first element of the container pair ends the preview with a
                            // warning.
                            String str2 = (String) ((ContainerManager) this.target).getContainer().first;
                            String message;
                            if (str2 == null) {
                                message = "Preview failed (no container found)";
                            } else if (!((ContainerManager) this.target).previewHandler.applyPreviewUri((Uri) this.payload, str2)) {
                                String uriText = String.valueOf((Uri) this.payload);
                                message = new StringBuilder(uriText.length() + 73).append("Cannot preview the app with the uri: ").append(uriText).append(". Launching current version instead.").toString();
                            } else {
                                // If the Uri is accepted while the manager is not initialized,
                                // run() returns with only a debug log.
                                if (!((ContainerManager) this.target).initialized) {
                                    String uriText = String.valueOf((Uri) this.payload);
                                    AppState.logDebug(new StringBuilder(uriText.length() + 84).append("Deferring container loading for preview uri: ").append(uriText).append("(Tag Manager has not been initialized).").toString());
                                    return;
                                }
                                String uriText = String.valueOf((Uri) this.payload);
                                AppState.logInfo(new StringBuilder(uriText.length() + 36).append("Starting to load preview container: ").append(uriText).toString());
                                PlaybackUpdateListener playbackUpdateListener = ((ContainerManager) this.target).serviceConnection;
                                int i3;
                                // The value i3 becomes 1 only when the service is connected and
                                // reset() throws no RemoteException. Otherwise it is 0.
                                if (playbackUpdateListener.isConnected()) {
                                    try {
                                        playbackUpdateListener.service.reset();
                                        i3 = 1;
                                    } catch (RemoteException e) {
                                        AppState.logError("Error in resetting service", e);
                                        i3 = 0;
                                    }
                                } else {
                                    i3 = 0;
                                }
                                // On success the manager is marked uninitialized and set to state
                                // 1. The labeled break then leaves the synchronized block, so
                                // loadContainer() runs after the lock is released.
                                if (i3 != 0) {
                                    ((ContainerManager) this.target).initialized = false;
                                    ((ContainerManager) this.target).state = 1;
                                    break load;
                                }
                                message = "Failed to reset TagManager service for preview";
                            }
                            // All three failure paths share this warning and return without
                            // loading.
                            AppState.logWarning(message);
                        }
                        return;
                    }
                }
                ((ContainerManager) this.target).loadContainer();
                return;
            case 4:
                // Kind 4 checks that the service is initialized before it handles the packet.
                PacketHandler packetHandler = (PacketHandler) this.target;
                packetHandler.appService.verifyInitialized();
                packetHandler.appService.handlePacket((Packet) this.payload);
                return;
            case 5:
                loadDoubleValue();
                return;
            case 6:
                onRemoteServiceConnected();
                return;
            case 7:
                // Kind 7 appends the runnable to the service's pending list on the worker thread
                // and then calls processPending().
                AppService appService = (AppService) this.payload;
                appService.verifyInitialized();
                Runnable runnable = (Runnable) this.target;
                appService.getScheduler().checkOnWorkerThread();
                // The list is created lazily on first use.
                if (appService.pendingRunnables == null) {
                    appService.pendingRunnables = new ArrayList();
                }
                appService.pendingRunnables.add(runnable);
                appService.processPending();
                return;
            case 8:
                // Kind 8 builds the AppService's components in a fixed order, marks the service
                // initialized, prepares the connection, and starts uploads.
                AppService appService2 = (AppService) this.target;
                appService2.getScheduler().checkOnWorkerThread();
                appService2.factory = new ServiceFactory(appService2);
                Connection connection = new Connection(appService2);
                connection.initialize();
                appService2.connection = connection;
                ConfigHelper config = appService2.getConfig();
                ConfigLoader configLoader = appService2.configLoader;
                Preconditions.checkNotNull(configLoader);
                // The config store is set before the later components are created. A null
                // configLoader throws NullPointerException here.
                config.store = configLoader;
                BatchUploader batchUploader = new BatchUploader(appService2);
                batchUploader.initialize();
                appService2.batchUploader = batchUploader;
                Receiver receiver = new Receiver(appService2);
                receiver.initialize();
                appService2.receiver = receiver;
                Poller poller = new Poller(appService2);
                poller.initialize();
                appService2.poller = poller;
                Sender sender = new Sender(appService2);
                sender.initialize();
                appService2.sender = sender;
                appService2.preparedListener = new PreparedListener(appService2);
                // A mismatch between initialized and expected component counts is only logged, and
                // initialization continues.
                if (appService2.componentsInitialized != appService2.componentsExpected) {
                    appService2.getLogger().error.logArgs(appService2.componentsInitialized, appService2.componentsExpected, "Not all upload components initialized");
                }
                appService2.initialized = true;
                appService2.getScheduler().checkOnWorkerThread();
                Connection connection2 = appService2.connection;
                AppService.requireInitialized(connection2);
                connection2.prepare();
                // Only a timer still at 0 is set to the current time in milliseconds. A nonzero
                // value is kept.
                if (appService2.batchUploader.timer.get() == 0) {
                    Timer timer = appService2.batchUploader.timer;
                    ((DefaultClock) appService2.getClock()).getClass();
                    timer.set(System.currentTimeMillis());
                }
                appService2.startUploads();
                return;
            case 9:
                // Kind 9 reports the context's enabled flag through the service bridge to the
                // receiver in payload.
                DynamiteService appMeasurementDynamiteService = (DynamiteService) this.target;
                ServiceBridge serviceBridge = appMeasurementDynamiteService.a.serviceBridge;
                AppContext.checkNotNull(serviceBridge);
                zzcf resultReceiver = (zzcf) this.payload;
                AppContext appContext = appMeasurementDynamiteService.a;
                // A null enabled Boolean is reported as false, the same as Boolean.FALSE.
                serviceBridge.returnBoolean(resultReceiver, appContext.enabled != null && appContext.enabled.booleanValue());
                return;
            default:
                notifySuccess();
                return;
        }
    }
}
