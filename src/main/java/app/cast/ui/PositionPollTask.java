/*
 * Timer task that asks the manager's current media control for position and duration and sends the
 * answers to the manager's listeners.
 */
package app.cast.ui;

import java.util.TimerTask;

public final class PositionPollTask extends TimerTask {
    public final CastManager controller;

    public PositionPollTask(CastManager castManager) {
        this.controller = castManager;
    }

    @Override
    public final void run() {
        CastManager castManager = controller;
        try {
            castManager.mediaControl.getPosition(castManager.positionListener);
            castManager.mediaControl.getDuration(castManager.durationListener);
        } catch (Exception e) {
            CastManager.onPollFailed(castManager);
        }
    }
}
