/*
 * Receives the playback position reported by the TV for each poll and passes it to every playback
 * listener registered with the CastManager. A failed poll goes to CastManager.onPollFailed, which
 * ends the polling.
 */
package app.cast.ui;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;

import events.CastPlaybackListener;

/**
 * Hands the TV's polled position to the playback listeners.
 */
public final class PositionListener implements MediaControl.PositionListener {
    public final CastManager controller;

    public PositionListener(CastManager castManager) {
        this.controller = castManager;
    }

    @Override
    public final void onSuccess(Long position) {
        for (CastPlaybackListener listener : controller.playbackListeners.values()) {
            listener.onPositionChanged(position);
        }
    }

    @Override
    public final void onError(ServiceCommandError error) {
        // A single error stops all polling, including duration polls.
        CastManager.onPollFailed(controller);
    }
}
