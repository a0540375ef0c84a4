/*
 * Keeps one shared cast state, created lazily by getInstance. Discovery events re-derive the cast
 * button from the discovery manager's device list. Device events track the current device, dismiss
 * the connecting and code dialogs, and notify the connection listeners. Play-state reports are
 * mapped to an int and sent to each playback listener. resetSession clears the media part of the
 * state, and stopCasting stops playback, resets the session and then disconnects.
 */
package app.cast.ui;

import ae.admedia.ADMCSport.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

import events.CastConnectionListener;
import events.CastPlaybackListener;

import fc.MediaSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The one cast session of the app: it follows the TVs found (cast button shown or hidden), the
 * connection and pairing of the TV picked, and the play state of the media sent to it, and hands
 * these to the registered player listeners.
 */
public final class CastManager implements DiscoveryManagerListener, ConnectableDeviceListener, MediaControl.PlayStateListener {
    private static final String TAG = "CastManager";
    /**
     * Created on the first getInstance call; the method is synchronized so that concurrent first
     * calls share one instance.
     */
    private static CastManager instance;

    public Context context;
    public Activity activity;
    public DiscoveryManager discoveryManager;
    public ImageView castButton;
    public ConnectableDevice device;
    public MediaControl mediaControl;
    public MediaControl.PlayStateStatus playState;
    public MediaSession session;
    /**
     * Keyed by a string: listeners are notified in insertion order, and a second put under the
     * same key replaces the first listener.
     */
    public final Map<String, CastPlaybackListener> playbackListeners = new LinkedHashMap<>();
    public final Map<String, CastConnectionListener> connectionListeners = new LinkedHashMap<>();
    public PositionListener positionListener;
    public DurationListener durationListener;
    /**
     * Cancelled and set back to null by stopPolling.
     */
    public Timer positionTimer;
    public android.app.AlertDialog devicePickerDialog;
    public AlertDialog connectingDialog;
    public AlertDialog codeDialog;
    public Dialog dialog;

    public static synchronized CastManager getInstance() {
        if (instance == null) {
            instance = new CastManager();
        }
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** A poll that failed ends the polling; the session stays until the user stops it. */
    public static void onPollFailed(CastManager castManager) {
        log("position poll failed");
        // Only the timer stops here; the device and mediaControl stay, so play and seek still
        // work.
        castManager.stopPolling();
    }

    public boolean isConnected() {
        // Both checks are needed: a device is kept until a disconnect or failure is reported.
        return device != null && device.isConnected();
    }

    /** The cast button shows while a TV is found, lit while one is connected. */
    public void refreshCastState() {
        // Without a button there is nothing to show, but the state is still kept.
        if (castButton == null) return;
        // The button's visibility depends on whether any TV was found, while its image depends on
        // whether one is connected.
        boolean found = discoveryManager != null && !discoveryManager.getAllDevices().isEmpty();
        castButton.setVisibility(found ? View.VISIBLE : View.GONE);
        castButton.setImageResource(isConnected() ? R.drawable.cast_on : R.drawable.cast_off);
    }

    public void togglePlayback() {
        if (mediaControl == null) return;
        // playState is the last status reported to onSuccess; when it is null because nothing has
        // been reported yet, play is sent.
        if (playState == MediaControl.PlayStateStatus.Playing) {
            mediaControl.pause(null);
        } else {
            mediaControl.play(null);
        }
    }

    public void seekTo(long position) {
        if (mediaControl != null) {
            mediaControl.seek(position, null);
        }
    }

    /**
     * Asks to end the cast: the button stops what the TV plays and disconnects from it.
     */
    public void showDialog(String title, String buttonText, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        if (url != null) {
            builder.setMessage(url);
        }
        builder.setPositiveButton(buttonText, (dialogInterface, which) -> stopCasting());
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        dialog.show();
    }

    public void stopCasting() {
        // Must run before resetSession, which sets mediaControl to null.
        if (mediaControl != null) {
            mediaControl.stop(null);
        }
        resetSession();
        // device stays set here; onDeviceDisconnected clears it when the disconnect is reported
        // for the current device.
        if (device != null) {
            device.disconnect();
        }
    }

    private void stopPolling() {
        if (positionTimer != null) {
            positionTimer.cancel();
            // Set to null so that repeated calls do nothing and later checks see polling as
            // stopped.
            positionTimer = null;
        }
    }

    public void resetSession() {
        // Polling stops first so that no poll reports into the listeners cleared below.
        stopPolling();
        mediaControl = null;
        session = null;
        playState = null;
        positionListener = null;
        durationListener = null;
    }

    /** The app's task is gone: the cast ends with it. */
    public void onDestroy() {
        stopCasting();
        if (discoveryManager != null) {
            discoveryManager.removeListener(this);
        }
    }

    //region: DiscoveryManagerListener
    @Override
    public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
        // Added, updated and removed devices all redraw the button from the manager's full list,
        // so the device argument is not used.
        refreshCastState();
    }

