/*
 * Load-more handler for the VideoPlayerFragment comments.
 */
package app.ui;

import android.view.View;

public final class PageIncrementListener implements View.OnClickListener {

    public final VideoPlayerFragment fragment;

    @Override
    public final void onClick(View v) {
        VideoPlayerFragment videoPlayerFragment = fragment;
        // The page moves forward before loading, so loadComments runs with commentPage already
        // advanced, for example from 1 to 2.
        videoPlayerFragment.commentPage++;
        fragment.loadComments(videoPlayerFragment.videoId);
    }

    public PageIncrementListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }
}
