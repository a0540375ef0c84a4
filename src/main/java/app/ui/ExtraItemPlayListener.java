/*
 * Opens a tapped extra item from the home screen through AppUtils.openTarget, using the host's
 * activity and its requestedFragment value.
 */
package app.ui;

import com.my.tv.startfmmobile.MainActivity;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

public final class ExtraItemPlayListener implements CategoryAdapter2.CategoryItemListener {
        public final HomeFragment host;

        public ExtraItemPlayListener(HomeFragment host) {
            this.host = host;
        }

        @Override
        public void onItemClick(MediaItem item) {
            MainActivity activity = host.activity;
            AppUtils.openTarget(activity, item, activity.requestedFragment);
        }
    }
