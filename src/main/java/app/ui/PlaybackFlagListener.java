/*
 * Clears the home screen's autoPlay flag on the first play event while the flag is set; pause
 * events are ignored, and nothing here sets the flag again.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlaybackFlagListener implements CustomExoPlayer.PlayPauseListener {

    public final HomeFragment host;

    public PlaybackFlagListener(HomeFragment host){
        this.host = host;
    }

    @Override
    public void onPlayPause(boolean isPlaying) {

        if(isPlaying && this.host.autoPlay){
            this.host.autoPlay = false;
        }

    }
}
