/*
 * Runs one of several unrelated jobs chosen by taskId, casting target and argument to the types
 * that job expects. Job 0 applies a Cast device status update to a DeviceController and fires
 * listener callbacks. Job 1 fans a measurement event out to every loaded tag-manager container.
 * Job 2 clears a conditional user property. Job 3 looks up a config flag for a thread waiting on
 * the argument. Any other id sends the current screen to the measurement service. The two-argument
 * constructor always builds job 0.
 */
package cast;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import castapi.DeviceInfo;

import tagmanager.ContainerLoader;
import tagmanager.TagManagerBackend;

import app.connection.DispatchRunnable;
import app.measurement.MeasurementEvent;
import logging.AppState;

import measurement.conditional.ConditionalProperty;
import measurement.Config;
import measurement.ConfigFlag;
import measurement.ConfigFlags;
import measurement.EventData;
import measurement.MeasurementComponent;
import measurement.MeasurementContext;
import measurement.MeasurementFrontend;
import measurement.MeasurementLog;
import measurement.ConsentSink;
import measurement.ScreenInfo;
import measurement.ServiceClient;
import measurement.UserProperty;
import measurement.Utils;


public final class BiTaskRunnable implements Runnable {
    /**
     * Job-specific input whose type depends on taskId; a mismatched pairing fails with
     * ClassCastException in run.
     */
    public final Object argument;
    public final Object target;
    /**
     * Values 0 to 3 pick a job; every other value runs the screen-reporting branch.
     */
    public final int taskId;

