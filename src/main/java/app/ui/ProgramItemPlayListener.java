/*
 * Opens a tapped item from the video player screen through AppUtils.openTarget, passing the host's
 * own dataType instead of the activity's requestedFragment.
 */
package app.ui;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

public final class ProgramItemPlayListener implements CategoryAdapter2.CategoryItemListener {
        public final VideoPlayerFragment host;

        public ProgramItemPlayListener(VideoPlayerFragment host) {
            this.host = host;
        }

        @Override
        public void onItemClick(MediaItem item) {
            AppUtils.openTarget(host.activity, item, host.dataType);
        }
    }
