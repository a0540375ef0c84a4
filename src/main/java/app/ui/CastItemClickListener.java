/*
 * Grid-cell click handler that CastListFragment gives to its PlayerAdapter; the tapped MediaItem
 * goes to AppUtils.openTarget together with the host activity and its requestedFragment value.
 */
package app.ui;

import app.adapter.PlayerAdapter;
import app.model.MediaItem;
import app.net.AppUtils;

public final class CastItemClickListener implements PlayerAdapter.PlayerClickListener {

    public final CastListFragment fragment;

    @Override
    public final void onItemClick(PlayerAdapter.PlayerHolder holder, int position, MediaItem account) {
        AppUtils.openTarget(fragment.activity, account, fragment.activity.requestedFragment);
    }

    public CastItemClickListener(CastListFragment fragment) {
        this.fragment = fragment;
    }
}
