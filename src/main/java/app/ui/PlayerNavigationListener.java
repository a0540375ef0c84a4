/*
 * Maps the player's gesture start and end to the next and previous channel on a LiveFragment. It
 * moves selectedIndex within mChannels and calls LiveFragment.selectChannel with the new index.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

import java.util.List;

import app.content.Constants;
import app.model.MediaItem;

public final class PlayerNavigationListener implements CustomExoPlayer.GestureListener {
  public final LiveFragment screen;

  // next channel
  @Override public void onGestureStart() {
    int logLevel = Constants.LOG_LEVEL;

    List<MediaItem> channels = screen.mChannels;
    if (channels != null) {
      // The index is raised before selectChannel; at size minus one it stays at the last
      // channel.
      if (screen.selectedIndex < channels.size() - 1) {
        LiveFragment.selectChannel(screen, ++screen.selectedIndex);
      }
    }
  }

  // previous channel
  @Override public void onGestureEnd() {
    int logLevel = Constants.LOG_LEVEL;

    if (screen.mChannels != null) {
      int index = screen.selectedIndex;
      // At index 0 nothing happens. Otherwise the index drops by one, for example from 3 to 2,
      // before selectChannel.
      if (index > 0) {
        index--;
        screen.selectedIndex = index;
        LiveFragment.selectChannel(screen, index);
      }
    }
  }

  public PlayerNavigationListener(LiveFragment screen) {
    this.screen = screen;
  }
}
