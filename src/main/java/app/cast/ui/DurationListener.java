/*
 * Receives the duration reported by the TV for each poll and passes it to every playback listener
 * registered with the CastManager. A failed poll goes to CastManager.onPollFailed, which ends the
 * polling.
 */
package app.cast.ui;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

import events.CastPlaybackListener;

/**
 * Hands the TV's polled duration to the playback listeners.
 */
public final class DurationListener implements MediaControl.DurationListener {
    public final CastManager controller;

    public DurationListener(CastManager castManager) {
        this.controller = castManager;
    }

    @Override
    public final void onSuccess(Long duration) {
        for (CastPlaybackListener listener : controller.playbackListeners.values()) {
            listener.onDurationChanged(duration);
        }
    }

    @Override
    public final void onError(ServiceCommandError error) {
        // A single error stops all polling, including position polls.
        CastManager.onPollFailed(controller);
    }
}