    @Override
    public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
        refreshCastState();
    }

    @Override
    public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
        refreshCastState();
    }

    @Override
    public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
        log("discovery failed: " + error.getMessage());
    }
    //endregion

    //region: ConnectableDeviceListener
    @Override
    public void onDeviceReady(ConnectableDevice readyDevice) {
        // The ready device replaces any earlier one as the current device.
        device = readyDevice;
        // Dialogs are dismissed only while showing, so whichever one pairing opened closes.
        if (connectingDialog != null && connectingDialog.isShowing()) connectingDialog.dismiss();
        if (codeDialog != null && codeDialog.isShowing()) codeDialog.dismiss();
        refreshCastState();
        for (CastConnectionListener listener : connectionListeners.values()) {
            // Called as a notification to each listener; any value it returns is ignored.
            listener.isConnected();
        }
    }

    @Override
    public void onDeviceDisconnected(ConnectableDevice disconnectedDevice) {
        // Stops listening to the device, whichever it is.
        disconnectedDevice.removeListener(this);
        // Only the current device's disconnect clears the session; a disconnect from any other
        // device leaves the session as it is.
        if (disconnectedDevice == device) {
            resetSession();
            device = null;
        }
        refreshCastState();
        for (CastConnectionListener listener : connectionListeners.values()) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onPairingRequired(ConnectableDevice pairingDevice, DeviceService service, DeviceService.PairingType pairingType) {
        log("pairing required: " + pairingType);
        // FIRST_SCREEN opens the connecting dialog and PIN_CODE or MIXED open the code dialog; any
        // other pairing type is only logged.
        if (pairingType == DeviceService.PairingType.FIRST_SCREEN) {
            if (connectingDialog != null) connectingDialog.show();
        } else if (pairingType == DeviceService.PairingType.PIN_CODE || pairingType == DeviceService.PairingType.MIXED) {
            if (codeDialog != null) codeDialog.show();
        }
    }

    @Override
    public void onCapabilityUpdated(ConnectableDevice updatedDevice, List<String> added, List<String> removed) {
    }

    @Override
    public void onConnectionFailed(ConnectableDevice failedDevice, ServiceCommandError error) {
        log("connection failed: " + error.getMessage());
        // A failed device is dropped only if it is the current one, and the user sees the
        // library's error text.
        failedDevice.removeListener(this);
        if (failedDevice == device) {
            device = null;
        }
        if (activity != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        }
        refreshCastState();
    }
    //endregion

    //region: MediaControl.PlayStateListener
    @Override
    public void onSuccess(MediaControl.PlayStateStatus status) {
        // Stored first so that togglePlayback picks pause or play from the latest status.
        playState = status;
        int state;
        // Playing maps to 0, Buffering to 1 and Finished to 3; every other status maps to 2.
        switch (status) {
            case Playing:
                state = 0;
                break;
            case Buffering:
                state = 1;
                break;
            case Finished:
                state = 3;
                break;
            default:
                state = 2;
                break;
        }
        for (CastPlaybackListener listener : playbackListeners.values()) {
            listener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onError(ServiceCommandError error) {
        // Only logged: playState keeps its last value.
        log("play state error: " + error.getMessage());
    }
    //endregion
}
