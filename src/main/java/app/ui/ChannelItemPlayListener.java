/*
 * Opens a tapped search result by passing the item to AppUtils.openTarget together with the host's
 * activity and that activity's requestedFragment value.
 */
package app.ui;

import com.my.tv.startfmmobile.MainActivity;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

public final class ChannelItemPlayListener implements CategoryAdapter2.CategoryItemListener {
    public final SearchFragment host;

    public ChannelItemPlayListener(SearchFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(MediaItem item) {
        MainActivity activity = host.activity;
        AppUtils.openTarget(activity, item, activity.requestedFragment);
    }
}
