/*
 * Gesture listener for the custom player; both its start and end callbacks do nothing.
 */
package app.ui;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public class NoOpPlayerListener implements CustomExoPlayer.GestureListener {
    @Override
    public void onGestureStart() {
        // Do nothing
    }

    @Override
    public void onGestureEnd() {
        // Do nothing
    }
}