    public BiTaskRunnable(DeviceController controller, DeviceStatusUpdate update) {
        this.taskId = 0;
        this.argument = controller;
        this.target = update;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                DeviceController controller = (DeviceController) this.argument;
                DeviceStatusUpdate update = (DeviceStatusUpdate) this.target;
                ApplicationMetadata metadata = update.metadata;
                // Only a difference reported by cast.Utils.areEqual stores the new metadata and
                // notifies the listener.
                boolean sameMetadata = cast.Utils.areEqual(metadata, controller.appMetadata);
                Cast.Listener listener = controller.listener;
                if (!sameMetadata) {
                    controller.appMetadata = metadata;
                    listener.onApplicationMetadataChanged(metadata);
                }
                double volume = update.volume;
                boolean volumeChanged;
                // A NaN volume is ignored. Otherwise the change must exceed 1e-07 to count: 0.5
                // followed by 0.50000001 (difference 1e-08) leaves the stored volume and the flag
                // untouched.
                if (!Double.isNaN(volume) && Math.abs(volume - controller.volume) > 1e-07) {
                    controller.volume = volume;
                    volumeChanged = true;
                } else {
                    volumeChanged = false;
                }
                boolean muted = update.muted;
                // A mute toggle also counts as a volume change, so onVolumeChanged fires even when
                // the level is the same.
                if (muted != controller.muted) {
                    controller.muted = muted;
                    volumeChanged = true;
                }
                Double.isNaN(update.stepInterval);
                Logger logger = DeviceController.LOG;
                logger.debug("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", volumeChanged, controller.firstDeviceStatusUpdate);
                // On the first status update each callback fires whether or not its value changed,
                // so the listener receives initial values.
                if (listener != null && (volumeChanged || controller.firstDeviceStatusUpdate)) {
                    listener.onVolumeChanged();
                }
                int activeInputState = update.activeInputState;
                boolean activeInputChanged;
                if (activeInputState != controller.activeInputState) {
                    controller.activeInputState = activeInputState;
                    activeInputChanged = true;
                } else {
                    activeInputChanged = false;
                }
                logger.debug("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", activeInputChanged, controller.firstDeviceStatusUpdate);
                if (listener != null && (activeInputChanged || controller.firstDeviceStatusUpdate)) {
                    listener.onActiveInputStateChanged(controller.activeInputState);
                }
                int standbyState = update.standbyState;
                boolean standbyChanged;
                if (standbyState != controller.standbyState) {
                    controller.standbyState = standbyState;
                    standbyChanged = true;
                } else {
                    standbyChanged = false;
                }
                logger.debug("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", standbyChanged, controller.firstDeviceStatusUpdate);
                if (listener != null && (standbyChanged || controller.firstDeviceStatusUpdate)) {
                    listener.onStandbyStateChanged(controller.standbyState);
                }
                DeviceInfo deviceInfo = update.deviceInfo;
                // Device info is only stored; this branch fires no callback for it.
                if (!cast.Utils.areEqual(controller.deviceInfo, deviceInfo)) {
                    controller.deviceInfo = deviceInfo;
                }
                // The flag is cleared after every check above has read it, so the first update
                // notifies all three callbacks.
                controller.firstDeviceStatusUpdate = false;
                return;
            }
            case 1: {
                TagManagerBackend backend = (TagManagerBackend) this.target;
                // With no containers loaded, the event is dropped and only a warning is logged.
                if (backend.containers.isEmpty()) {
                    AppState.logWarning("TagManagerBackend emit called without loaded container.");
                    return;
                }
                for (ContainerLoader loader : (Collection<ContainerLoader>) backend.containers.values()) {
                    MeasurementEvent event = (MeasurementEvent) this.argument;
                    // Each container gets its own DispatchRunnable, run on that container's
                    // executor rather than on this thread.
                    loader.executor.execute(new DispatchRunnable(loader, 1, event));
                }
                return;
            }
            case 2: {
                MeasurementFrontend frontend = (MeasurementFrontend) this.target;
                Bundle bundle = (Bundle) this.argument;
                // This job must run on the worker thread once the frontend is ready. The bundle
                // must be non-null and carry a non-empty name, or these checks throw.
                frontend.checkOnWorkerThread();
                frontend.checkReady();
                Preconditions.checkNotNull(bundle);
                String name = bundle.getString("name");
                Preconditions.checkNotEmpty(name);
                MeasurementComponent owner = frontend.owner;
                MeasurementContext context = (MeasurementContext) owner;
                // When measurement is disabled, the request is logged and dropped without
                // contacting the service.
                if (!context.isEnabled()) {
                    MeasurementLog log = context.log;
                    MeasurementContext.checkActive(log);
                    log.info.log("Conditional property not cleared since app measurement is disabled");
                    return;
                }
                // Only the bundle's name is used for the property; the other constructor values
                // are fixed.
                UserProperty property = new UserProperty(0L, null, name, "");
                EventData expiredEvent;
                try {
                    Utils utils = context.utils;
                    MeasurementContext.checkInitialized(utils);
                    bundle.getString("app_id");
                    expiredEvent = utils.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                } catch (IllegalArgumentException unused) {
                    return;
                }
                // Missing bundle keys give Bundle defaults: null strings, 0 for longs and false
                // for booleans.
                ConditionalProperty conditionalProperty = new ConditionalProperty(bundle.getString("app_id"), "", property, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent);
                context.getRemoteClient().clearConditionalProperty(conditionalProperty);
                return;
            }
            case 3:
                // The notify in finally wakes a thread waiting on this same reference, even if the
                // lookup throws.
                synchronized ((AtomicReference) this.argument) {
                    try {
                        AtomicReference result = (AtomicReference) this.argument;
                        MeasurementFrontend frontend = (MeasurementFrontend) this.target;
                        Config config = ((MeasurementContext) frontend.owner).config;
                        String appId = ((MeasurementContext) frontend.owner).getIdentity().getAppId();
                        ConfigFlag flag = ConfigFlags.SETTING_FLAG;
                        String value;
                        // Without an app id, no override is read and flag.get receives null.
                        if (appId == null) {
                            value = null;
                        } else {
                            value = config.overrides.getValue(appId, flag.key);
                        }
                        result.set((String) flag.get(value));
                    } finally {
                        ((AtomicReference) this.argument).notify();
                    }
                    return;
                }
            default: {
                ServiceClient client = (ServiceClient) this.target;
                ConsentSink service = client.service;
                MeasurementComponent owner = client.owner;
                // With no service, the screen is dropped and only an error is logged.
                if (service == null) {
                    MeasurementLog log = ((MeasurementContext) owner).log;
                    MeasurementContext.checkActive(log);
                    log.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) this.argument;
                    // A null ScreenInfo is sent as id 0 with a null name and class, still tagged
                    // with the app's package name.
                    if (screen == null) {
                        service.setCurrentScreen(0L, null, null, ((MeasurementContext) owner).appContext.getPackageName());
                    } else {
                        service.setCurrentScreen(screen.id, screen.name, screen.className, ((MeasurementContext) owner).appContext.getPackageName());
                    }
                    // The idle timer is reset only after a successful call; a RemoteException
                    // skips the reset and is logged.
                    client.resetIdleTimer();
                    return;
                } catch (RemoteException e) {
                    MeasurementLog log = ((MeasurementContext) client.owner).log;
                    MeasurementContext.checkActive(log);
                    log.error.logWithArg(e, "Failed to send current screen to the service");
                    return;
                }
            }
        }
    }

    /**
     * The target and argument must match the types that the chosen taskId casts them to.
     */
    public BiTaskRunnable(Object target, int taskId, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }
}
