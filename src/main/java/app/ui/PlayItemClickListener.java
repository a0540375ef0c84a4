/*
 * Opens a tapped news item through AppUtils.openTarget, passing the host's activity and that
 * activity's requestedFragment value.
 */
package app.ui;

import com.my.tv.startfmmobile.MainActivity;

import app.adapter.NewsAdapter;
import app.model.MediaItem;
import app.net.AppUtils;

public final class PlayItemClickListener implements NewsAdapter.OnNewsClickListener {
        public final NewsFragment host;

        public PlayItemClickListener(NewsFragment host) {
            this.host = host;
        }

        @Override
        public void onItemClick(MediaItem item) {
            MainActivity activity = host.activity;
            AppUtils.openTarget(activity, item, activity.requestedFragment);
        }
    }
