/*
 * Receives the result of launching media on the connected device. On failure it resets the
 * manager's session and shows a long toast. On success it builds a new session and reads the
 * device volume if the device can set it. It also saves the item to history, subscribes the
 * manager to play-state changes and tells every playback listener. It then starts a service,
 * installs fresh position and duration listeners and restarts the polling timer. Any open dialog
 * on the manager is then cancelled.
 */
package app.cast.ui;

import ae.admedia.ADMCSport.R;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import b9.MediaHistory;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

import events.CastPlaybackListener;

import es.munix.multidisplaycast.services.AntiLeakActivityService;

import fc.MediaSession;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public final class CastMediaCallback implements MediaPlayer.LaunchListener {
    public final CastManager controller;
    public final String title;
    public final String url;
    public final String iconUrl;

    public CastMediaCallback(CastManager castManager, String str) {
        this.controller = castManager;
        this.title = "";
        this.url = str;
        this.iconUrl = "";
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.d("onSuccess123_", "onError");
        CastManager castManager = this.controller;
        castManager.resetSession();
        // A toast length of 1 is Toast.LENGTH_LONG.
        Toast.makeText(castManager.activity, castManager.context.getString(R.string.str_unsupported_content), 1).show();
    }

    @Override
    public final void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
        Log.d("onSuccess123_", "onSuccess");
        String iconUrl = this.iconUrl;
        String title = this.title;
        String url = this.url;
        // The session must exist before the volume request below, because VolumeSyncListener
        // writes into controller.session.
        this.controller.session = new MediaSession(title, url, iconUrl);
        CastManager castManager = this.controller;
        castManager.session.volumeControlSupported = castManager.device.hasCapability("VolumeControl.Set");
        if (castManager.session.volumeControlSupported) {
            // This call is asynchronous, so the session's volume is filled in later by
            // VolumeSyncListener.
            castManager.device.getCapability(VolumeControl.class).getVolume(new VolumeSyncListener(this));
        }
        MediaHistory.save(castManager.context, title, url, Boolean.FALSE);
        castManager.mediaControl = mediaLaunchObject.mediaControl;
        // The manager itself is the listener that receives play-state updates.
        castManager.mediaControl.subscribePlayState(castManager);
        for (Map.Entry<String, CastPlaybackListener> entry : castManager.playbackListeners.entrySet()) {
            // Every registered playback listener is told the TV plays (state 0).
            entry.getValue().onPlaybackStateChanged(0);
        }
        Intent intent = new Intent(castManager.context, AntiLeakActivityService.class);
        intent.addCategory("DummyServiceControl");
        castManager.context.startService(intent);
        // Fresh listeners are set before the timer starts, so the first poll already uses them.
        castManager.positionListener = new PositionListener(castManager);
        castManager.durationListener = new DurationListener(castManager);
        // Cancelling any earlier timer stops repeated launches from running several poll loops at
        // once.
        Timer timer = castManager.positionTimer;
        if (timer != null) {
            timer.cancel();
            castManager.positionTimer = null;
        }
        // poll position and duration once per second
        castManager.positionTimer = new Timer();
        // A delay of 0 makes the first poll run at once; after that the period is 1000 ms.
        castManager.positionTimer.schedule(new PositionPollTask(castManager), 0L, TimeUnit.SECONDS.toMillis(1L));
        Dialog dialog = castManager.dialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
