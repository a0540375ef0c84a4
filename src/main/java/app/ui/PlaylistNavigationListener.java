/*
 * Moves through the live channel list on player gestures: onGestureStart goes to the next channel
 * and onGestureEnd to the previous one. Each stops at its end of the list and does nothing while
 * channels is null.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlaylistNavigationListener implements CustomExoPlayer.GestureListener {
    public final LiveTvFragment playlist;

    public PlaylistNavigationListener(LiveTvFragment playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onGestureStart() {

        if(this.playlist.channels != null){
            // With 3 channels and index 2, the test 2 < 2 fails, so the last channel stays
            // selected.
            if(this.playlist.selectedIndex < this.playlist.channels.size() - 1){
                // The index changes before selectChannel runs, so selectChannel receives the new
                // value.
                ++this.playlist.selectedIndex;
                LiveTvFragment.selectChannel(playlist, this.playlist.selectedIndex);
            }
        }
    }

    @Override
    public void onGestureEnd() {

        if(this.playlist.channels != null){
            if(this.playlist.selectedIndex > 0){
                --this.playlist.selectedIndex;
                LiveTvFragment.selectChannel(playlist, this.playlist.selectedIndex);
            }
        }
    }
}
