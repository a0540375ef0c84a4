/*
 * Forwards a tapped category item to AppUtils.openTarget, together with the detail fragment's
 * activity and that activity's requestedFragment value.
 */
package app.ui;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

public final class MainItemListener implements CategoryAdapter2.CategoryItemListener {
    public final ChampionshipDetailFragment fragment;

    public MainItemListener(ChampionshipDetailFragment champFragment) {
        this.fragment = champFragment;
    }


    @Override
    public final void onItemClick(MediaItem item) {
        AppUtils.openTarget(this.fragment.activity, item, this.fragment.activity.requestedFragment);
    }
}
