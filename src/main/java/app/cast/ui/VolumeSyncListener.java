/*
 * Stores the device volume reported after a launch into the manager's session, as a whole-number
 * percentage.
 */
package app.cast.ui;

import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.command.ServiceCommandError;

public final class VolumeSyncListener implements VolumeControl.VolumeListener {
    public final CastMediaCallback launchListener;

    public VolumeSyncListener(CastMediaCallback castMediaCallback) {
        this.launchListener = castMediaCallback;
    }

    @Override
    public final void onError(ServiceCommandError serviceCommandError) {
        // On error the stored volume becomes 0.
        launchListener.controller.session.volume = 0;
    }

    @Override
    public final void onSuccess(Float volume) {
        // The cast truncates the value; for example, 0.75 becomes 75 and 0.999 becomes 99.
        launchListener.controller.session.volume = (int) (volume * 100.0f);
    }
}
