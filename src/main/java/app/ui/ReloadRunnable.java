/*
 * When run, re-selects the live fragment's current channel by passing its selectedIndex to
 * LiveFragment.selectChannel.
 */
package app.ui;

public final class ReloadRunnable implements Runnable {
    public final LiveFragment host;

    public ReloadRunnable(LiveFragment liveFragment) {
        this.host = liveFragment;
    }

    @Override
    public final void run() {
        LiveFragment.selectChannel(this.host, this.host.selectedIndex);
    }
}
