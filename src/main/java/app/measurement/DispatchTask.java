/*
 * Runnable that does one of three jobs, chosen by the constructor used: it loads a default asset
 * file and reports through a callback, submits a fetch through the measurement service client, or
 * builds and dispatches an event named "_err". Each constructor sets mode and reuses the shared
 * fields context, name, source and extra for its own collaborators. run casts those fields back
 * according to mode, so a field's meaning depends on the mode. Asset failures are reported to the
 * callback instead of being thrown.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import analytics.AnalyticsComponent;
import analytics.Event;
import analytics.EventDelegate;
import analytics.EventManager;
import analytics.EventProxy;
import analytics.FetchTask;
import analytics.Measurement;
import analytics.ParamHelper;
import analytics.RequestContext;
import analytics.ServiceClient;
import logging.AppState;

public final class DispatchTask implements Runnable {
    /**
     * Only the constructors set this, to 0, 1 or 2; run sends any value other than 0 and 1 to the
     * event branch.
     */
    public final int mode;
    public final String name;
    public final String source;
    public final Object context;
    public final Object extra;

    /**
     * source holds the asset file name that run opens, while name appears only in the not-found
     * warning.
     */
    public DispatchTask(AssetLoader loader, String str, String errorName, LoadCallback callback) {
        this.mode = 0;
        this.context = loader;
        this.name = str;
        this.source = errorName;
        this.extra = callback;
    }

    /**
     * name carries the origin and source carries the type passed to FetchTask; extra holds the
     * caller's AtomicReference.
     */
    public DispatchTask(AnalyticsComponent component, AtomicReference atomicReference, String defaultValue, String realType) {
        this.mode = 1;
        this.context = component;
        this.name = defaultValue;
        this.source = realType;
        this.extra = atomicReference;
    }

    /**
     * The event name is always "_err"; the given name becomes the second argument of
     * dispatchEvent.
     */
    public DispatchTask(EventProxy proxy, String name, Bundle bundle) {
        this.mode = 2;
        this.context = proxy;
        this.name = name;
        this.source = "_err";
        this.extra = bundle;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AssetLoader loader = (AssetLoader) this.context;
                LoadCallback callback = (LoadCallback) this.extra;
                AppState.logVerbose("Starting to load a default asset file from Disk.");
                String defaultValue = this.source;
                // Without a file name no asset is opened, and the callback gets the same
                // onFailure(0, 2) as every other failure in this branch.
                if (defaultValue == null) {
                    AppState.logVerbose("Default asset file is not specified. Not proceeding with the loading");
                    callback.onFailure(0, 2);
                    return;
                }
                try {
                    InputStream open = ((Context) loader.contextHolder.context).getAssets().open(defaultValue);
                    if (open != null) {
                        callback.onSuccess(AssetLoader.readStream(open));
                        return;
                    }
                    callback.onFailure(0, 2);
                    return;
                } catch (IOException e) {
                    String str = this.name;
                    // 42 is the combined length of the two literal pieces, 30 plus 12, so the
                    // builder never has to grow; String.valueOf turns a null name into "null".
                    StringBuilder stringBuilder = new StringBuilder(String.valueOf(str).length() + 42 + defaultValue.length());
                    stringBuilder.append("Default asset file not found. ");
                    stringBuilder.append(str);
                    stringBuilder.append(". Filename: ");
                    stringBuilder.append(defaultValue);
                    AppState.logWarning(stringBuilder.toString());
                    callback.onFailure(0, 2);
                    return;
                }
            case 1:
                // The service client is reached through the component's host, which must be a
                // Measurement.
                ServiceClient client = ((Measurement) ((AnalyticsComponent) this.context).host).getServiceClient();
                AtomicReference atomicReference = (AtomicReference) this.extra;
                String origin = this.name;
                String realType = this.source;
                client.checkState();
                client.checkInitialized();
                RequestContext requestContext = client.createRequestContext(false);
                client.submit(new FetchTask(client, atomicReference, origin, realType, requestContext));
                return;
            default:
                ParamHelper factory = ((EventManager) ((EventProxy) this.context).delegate).getEventFactory();
                String eventName = this.source;
                Bundle bundle = (Bundle) this.extra;
                EventDelegate delegate = ((EventProxy) this.context).delegate;
                // The event gets origin "auto" and the current wall-clock time in milliseconds.
                Event event = factory.createEvent(eventName, bundle, "auto", System.currentTimeMillis(), false);
                EventManager manager = (EventManager) delegate;
                // A null event from the factory throws here, before anything is dispatched.
                Preconditions.checkNotNull(event);
                manager.dispatchEvent(event, this.name);
                return;
        }
    }
}
