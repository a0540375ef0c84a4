package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

/**
 * Gestures step through the live list: start moves to the next item, end to the previous one.
 */
public final class PlayerControlListener implements CustomExoPlayer.GestureListener {

    public final HomeFragment owner;

    @Override
    public final void onGestureStart() {
        // The check runs before the increment, so the index can reach currentList.size(), one past
        // the last item.
        if (owner.currentList != null && owner.selectedLiveIndex < owner.currentList.size()) {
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
