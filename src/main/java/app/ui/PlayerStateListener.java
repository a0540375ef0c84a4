package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import app.content.Constants;

/**
 * Clears the screen's playInit (auto play) flag the first time playback starts, so later play and pause events
 * do not count as auto play.
 */
public final class PlayerStateListener implements CustomExoPlayer.PlayPauseListener {
  public final LiveFragment screen;

  @Override public void onPlayPause(boolean playWhenReady) {
    if (playWhenReady) {
      if (screen.playInit) {
        int logLevel = Constants.LOG_LEVEL;
        screen.playInit = false;
      }
    }
  }

  public PlayerStateListener(LiveFragment screen) {
    this.screen = screen;
  }
}
