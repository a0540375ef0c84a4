/*
 * Starts the online-report loop of a LiveTvFragment the first time its player reports playing
 * while shouldAutoPlay is set, then clears that flag so later play events leave the loop alone.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import app.content.Constants;

public final class PlayerListener implements CustomExoPlayer.PlayPauseListener {
    public final LiveTvFragment fragment;

    @Override
    public final void onPlayPause(boolean isPlaying) {
        if (isPlaying && this.fragment.shouldAutoPlay) {
            int unused = Constants.LOG_LEVEL;
            this.fragment.shouldAutoPlay = false;
            // Removing before posting keeps a single pending onlineReportTask.
            this.fragment.handler.removeCallbacks(this.fragment.onlineReportTask);
            this.fragment.handler.postDelayed(this.fragment.onlineReportTask, 0L);
        }
    }

    public PlayerListener(LiveTvFragment fragment) {
        this.fragment = fragment;
    }
}
