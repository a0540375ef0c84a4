/*
 * Opens a tapped item from ChampionshipDetailFragment's horizontal media list through
 * AppUtils.openTarget, passing the activity and its requestedFragment.
 */
package app.ui;

import app.adapter.MediaAdapter;
import app.model.MediaItem;
import app.net.AppUtils;

public final class NewsItemClickListener implements MediaAdapter.OnItemClickListener {
    public final ChampionshipDetailFragment fragment;
    public NewsItemClickListener(ChampionshipDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onItemClick(MediaAdapter.MediaViewHolder holder, int position, MediaItem item) {
        AppUtils.openTarget(fragment.activity, item, fragment.activity.requestedFragment);
    }
}
