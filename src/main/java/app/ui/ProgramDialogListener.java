/*
 * Video click callback holding a VideoFragment; its onItemClick has an empty body, so clicks cause
 * no action.
 */
package app.ui;

import app.adapter.VideoAdapter;
import app.model.MediaItem;

public final class ProgramDialogListener implements VideoAdapter.VideoClickListener {
    public final VideoFragment target;

    public ProgramDialogListener(VideoFragment videoFragment) {
        this.target = videoFragment;
    }

    public final void onItemClick(MediaItem videoItem, int i7) {
    }
}
