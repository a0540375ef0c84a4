/*
 * Item-click handler for a category list inside NewsDetailFragment: a tapped MediaItem goes to
 * AppUtils.openTarget with the host activity and its requestedFragment value.
 */
package app.ui;

import app.adapter.CategoryAdapter2;
import app.model.MediaItem;
import app.net.AppUtils;

public final class CastClickListener implements CategoryAdapter2.CategoryItemListener {
    public final NewsDetailFragment fragment;

    @Override
    public final void onItemClick(MediaItem param) {
        AppUtils.openTarget(fragment.activity, param, fragment.activity.requestedFragment);
    }

    public CastClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }
}
