/*
 * Reports each play or pause change as a video_play or video_pause event, and clears the
 * fragment's autoPlay flag once playback starts.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlaybackStateForwarder implements CustomExoPlayer.PlayPauseListener {

    public final VideoPlayerFragment fragment;

    public PlaybackStateForwarder(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayPause(boolean isPlaying) {
        if (isPlaying) {
            fragment.trackShareEvent("video_play");
            if (fragment.autoPlay) {
                fragment.autoPlay = false;
            }
        }
        else {
            fragment.trackShareEvent("video_pause");
        }
    }
}
