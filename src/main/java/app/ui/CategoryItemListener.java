/*
 * Grid item click handler for a category screen: each tap takes the owning fragment's activity and
 * passes it, the tapped item and that activity's requested fragment to AppUtils.openTarget.
 */
package app.ui;

import app.adapter.MediaAdapter;
import app.model.MediaItem;
import app.net.AppUtils;
import com.my.tv.startfmmobile.MainActivity;

public final class CategoryItemListener implements MediaAdapter.OnItemClickListener {

    public final SingleCategoryFragment owner;

    @Override
    public final void onItemClick(MediaAdapter.MediaViewHolder holder, int position, MediaItem item) {
        MainActivity activity = owner.activity;
        AppUtils.openTarget(activity, item, activity.requestedFragment);
    }

    public CategoryItemListener(final SingleCategoryFragment owner) {
        this.owner = owner;
    }
}
