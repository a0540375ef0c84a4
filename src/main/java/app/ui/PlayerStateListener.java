package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import app.content.Constants;

/**
 * Clears the screen's autoPlay flag the first time playback starts, so later play and pause events
 * do not count as auto play.
 */
public final class PlayerStateListener implements CustomExoPlayer.PlayPauseListener {
  public final PlayerScreen screen;

  @Override public void onPlayPause(boolean playWhenReady) {
    if (playWhenReady) {
      if (screen.autoPlay) {
        int logLevel = Constants.LOG_LEVEL;
        screen.autoPlay = false;
      }
    }
  }

  public PlayerStateListener(PlayerScreen screen) {
    this.screen = screen;
  }
}
