/*
 * Once the StoryFragment player is prepared, hides the poster image, the replay icon and the
 * loading bar that were shown while the video loaded.
 */
package app.ui;

import android.view.View;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlayerPreparedListener implements CustomExoPlayer.PreparedListener {
    public final StoryFragment owner;

    public PlayerPreparedListener(StoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared() {
        owner.mainImage.setVisibility(View.GONE);
        owner.replayImage.setVisibility(View.GONE);
        owner.loadingBar.setVisibility(View.GONE);
    }
}
