package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stands in for play-services-cast's Cast (not served): only the members this tree's Cast client
 * calls. API is the key its calls run under (there is no Cast service here to build its client
 * from it: a StandInReceiver connection is the client); CastApi sends a message to the receiver
 * that the client is connected to.
 */
public final class Cast {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Cast.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<Api.Client>());

    /**
     * A client not made by StandInReceiver.connect throws ClassCastException here; the library
     * takes any connected GoogleApiClient.
     */
    public static final CastApi CastApi = (client, namespace, message) ->
            ((StandInReceiver.Connection) client).send(namespace, message);

    private Cast() {
    }

    public interface CastApi {
        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);
    }

    /**
     * The result of connecting to a receiver application.
     */
    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getSessionId();
    }

    /**
     * The application's listener for the receiver's events; each does nothing unless overridden.
     */
    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onApplicationMetadataChanged(ApplicationMetadata metadata) {
        }

        public void onVolumeChanged() {
        }

        public void onActiveInputStateChanged(int state) {
        }

        public void onStandbyStateChanged(int state) {
        }

        public void onApplicationStatusChanged() {
        }
    }
}
