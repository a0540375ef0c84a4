/*
 * Cast.CastApi.sendMessage hands the message to Connection.send, which runs receive at once on the
 * caller's thread: the request is recorded, the player state changes, and the MEDIA_STATUS answer
 * is posted to the main looper for onMessage; calls executed on the client run immediately against
 * one CommandContext.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cast.CommandContext;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for a Cast receiver device (a TV running the default media receiver) and for the
 * Google Play services Cast service that connects a GoogleApiClient to it; neither can be had
 * here. The receiver holds one media session: PLAY, STOP and SEEK (with its resumeState) change
 * its player state and position, and every request is answered with a MEDIA_STATUS message for
 * its requestId, replyDelayMs later on the main looper (as a device's answer arrives).
 */
public final class StandInReceiver {
    public final long replyDelayMs;
    public final long mediaSessionId = 1L;
    /** The messages received, in order. */
    public final List<JSONObject> received = new ArrayList<>();
    private String playerState = "PAUSED";
    private double currentTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInReceiver(long replyDelayMs) {
        this.replyDelayMs = replyDelayMs;
    }

    /**
     * A client connected to this receiver; the receiver's messages on the media namespace go to
     * onMessage.
     */
    public GoogleApiClient connect(Consumer<String> onMessage) {
        return new Connection(onMessage);
    }

    private void receive(String message, Consumer<String> reply) throws JSONException {
        JSONObject request = new JSONObject(message);
        received.add(request);
        switch (request.getString("type")) {
            case "PLAY":
                playerState = "PLAYING";
                break;
            case "STOP":
                playerState = "IDLE";
                break;
            case "SEEK":
                // SEEK needs currentTime (else send throws IllegalArgumentException); an absent or
                // other resumeState keeps the player state.
                currentTime = request.getDouble("currentTime");
                String resumeState = request.optString("resumeState");
                if (resumeState.equals("PLAYBACK_START")) {
                    playerState = "PLAYING";
                } else if (resumeState.equals("PLAYBACK_PAUSE")) {
                    playerState = "PAUSED";
                }
                break;
            default:
                break;
        }
        JSONObject status = new JSONObject().put("mediaSessionId", mediaSessionId)
                .put("playerState", playerState).put("currentTime", currentTime);
        String answer = new JSONObject().put("type", "MEDIA_STATUS")
                .put("requestId", request.getLong("requestId"))
                .put("status", new JSONArray().put(status)).toString();
        handler.postDelayed(() -> reply.accept(answer), replyDelayMs);
    }

    /**
     * The client: calls run on its Cast client as soon as they are executed; messages are sent
     * to the receiver.
     */
    final class Connection extends GoogleApiClient {
        private final Consumer<String> onMessage;
        private final CommandContext castClient = new CommandContext();

        Connection(Consumer<String> onMessage) {
            this.onMessage = onMessage;
        }

        /**
         * The namespace is ignored and any message must be JSON with type and requestId, else
         * IllegalArgumentException; the result is always an immediate success, not the device's
         * acknowledgement.
         */
        PendingResult<Status> send(String namespace, String message) {
            try {
                receive(message, onMessage);
            } catch (JSONException e) {
                throw new IllegalArgumentException("not a media message: " + message, e);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            try {
                ((BaseImplementation.ApiMethodImpl) call).run(castClient);
            } catch (android.os.DeadObjectException e) {
                throw new IllegalStateException(e);
            }
            return call;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public boolean isConnected() {
            // Always true, with no connect step, where a Play services client reports its real
            // connection state.
            return true;
        }

        // The rest of a client's members: not called on a client connected this way.

        @Override
        public ConnectionResult blockingConnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void connect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void disconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void reconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isConnecting() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
