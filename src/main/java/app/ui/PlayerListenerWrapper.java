/*
 * Skip listener bound to a VideoPlayerFragment; it declares no methods and only stores that owner.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public class PlayerListenerWrapper implements CustomExoPlayer.SkipListener {

    public final VideoPlayerFragment owner;

    public PlayerListenerWrapper(VideoPlayerFragment owner) {
        this.owner = owner;
    }
}
