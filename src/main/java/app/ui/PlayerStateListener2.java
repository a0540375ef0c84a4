/*
 * Playback update listener for CustomExoPlayer that holds its VideoPlayerFragment and a ready flag
 * starting as true.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlayerStateListener2 implements CustomExoPlayer.PlaybackUpdateListener {
    public boolean ready = true;
    public final VideoPlayerFragment owner;

    public PlayerStateListener2(VideoPlayerFragment owner) {
        this.owner = owner;
    }

}
