/*
 * When the story's player reports completion, shows the fragment's main image and replay image
 * again so the user can start it over.
 */
package app.ui;

import android.view.View;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class PlayerControlsListener implements CustomExoPlayer.CompletionListener {
    public final StoryFragment host;

    public PlayerControlsListener(StoryFragment storyFragment) {
        this.host = storyFragment;
    }

    @Override
    public final void onComplete() {
        this.host.mainImage.setVisibility(View.VISIBLE);
        this.host.replayImage.setVisibility(View.VISIBLE);
    }
}
