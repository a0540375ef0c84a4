/*
 * Runnable that makes the home fragment play the live item at index 0.
 */
package app.ui;

public final class PlayerSeekRunnable implements Runnable {

    public final HomeFragment owner;

    @Override
    public final void run() {
        HomeFragment.playLiveItem(owner, 0);
    }

    public PlayerSeekRunnable(final HomeFragment owner) {
        this.owner = owner;
    }
}
