package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

/**
 * Gestures step through the live list: start moves to the next item, end to the previous one.
 */
public final class PlayerControlListener implements CustomExoPlayer.GestureListener {

    public final HomeFragment owner;

    @Override
    public final void onGestureStart() {
        // The check runs before the increment, so it requires a next item to exist; the index stays
        // within the list.
        if (owner.currentList != null && owner.selectedLiveIndex + 1 < owner.currentList.size()) {
            owner.selectedLiveIndex += 1;
            HomeFragment.playLiveItem(owner, owner.selectedLiveIndex);
        }

    }

    @Override
    public final void onGestureEnd() {
        if (owner.currentList != null && owner.selectedLiveIndex > 0) {
            owner.selectedLiveIndex -= 1;
            HomeFragment.playLiveItem(owner, owner.selectedLiveIndex);
        }
    }

    public PlayerControlListener(final HomeFragment owner) {
        this.owner = owner;
    }
}
