/*
 * Forwards a news-item tap to AppUtils.openTarget, which gets the owning fragment's activity, the
 * tapped MediaItem and that activity's requestedFragment value.
 */
package app.ui;

import app.adapter.NewsAdapter;
import app.model.MediaItem;

import app.net.AppUtils;

public class ItemSelectListener3 implements NewsAdapter.OnNewsClickListener {
    public final PlayerDetailFragment owner;

    public ItemSelectListener3(PlayerDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(MediaItem item) {
        AppUtils.openTarget(owner.mainActivity, item, owner.mainActivity.requestedFragment);
    }
}
