/*
 * Reacts only to message 1 carrying FilterHostFragment.TOKEN by calling update on the owner's
 * host. It then checks isBusy, and a refresh is re-queued only when the host is not busy. The
 * owner supplies both the host and the Handler that the messages are posted to.
 */
package app.measurement;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the periodic refresh message and schedules the next one.
 */
public final class RefreshCallback implements Handler.Callback {

    public final HandlerHolder owner;

    public RefreshCallback(HandlerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        if (1 == message.what && FilterHostFragment.TOKEN.equals(message.obj)) {
            owner.host.update();
            if (!owner.host.isBusy()) {
                // Clearing pending refreshes first leaves at most one queued; 1800000 ms is 30
                // minutes.
                owner.handler.removeMessages(1, FilterHostFragment.TOKEN);
                owner.handler.sendMessageDelayed(owner.handler.obtainMessage(1, FilterHostFragment.TOKEN), 1800000L);
            }
        }
        // Returns true for every message, including ones it ignores, so the Handler's own
        // handleMessage is never called.
        return true;
    }
}
