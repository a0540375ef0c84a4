/*
 * Closes the host fragment's activity when the attached view is clicked, by calling finish on the
 * activity the fragment holds.
 */
package app.ui;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public final VideoPlayerFragment host;

    @Override
    public void onClick(View view) {
        VideoPlayerFragment videoPlayerFragment = this.host;
        videoPlayerFragment.activity.finish();
    }

    public CloseClickListener(VideoPlayerFragment host) {
        this.host = host;
    }
}
